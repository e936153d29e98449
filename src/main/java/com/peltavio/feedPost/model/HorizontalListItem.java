/*
 * One entry of the post-type menu. The title and both icon resource ids are fixed at construction,
 * and only the selected flag can change; that flag decides which icon PostingFeedHorizontalAdapter
 * shows.
 */
package com.peltavio.feedPost.model;

/** One post type in the composer's horizontal menu: its title and its two icons. */
public class HorizontalListItem {
    private String menuTitle;
    private int unselectedIcon;
    private int selectedIcon;
    private boolean selected;

    public HorizontalListItem(String menuTitle, int unselectedIcon, int selectedIcon, boolean selected) {
        this.menuTitle = menuTitle;
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getUnselectedIcon() {
        return unselectedIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * After changing this, the adapter holding the item must be notified to redraw.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
