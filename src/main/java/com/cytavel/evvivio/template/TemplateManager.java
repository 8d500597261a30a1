package com.cytavel.evvivio.template;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.evvivio.bean.credit.Template;
import com.google.gson.Gson;

/**
 * The sign-in cards kept on the device, one per day ("yyyy-MM-dd"). A day without a card gives
 * null, and signing in then goes ahead without one.
 */
public class TemplateManager {

    private static final String PREFS = "signin_templates";

    public static Template getTemplate(Context context, String date) {
        if (date == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(date, null);
        return json == null ? null : new Gson().fromJson(json, Template.class);
    }
}
