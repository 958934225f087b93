/*
 * Holds one integer x, y point in public, mutable fields.
 */
package com.taltedex.compass.weather.entities;

/**
 * 坐标点
 */
public class Coordinate {

    public int x;
    public int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
