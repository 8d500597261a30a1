package com.cytavel.evvivio.module.config.local.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Who the user said they are: gender (1 boy, 2 girl) and generation / occupation (4 junior
 * school, 3 senior school, 2 college, 1 new at work, 0 senior worker), plus the birthday and the
 * chosen style ids of the onboarding steps. Saved in the SharedPreferences file "user_identity".
 * Until something is saved, getInstance answers with girl / college, while load and getSaved
 * answer null.
 */
public class ConfigImpl {

    private static final String PREFS_NAME = "user_identity";
    private static final String KEY_SAVED = "saved";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_GENERATION = "generation";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_STYLES = "styles";

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static final int DEFAULT_GENDER = GENDER_FEMALE;
    private static final int DEFAULT_GENERATION = 2;

    private static final String[] USER_TYPE_NAMES = {"资深工作党", "职场新人", "大学生", "高中生", "初中生"};

    /**
     * True while the home screen is alive; MainActivity clears it in onDestroy.
     */
    public static boolean active;

    private static ConfigImpl instance;
    private static Context instanceContext;

    private int gender;
    private int generation;
    private String birthday;
    private String styles;

    private ConfigImpl(int gender, int generation, String birthday, String styles) {
        this.gender = gender;
        this.generation = generation;
        this.birthday = birthday;
        this.styles = styles;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved identity, or the defaults (girl, college) when none was saved yet. Never null.
     */
    public static synchronized ConfigImpl getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instanceContext != appContext) {
            ConfigImpl saved = load(context);
            instance = saved != null ? saved : new ConfigImpl(DEFAULT_GENDER, DEFAULT_GENERATION, "", "");
            instanceContext = appContext;
        }
        return instance;
    }

    /**
     * The saved identity, or null when the user has not chosen one yet.
     */
    public static ConfigImpl load(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.getBoolean(KEY_SAVED, false)) {
            return null;
        }
        return new ConfigImpl(sp.getInt(KEY_GENDER, DEFAULT_GENDER),
                sp.getInt(KEY_GENERATION, DEFAULT_GENERATION),
                sp.getString(KEY_BIRTHDAY, ""),
                sp.getString(KEY_STYLES, ""));
    }

    public static ConfigImpl getSaved(Context context) {
        return load(context);
    }

    /**
     * Saves gender and generation (the user-type screen); birthday and styles stay as they were.
     */
    public static void save(Context context, int gender, int generation) {
        SharedPreferences sp = prefs(context);
        save(context, gender, generation, sp.getString(KEY_BIRTHDAY, ""), sp.getString(KEY_STYLES, ""));
    }

    /**
     * Saves all four answers of the onboarding steps; birthday and styles may be "" when skipped.
     */
    public static synchronized void save(Context context, int gender, int generation, String birthday, String styles) {
        prefs(context).edit()
                .putBoolean(KEY_SAVED, true)
                .putInt(KEY_GENDER, gender)
                .putInt(KEY_GENERATION, generation)
                .putString(KEY_BIRTHDAY, birthday)
                .putString(KEY_STYLES, styles)
                .apply();
        instance = new ConfigImpl(gender, generation, birthday, styles);
        instanceContext = context.getApplicationContext();
    }

    /**
     * Query parameters the feeds send with every request so the server can pick items for this
     * user: generation and gender. The map is new on each call, so callers may add to it.
     */
    public static Map<String, String> getCommonParams(Context context) {
        ConfigImpl config = getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("generation", String.valueOf(config.getGeneration()));
        params.put("gender", String.valueOf(config.getGender()));
        return params;
    }

    /**
     * Display name of a user type (generation), "" for an unknown one.
     */
    public static String getUserTypeName(int userType) {
        return userType >= 0 && userType < USER_TYPE_NAMES.length ? USER_TYPE_NAMES[userType] : "";
    }

    public int getGender() {
        return gender;
    }

    public int getGeneration() {
        return generation;
    }

    public int getUserType() {
        return generation;
    }

    /**
     * The occupation of the onboarding step is stored as the generation.
     */
    public int getOccupation() {
        return generation;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Chosen style ids joined with ",", e.g. "3,7"; "" when none.
     */
    public String getStyles() {
        return styles;
    }

    public boolean isFemale() {
        return gender == GENDER_FEMALE;
    }

    public boolean isGirl() {
        return isFemale();
    }
}
