package com.cytavel.evvivio.util;

/**
 * A screen of the older version whose action bar (view.YaActionBar) has three panels that it fills
 * itself; each call empties a panel and fills it again.
 */
public interface PanelCallbacks {

    void refreshLeftPanel();

    void refreshRightPanel();

    void refreshCenterPanel();
}
