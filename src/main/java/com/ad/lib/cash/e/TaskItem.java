package com.ad.lib.cash.e;

/**
 * A plain holder. The fields are public and can change after construction.
 */
public class TaskItem {
    public int iconRes;
    public String title;
    public double coin;
    public int type;

    public TaskItem(int iconRes, String title, double coin, int type) {
        this.iconRes = iconRes;
        this.title = title;
        this.coin = coin;
        this.type = type;
    }
}
