/*
 * Mutable data holder for one priced, selectable commodity entry with a score.
 */
package com.taltedex.compass.task.entities;

public class CashItem {

    public String title;
    public int orderNum;

    public long price;

    public String commodityId;
    public int score;

    public boolean selected;
}
