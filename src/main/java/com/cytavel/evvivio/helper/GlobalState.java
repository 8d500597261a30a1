package com.cytavel.evvivio.helper;

import android.content.Context;

import com.cytavel.evvivio.module.homepage.view.BottomNavigationBar;

/**
 * State kept for the life of the process and shared by the home screen and the onboarding
 * screens: the home tab last shown and the gender type chosen during onboarding.
 */
public class GlobalState {

    /**
     * Home tab to show: 0 home, 1 hot, 2 shop, 3 channel, 4 me.
     */
    public static int currentTab;

    /**
     * Gender chosen during onboarding: 2 when the first gender option was checked, else 0.
     */
    public static int genderType;

    /**
     * Highlights the remembered tab on the bar.
     */
    public static void restoreTab(Context context, BottomNavigationBar bar) {
        if (bar != null) {
            bar.setCurrentPosition(currentTab);
        }
    }

    /**
     * Remembers the tab the bar highlights now.
     */
    public static void saveTab(Context context, BottomNavigationBar bar) {
        if (bar == null) {
            return;
        }
        for (int i = 0; i < 5; i++) {
            if (bar.getButton(i) != null && bar.getButton(i).isSelected()) {
                currentTab = i;
                return;
            }
        }
    }
}
