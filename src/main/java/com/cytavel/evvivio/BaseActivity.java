/*
 * Base activity that applies a day or night theme from the stored "night" preference, fills a
 * custom action bar's three panels, and tracks page visits. The theme is chosen in onCreate and
 * checked again in onPostResume, which restarts the activity when the preference has changed.
 * setContentView finds the action bar and posts refreshAllPanels, which clears each panel and
 * refills it through addBackButton, fillRightPanel and fillCenterPanel. A RoboSpice manager runs
 * between onStart and onStop. onStop and onRestart flip the shared static
 * MobileClientInfo.CLIENT_STATUS and report each flip to the optional NightModeListener.
 */
package com.cytavel.evvivio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytavel.evvivio.analytics.PageAnalytics;
import com.cytavel.evvivio.net.base.JacksonSpiceService;
import com.cytavel.evvivio.util.MobileClientInfo;
import com.cytavel.evvivio.util.PanelCallbacks;
import com.cytavel.evvivio.util.PreferenceStore;
import com.cytavel.evvivio.view.YaActionBar;
import com.octo.android.robospice.SpiceManager;
import com.umeng.analytics.MobclickAgent;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * activity基类
 *
 */
public class BaseActivity extends FragmentActivity implements PanelCallbacks, YaActionBar.ActionBarHost {

    protected static final String TAG = BaseActivity.class.getSimpleName();

    private YaActionBar actionBar;

    /**
     * Holds the theme applied in onCreate, so onPostResume can tell whether the stored preference
     * changed while this activity was in the background.
     */
    private boolean nightMode = false;

    public void setNightListener(NightModeListener nightListener) {
        this.nightListener = nightListener;
    }

    private NightModeListener nightListener;

    private ObjectMapper objectMapper;

    /**
     * Started in onStart and stopped in onStop, so requests through getJacksonSpiceManager are
     * meant for that span only.
     */
    private SpiceManager jacksonSpiceManager = new SpiceManager(JacksonSpiceService.class);

    public interface NightModeListener {
        void onNightModeChanged(boolean night);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to come before super.onCreate and before any layout is inflated, or the
        // views keep the previous style.
        if (isNightMode()) {
            setTheme(R.style.AppTheme_Night);
            nightMode = true;
        } else {
            setTheme(R.style.AppTheme);
            nightMode = false;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The layout may lack R.id.ya_actionbar, in which case no panel is filled. Posting runs
        // the refresh later on the UI thread, after code that follows setContentView in a
        // subclass's onCreate.
        actionBar = (YaActionBar) findViewById(R.id.ya_actionbar);
        if (actionBar != null) {
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    refreshAllPanels();
                }
            });
        }

        View contentView = findViewById(android.R.id.content);
        View rootView = contentView.getRootView();

        /**
         * 设置窗口根视图的遮罩颜色
         */
        if (rootView instanceof FrameLayout) {
            // Reads window_shade_color from the current theme. The fallback 0xffffff has alpha 0,
            // so a theme without the attribute gets a transparent foreground.
            TypedArray a = getTheme().obtainStyledAttributes(new int[] {R.attr.window_shade_color});
            try {
                ((FrameLayout) rootView).setForeground(new ColorDrawable(a.getColor(0, 0xffffff)));
            } finally {
                // The finally block recycles the TypedArray even when setForeground throws.
                a.recycle();
            }
        }
    }

    @Override
    public YaActionBar getYaActionBar() {
        return actionBar;
    }

    /**
     * 添加返回按钮
     */
    public void addBackButton(final LinearLayout panelLeft) {
        // The arrow is inflated only into an empty panel, so repeated calls add at most one.
        // refreshLeftPanel clears the panel at once, but this insertion is posted and runs later.
        getYaActionBar().post(new Runnable() {
            @Override
            public void run() {
                if (panelLeft.getChildCount() == 0) {
                    View menuBack = getLayoutInflater().inflate(R.layout.menu_back, panelLeft);
                    /**
                     * 放置于屏幕左侧的返回箭头
                     */
                    menuBack.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A registered BackListener replaces the default back handling for the
                            // arrow only; the hardware back key still calls onBackPressed.
                            if (backListener != null) {
                                backListener.onBackClicked();
                            } else {
                                onBackPressed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty hooks for subclasses; the default leaves the panel blank after it is cleared.
     */
    public void fillRightPanel(LinearLayout panelRight) {

    }

    public void fillCenterPanel(LinearLayout panelCenter) {

    }

    @Override
    public void refreshLeftPanel() {
        // Every refresh method dereferences actionBar, so it may be called only once
        // setContentView has found the bar. Clearing first means repeated refreshes never
        // duplicate views.
        actionBar.getPanelLeft().removeAllViews();

        addBackButton(actionBar.getPanelLeft());
    }

    @Override
    public void refreshRightPanel() {
        actionBar.getPanelRight().removeAllViews();
        fillRightPanel(actionBar.getPanelRight());
    }

    public void refreshAllPanels() {
        refreshLeftPanel();
        refreshRightPanel();
        refreshCenterPanel();
    }

    @Override
    public void refreshCenterPanel() {
        actionBar.getPanelCenter().removeAllViews();
        fillCenterPanel(actionBar.getPanelCenter());
    }

    @Override
    public void onStart() {
        super.onStart();
        jacksonSpiceManager.start(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // One second after a restart, a false CLIENT_STATUS is set back to true and the listener
        // receives true. This pairs with onStop, which sets it to false and reports false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MobileClientInfo.CLIENT_STATUS) {
                    MobileClientInfo.CLIENT_STATUS = true;
                    if (nightListener != null) {
                        nightListener.onNightModeChanged(true);
                    }
                }
            }
        }, 1000);
    }

    public interface BackListener {
        void onBackClicked();
    }

    @Override
    public void onStop() {
        // The spice manager is told to stop before super.onStop.
        jacksonSpiceManager.shouldStop();
        super.onStop();

        if (MobileClientInfo.CLIENT_STATUS) {
            MobileClientInfo.CLIENT_STATUS = false;
            if (nightListener != null) {
                nightListener.onNightModeChanged(false);
            }
        }

        // State 0 is recorded on stop and state 1 on resume, keyed by getPageName.
        PageAnalytics.getInstance(this).setPageState(getPageName(),0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PageAnalytics.getInstance(this).onPageStart(getPageName());
        PageAnalytics.getInstance(this).setPageState(getPageName(),1);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // If the preference differs from the theme applied in onCreate, the activity relaunches
        // with the same intent so onCreate applies the new theme. MobclickAgent.onResume is
        // skipped on that path.
        if (nightMode != isNightMode()) {
            finish();
            startActivity(getIntent());
        } else {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Flushes WebView cookies to storage each time the activity pauses.
        CookieSyncManager.getInstance().sync();
    }

    public SpiceManager getJacksonSpiceManager() {
        return jacksonSpiceManager;
    }

    public ObjectMapper getObjectMapper() {
        // Created lazily on first use, then one instance per activity.
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
        }
        return objectMapper;
    }

    public void setNightMode(boolean night) {
        // The preference is written only when the value changes. Open activities pick it up in
        // their next onPostResume.
        if (isNightMode() != night) {
            putPreference("night", night);
        }
    }

    public boolean isNightMode() {
        Boolean storedNight = getPreference("night", Boolean.class);
        // A missing value, such as on first run, counts as day mode.
        return storedNight != null && storedNight.booleanValue();
    }

    private BackListener backListener;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 子类覆写以返回页面名称
     * @return 页面名称，用于页面统计
     */
    public String getPageName() {
        // The empty default becomes the page key for PageAnalytics unless a subclass overrides it.
        return "";
    }

    public PageAnalytics getAnalytics(Context context) {
        return PageAnalytics.getInstance(context);
    }

    public PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(this);
    }

    public void putPreference(String key, Object value) {
        getPreferences().put(key, value);
    }

    public <T> T getPreference(String key, Class<T> type) {
        return getPreferences().get(key, type);
    }

    public void setTranslucentStatusBar() {
        // Both flags need API 19 or higher; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
