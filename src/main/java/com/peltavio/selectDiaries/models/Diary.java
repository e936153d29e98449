package com.peltavio.selectDiaries.models;

/**
 * A diary the user can pick, with its ticked state (1 ticked, 0 not).
 */
public class Diary {

    private int id;
    private String name;
    private int isSelected;

    public Diary(int id, String name, int isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
