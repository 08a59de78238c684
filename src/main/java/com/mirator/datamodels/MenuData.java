/*
 * A drawer menu item: an id to tell items apart, a label, and an icon that MenuAdapter draws as a
 * drawable resource id; all are set once.
 */
package com.mirator.datamodels;

/**
 * One tile of the drawer's menu grid.
 */
public class MenuData {
    private int id;
    private String label;
    private int icon;

    public MenuData(int id, String label, int icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
