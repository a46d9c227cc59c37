package com.selritia.virtualcharacter.vchar_common.event.eventObject;

// Asks the main screen to switch to the tab whose route is tabName.
public class MainTabChange {
    private final String tabName;

    public MainTabChange(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
