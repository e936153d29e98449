package com.peltavio.editShortcut;

/**
 * A home shortcut (by its label) and whether the user picked it for the shortcut menu.
 */
public class ShortcutModel {

    private String shortcutName;
    private boolean selected;

    public ShortcutModel(String shortcutName, boolean selected) {
        this.shortcutName = shortcutName;
        this.selected = selected;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
