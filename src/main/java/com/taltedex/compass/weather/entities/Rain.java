/*
 * Holds a raindrop's coordinate and speed; the speed is printed, and a zero speed becomes one.
 */
package com.taltedex.compass.weather.entities;

public class Rain {

    public Coordinate coordinate;

    public int speed;

    public Rain(int x, int y, int speed) {
        coordinate = new Coordinate(x, y);
        System.out.println("Speed:" + speed);
        this.speed = speed;
        if (speed == 0) {
            this.speed = 1;
        }
    }

}
