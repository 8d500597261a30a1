package com.cytavel.evvivio.module.config.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminder;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store on this device, kept in the SharedPreferences file "local_config": the
 * signed-in user, flags the screens set once (hints shown, upgrade hint ignored, user data
 * collected), the search history, the gift box chosen per order position, the update download
 * and the last page source used for tracking. Objects are kept as Gson JSON strings.
 */
public class LocalConfig {

    private static final String PREFS_NAME = "local_config";

    private static final String KEY_USER = "user";
    private static final String KEY_PAGE_SOURCE = "page_source";
    private static final String KEY_FAVORITE_MODE = "favorite_mode";
    private static final String KEY_DEFAULT_LIST_HINT_SHOWN = "default_list_hint_shown";
    private static final String KEY_USER_DATA_COLLECTED = "user_data_collected";
    private static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_SEARCH_KEYWORDS = "search_keywords";
    private static final String KEY_LOGIN_MASK_IMAGE_URL = "login_mask_image_url";
    private static final String KEY_LOGIN_FINISHED = "login_finished";
    private static final String KEY_THIRD_PARTY_LOGIN = "third_party_login";
    private static final String KEY_MOBILE_BOUND = "mobile_bound";
    private static final String KEY_REMINDER_CREATE_TIME = "reminder_create_time";
    private static final String KEY_GIFT_REMIND_VISIT_TIME = "gift_remind_visit_time";
    private static final String KEY_PRESENT_REMINDERS = "present_reminders";
    private static final String KEY_REMINDERS = "gift_reminders";
    private static final String KEY_REMINDERS_VERSION = "gift_reminders_version";
    private static final String KEY_UPGRADE_HINT_IGNORED = "upgrade_hint_ignored";
    private static final String KEY_CURRENT_VERSION = "current_version";
    private static final String KEY_UPDATE_NOTIFIED = "update_notified";
    private static final String KEY_DOWNLOAD_ID = "download_id";
    private static final String KEY_REPORT_REASONS = "report_reasons";
    private static final String KEY_BOX_ID = "gift_box_id_";
    private static final String KEY_AREAS_VERSION = "areas_version";
    private static final String KEY_READ_POSTS = "read_posts";
    private static final String KEY_REFRESH_TIME = "focus_refresh_time";
    private static final String KEY_MERCHANT_NEW_TAG_SHOWN = "merchant_new_tag_shown";

    /**
     * Number of keywords kept in the search history, newest first.
     */
    private static final int MAX_SEARCH_KEYWORDS = 10;

    /**
     * Favourite mode 1: a like goes straight to the default list, without the list picker.
     */
    public static final int FAVORITE_MODE_DIRECT = 1;

    private static LocalConfig instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private User user;

    private LocalConfig(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the running application (a new application, as in a restarted process, gets a
     * new one).
     */
    public static synchronized LocalConfig getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new LocalConfig(appContext);
        }
        return instance;
    }

    public static LocalConfig get(Context context) {
        return getInstance(context);
    }

    // ---- user ----

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public User getUser() {
        if (user == null) {
            String json = prefs.getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                user = gson.fromJson(json, User.class);
            }
        }
        return user;
    }

    public User getCurrentUser() {
        return getUser();
    }

    /**
     * Stores the signed-in user; null signs out.
     */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            prefs.edit().remove(KEY_USER).apply();
        } else {
            prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    public void saveUser(User user) {
        setUser(user);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        prefs.edit().putBoolean(KEY_THIRD_PARTY_LOGIN, thirdPartyLogin).apply();
    }

    public void setMobileBound(boolean mobileBound) {
        prefs.edit().putBoolean(KEY_MOBILE_BOUND, mobileBound).apply();
    }

    public void setLoginFinished(boolean loginFinished) {
        prefs.edit().putBoolean(KEY_LOGIN_FINISHED, loginFinished).apply();
    }

    public String getLoginMaskImageUrl() {
        return prefs.getString(KEY_LOGIN_MASK_IMAGE_URL, null);
    }

    public void setLoginMaskImageUrl(String url) {
        prefs.edit().putString(KEY_LOGIN_MASK_IMAGE_URL, url).apply();
    }

    // ---- page source used by tracking ----

    /**
     * The page the user last came from ("gift_hot_view", "gift_post_view", ...), handed to the
     * favourite dialogs and to AnalysisTracker as the source of the action.
     */
    public String getPageSource() {
        return prefs.getString(KEY_PAGE_SOURCE, null);
    }

    public void setPageSource(String pageSource) {
        prefs.edit().putString(KEY_PAGE_SOURCE, pageSource).apply();
    }

    public String getTrackingId() {
        return getPageSource();
    }

    /**
     * Records that the user is on the given page, as the page source for later actions.
     */
    public void record(String page) {
        setPageSource(page);
    }

    public void track(String page) {
        record(page);
    }

    // ---- favourites ----

    public int getFavoriteMode() {
        return prefs.getInt(KEY_FAVORITE_MODE, FAVORITE_MODE_DIRECT);
    }

    public boolean isDefaultListHintShown() {
        return prefs.getBoolean(KEY_DEFAULT_LIST_HINT_SHOWN, false);
    }

    public void setDefaultListHintShown(boolean shown) {
        prefs.edit().putBoolean(KEY_DEFAULT_LIST_HINT_SHOWN, shown).apply();
    }

    // ---- onboarding, push ----

    /**
     * Marks the onboarding questions (gender, occupation, birthday, styles) as answered or
     * skipped, so they are not asked again.
     */
    public void setUserDataCollected() {
        prefs.edit().putBoolean(KEY_USER_DATA_COLLECTED, true).apply();
    }

    public boolean isUserDataCollected() {
        return prefs.getBoolean(KEY_USER_DATA_COLLECTED, false);
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(KEY_PUSH_ENABLED, true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_PUSH_ENABLED, enabled).apply();
    }

    // ---- search history ----

    /**
     * Puts the keyword first in the search history; an older copy of it is removed and only the
     * newest MAX_SEARCH_KEYWORDS are kept. Empty keywords are not stored.
     */
    public void saveSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String word = keyword.trim();
        List<String> keywords = readList(KEY_SEARCH_KEYWORDS, new TypeToken<ArrayList<String>>() {
        });
        keywords.remove(word);
        keywords.add(0, word);
        while (keywords.size() > MAX_SEARCH_KEYWORDS) {
            keywords.remove(keywords.size() - 1);
        }
        prefs.edit().putString(KEY_SEARCH_KEYWORDS, gson.toJson(keywords)).apply();
    }

    // ---- gift reminders ----

    public void setReminderCreateTime(long time) {
        prefs.edit().putLong(KEY_REMINDER_CREATE_TIME, time).apply();
    }

    public void setGiftRemindVisitTime(long time) {
        prefs.edit().putLong(KEY_GIFT_REMIND_VISIT_TIME, time).apply();
    }

    public void savePresentReminders(ArrayList<PresentReminder> reminders) {
        prefs.edit().putString(KEY_PRESENT_REMINDERS, gson.toJson(reminders)).apply();
    }

    public void saveReminders(ArrayList<GiftReminder> reminders) {
        prefs.edit().putString(KEY_REMINDERS, gson.toJson(reminders)).apply();
    }

    /**
     * The reminders saved by saveReminders; an empty list when none were saved.
     */
    public ArrayList<GiftReminder> getReminders() {
        return readList(KEY_REMINDERS, new TypeToken<ArrayList<GiftReminder>>() {
        });
    }

    /**
     * Version of the reminder list the server last sent.
     */
    public void setVersion(String version) {
        prefs.edit().putString(KEY_REMINDERS_VERSION, version).apply();
    }

    // ---- upgrade ----

    public boolean isUpgradeHintIgnored() {
        return prefs.getBoolean(KEY_UPGRADE_HINT_IGNORED, false);
    }

    public void setUpgradeHintIgnored(boolean ignored) {
        prefs.edit().putBoolean(KEY_UPGRADE_HINT_IGNORED, ignored).apply();
    }

    /**
     * The newest version code the server announced, saved by saveLong(int); 0 before any.
     */
    public int getCurrentVersion() {
        return prefs.getInt(KEY_CURRENT_VERSION, 0);
    }

    /**
     * Saves the newest version code the server announced (read back by getCurrentVersion).
     */
    public void saveLong(int currentVersion) {
        prefs.edit().putInt(KEY_CURRENT_VERSION, currentVersion).apply();
    }

    /**
     * Saves the DownloadManager id of the running update download (read back by getDownloadId).
     */
    public void saveLong(long downloadId) {
        prefs.edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }

    public long getDownloadId() {
        return prefs.getLong(KEY_DOWNLOAD_ID, 0L);
    }

    public void setUpdateNotified(boolean notified) {
        prefs.edit().putBoolean(KEY_UPDATE_NOTIFIED, notified).apply();
    }

    // ---- comments ----

    /**
     * Reasons offered when reporting a comment, as last received from the server; null when none
     * were received.
     */
    public List<String> getReportReasons() {
        String json = prefs.getString(KEY_REPORT_REASONS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    // ---- gift boxes per order position ----

    /**
     * The gift box chosen for the order at this position of the checkout; -1 when none.
     */
    public long getBoxId(int orderPosition) {
        return prefs.getLong(KEY_BOX_ID + orderPosition, -1L);
    }

    public void setBoxId(int orderPosition, long boxId) {
        prefs.edit().putLong(KEY_BOX_ID + orderPosition, boxId).apply();
    }

    public int getSelectedGiftBoxId(int orderPosition) {
        return (int) getBoxId(orderPosition);
    }

    public void setSelectedGiftBoxId(int orderPosition, long boxId) {
        setBoxId(orderPosition, boxId);
    }

    // ---- misc ----

    public void setAreasVersion(String version) {
        prefs.edit().putString(KEY_AREAS_VERSION, version).apply();
    }

    /**
     * Whether the post is in the read list; nothing is marked read before it is added there.
     */
    public boolean isPostRead(String postId) {
        return postId != null && readList(KEY_READ_POSTS, new TypeToken<ArrayList<String>>() {
        }).contains(postId);
    }

    /**
     * Server time of the last refresh of the followed-columns feed.
     */
    public void saveRefreshTime(long time) {
        prefs.edit().putLong(KEY_REFRESH_TIME, time).apply();
    }

    public boolean isMerchantNewTagShown() {
        return prefs.getBoolean(KEY_MERCHANT_NEW_TAG_SHOWN, false);
    }

    public void markMerchantNewTagShown() {
        prefs.edit().putBoolean(KEY_MERCHANT_NEW_TAG_SHOWN, true).apply();
    }

    private <T> ArrayList<T> readList(String key, TypeToken<ArrayList<T>> type) {
        String json = prefs.getString(key, null);
        ArrayList<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, type.getType());
        }
        return list != null ? list : new ArrayList<T>();
    }
}
