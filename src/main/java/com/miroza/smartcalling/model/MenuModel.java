/*
 * What a drawer row shows and how it nests.
 */
package com.miroza.smartcalling.model;

/**
 * One entry of the drawer menu.
 */
public class MenuModel {
    public String menuName;
    public boolean hasChildren, isGroup;
    /**
     * A drawable resource id, passed to setImageResource.
     */
    public int icon;

    public MenuModel(String menuName, boolean hasChildren, boolean isGroup, int icon) {
        this.menuName = menuName;
        this.hasChildren = hasChildren;
        this.isGroup = isGroup;
        this.icon = icon;
    }
}
