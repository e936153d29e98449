/*
 * Holds a section title and its row list, plus one mutable flag that a list adapter can toggle.
 */
package com.peltavio.profile.model;

import java.util.List;

/** One expandable section of a profile: its title and its rows. */
public class ProfileDataModel {

    private final String itemText;
    private final List<ProfileItemDataModel> nestedList;
    /**
     * The only mutable field; it starts false until setExpandable changes it.
     */
    private boolean isExpandable;

    public ProfileDataModel(String itemText, List<ProfileItemDataModel> nestedList) {
        this.itemText = itemText;
        // Stores the caller's list itself, so later changes to that list show here.
        this.nestedList = nestedList;
    }

    public String getItemText() {
        return itemText;
    }

    public List<ProfileItemDataModel> getNestedList() {
        return nestedList;
    }

    public boolean isExpandable() {
        return isExpandable;
    }

    public void setExpandable(boolean expandable) {
        isExpandable = expandable;
    }
}
