package com.selritia.virtualcharacter.utils;

import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.RNCommonFragment;
import com.selritia.virtualcharacter.home.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs. Each tab is an RN page (RNCommonFragment) named by its route; the icon
 * is a Lottie animation whose frames hold both the normal and the selected look.
 */
public class MainPageUtil {
    private static final String TEENAGER_MODEL = "teenagerModel";

    /** Teenager mode gets the restricted home page and the personal page; any other mode all four tabs. */
    public static List<TabInfo> getTabInfo(String type) {
        List<TabInfo> tabs = new ArrayList<>();
        if (TEENAGER_MODEL.equals(type)) {
            tabs.add(new TabInfo("首页", R.raw.main_tab_home, R.raw.main_tab_home, "teenagersHome", RNCommonFragment.class));
            tabs.add(new TabInfo("我的", R.raw.main_tab_personal, R.raw.main_tab_personal, "personal", RNCommonFragment.class));
        } else {
            tabs.add(new TabInfo("首页", R.raw.main_tab_home, R.raw.main_tab_home, "home", RNCommonFragment.class));
            tabs.add(new TabInfo("羁绊", R.raw.main_tab_contact, R.raw.main_tab_contact, "fetter", RNCommonFragment.class));
            tabs.add(new TabInfo("消息", R.raw.main_tab_chat, R.raw.main_tab_chat, "chatMessageHome", RNCommonFragment.class));
            tabs.add(new TabInfo("我的", R.raw.main_tab_personal, R.raw.main_tab_personal, "personal", RNCommonFragment.class));
        }
        return tabs;
    }

    /** The position of the tab with this route, or -1. */
    public static int getTabIndexByRoute(List<TabInfo> tabInfos, String route) {
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).rnRoute.equals(route)) {
                return i;
            }
        }
        return -1;
    }
}
