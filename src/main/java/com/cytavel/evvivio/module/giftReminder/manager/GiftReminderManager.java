package com.cytavel.evvivio.module.giftReminder.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.evvivio.module.base.event.AppEvent;
import com.cytavel.evvivio.router.Router;

import de.greenrobot.event.EventBus;

/**
 * Opens the page a gift-reminder push points at. The link comes either as the sticky AppEvent the
 * app was opened with or, while the app runs, as the link of a push the user tapped.
 */
public class GiftReminderManager {

    /**
     * Handles the sticky event once: it is removed before its link is opened. A null event does
     * nothing.
     */
    public static void handleEvent(Context context, AppEvent event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        handleEvent(context, event.getLink());
    }

    /**
     * Routes the link; an empty link does nothing.
     */
    public static void handleEvent(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            Router.route(context, link);
        }
    }
}
