package com.peltavio.feedHome.filter;

import java.io.Serializable;

/**
 * One choice of a filter category, and whether it is ticked.
 */
public class Option implements Serializable {

    private String name;
    private boolean selected;

    public Option(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
