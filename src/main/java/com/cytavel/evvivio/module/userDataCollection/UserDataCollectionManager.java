package com.cytavel.evvivio.module.userDataCollection;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.UserStyles;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.netservice.ApiService;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answers of the onboarding steps (UserDataCollectionActivity): gender and occupation,
 * birthday and styles are saved in ConfigImpl and sent to the server as the user's identity.
 * Also supplies the style list of the last step.
 */
public class UserDataCollectionManager {

    private static final String PREFS_NAME = "user_data_collection";
    private static final String KEY_STYLES = "styles";

    /**
     * Styles offered when no style list was saved from the server.
     */
    private static final String DEFAULT_STYLES = "{\"styles\":["
            + "{\"id\":1,\"name\":\"简约\"},{\"id\":2,\"name\":\"文艺\"},{\"id\":3,\"name\":\"可爱\"},"
            + "{\"id\":4,\"name\":\"复古\"},{\"id\":5,\"name\":\"创意\"},{\"id\":6,\"name\":\"科技\"},"
            + "{\"id\":7,\"name\":\"运动\"},{\"id\":8,\"name\":\"时尚\"}]}";

    /**
     * Saves the answers locally first, then sends them to the server; a failed request is only
     * logged and the local answers are kept.
     */
    public static void saveUserData(Context context, int gender, int occupation, String birthday, String styles) {
        ConfigImpl.save(context, gender, occupation, birthday == null ? "" : birthday, styles == null ? "" : styles);
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(birthday)) {
            extra.put("birthday", birthday);
        }
        if (!TextUtils.isEmpty(styles)) {
            extra.put("styles", styles);
        }
        ApiService.getUserApi(context).updateIdentity(String.valueOf(gender), String.valueOf(occupation), extra)
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        Logger.info("user data saved");
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        Logger.error(message);
                    }
                });
    }

    /**
     * Counts the step as seen: the first step (gender and occupation) or the birthday step.
     */
    public static void onStepShown(Context context, boolean firstStep) {
        AnalysisTracker.getInstance(context).trackEvent("user_data", firstStep ? "step_user_info" : "step_birthday", 0);
    }

    /**
     * Counts the answer of the first step once it is complete.
     */
    public static void onUserInfoSelected(Context context, boolean genderChecked, int occupation) {
        AnalysisTracker.getInstance(context).trackLabeledEvent("user_data",
                (genderChecked ? "gender_1_" : "gender_2_") + occupation, 0);
    }

    /**
     * The style list saved from the server, or null when none was saved.
     */
    public static UserStyles getSavedStyles(Context context) {
        String json = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_STYLES, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserStyles.class);
    }

    public static UserStyles getDefaultStyles() {
        return new Gson().fromJson(DEFAULT_STYLES, UserStyles.class);
    }
}
