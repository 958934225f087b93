/*
 * Data holder for an exchange entry with a text score, type, title and image.
 */
package com.taltedex.compass.task.entities;

public class ExchangeItem {

    public String  score;
    public int type;
    public String title;
    public String imgUrl;
}
