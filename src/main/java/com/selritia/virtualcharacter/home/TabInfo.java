/*
 * Holds one tab's name, normal and selected icon ids, an rnRoute string and a fragment class, all
 * as public mutable fields.
 */
package com.selritia.virtualcharacter.home;

public class TabInfo {

    public String name;
    public int icon;
    public int selectedIcon;
    public String rnRoute;
    public Class fragment;

    public TabInfo(String name, int icon, int selectedIcon, String rnRoute, Class fragment) {
        this.name = name;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.rnRoute = rnRoute;
        this.fragment = fragment;
    }
}
