package com.cytavel.evvivio.module.analysis.bi;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.bi.EventPackage;
import com.cytavel.evvivio.module.biz.update.utils.NetWorkUtil;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.network.LogRequest;
import com.cytavel.evvivio.network.base.RetrofitInstance;
import com.cytavel.evvivio.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Builds the BI events (EventMetaData) of the screens. An event made from a context takes the
 * page fields of the screen it belongs to (an AnalysisPageInfo): its tab as "source", then
 * whatever the screen fills in. Timed events (impressions) are started and ended per screen and
 * event name; ending one stamps its duration in milliseconds. Events handed to send are mapped
 * by Event, queued in the EventPackage and uploaded by the send rule of the network.
 */
public class BiEventBuilder {

    private static final String PREFS_NAME = "bi";
    private static final String KEY_INSTALL_REPORTED = "install_reported";

    private static final Map<String, EventMetaData> timedEvents = new HashMap<>();
    private static EventPackage eventPackage;
    private static final LogSendPolicy policy = new LogSendPolicy();
    private static Context appContext;

    // ---- plain events ----

    /**
     * A new event of the given name with the page fields of the screen the context belongs to.
     */
    public static EventMetaData create(Context context, String event) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        EventMetaData data = new EventMetaData().setEvent(event);
        AnalysisPageInfo page = pageOf(context);
        if (page != null) {
            String source = page.getImpressionExtras();
            if (source != null) {
                data.setSource(source);
            }
            data.with(page);
        }
        return data;
    }

    /**
     * A new event without page fields, for code that knows only the current user.
     */
    public static EventMetaData createEvent(User user, String event) {
        return new EventMetaData().setEvent(event);
    }

    public static EventMetaData newEvent(User user, String event) {
        return createEvent(user, event);
    }

    public static EventMetaData createEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData newEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData event(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData click(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData clickEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData createClickEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData newClickEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData actionEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData jumpEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData slideEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData createShareEvent(Context context, String event) {
        return create(context, event);
    }

    /**
     * An impression of one item (a card scrolled into view), committed by the caller at once.
     */
    public static EventMetaData impression(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData impressionEvent(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData createImpression(Context context, String event) {
        return create(context, event);
    }

    public static EventMetaData createImpressionEvent(Context context, String event) {
        return create(context, event);
    }

    /**
     * A product was opened from the favourites list.
     */
    public static void onProductClick(Context context) {
        create(context, Event.FAVORITE_LIST_CLICK).commitWithJump();
    }

    // ---- timed events ----

    /**
     * Starts timing the event for the screen of the context; a timing already running for the
     * same screen and name is replaced. The returned event can take more fields before it ends.
     */
    public static EventMetaData begin(Context context, String event) {
        EventMetaData data = create(context, event);
        data.setLocalStart(System.currentTimeMillis());
        synchronized (timedEvents) {
            timedEvents.put(timedKey(context, event), data);
        }
        return data;
    }

    public static EventMetaData startImpression(Context context, String event) {
        return begin(context, event);
    }

    public static EventMetaData markStart(Context context, String event) {
        return begin(context, event);
    }

    public static EventMetaData trackImpression(Context context, String event) {
        return begin(context, event);
    }

    public static EventMetaData pageView(Context context, String event) {
        return begin(context, event);
    }

    /**
     * Stops timing and commits the event; null when no timing of it was running.
     */
    public static EventMetaData end(Context context, String event) {
        EventMetaData data;
        synchronized (timedEvents) {
            data = timedEvents.remove(timedKey(context, event));
        }
        if (data != null) {
            stamp(data);
            data.commit();
        }
        return data;
    }

    public static EventMetaData endImpression(Context context, String event) {
        return end(context, event);
    }

    public static EventMetaData trackImpressionEnd(Context context, String event) {
        return end(context, event);
    }

    /**
     * The timed event with its duration up to now, for the caller to complete and commit. With
     * keepTiming false the timing ends; with true it goes on. Without a running timing a new event
     * without duration is returned.
     */
    public static EventMetaData buildEvent(Context context, String event, boolean keepTiming) {
        EventMetaData data;
        synchronized (timedEvents) {
            String key = timedKey(context, event);
            data = keepTiming ? timedEvents.get(key) : timedEvents.remove(key);
        }
        if (data == null) {
            return create(context, event);
        }
        stamp(data);
        return keepTiming ? (EventMetaData) data.clone() : data;
    }

    public static EventMetaData impression(Context context, String event, boolean keepTiming) {
        return buildEvent(context, event, keepTiming);
    }

    // ---- sending ----

    /**
     * Maps the event with Event and queues it for upload. An event without a mapping is dropped.
     */
    @SuppressWarnings("unchecked")
    public static void send(EventMetaData data) {
        Map<String, Object> event;
        try {
            event = (Map<String, Object>) Event.mapData(data);
        } catch (RuntimeException e) {
            // Event.mapData throws for a name without a handler.
            return;
        }
        if (event == null) {
            return;
        }
        synchronized (BiEventBuilder.class) {
            getEventPackage().getEvents().add(event);
        }
        upload();
    }

    /**
     * Uploads queued events (LogRequest) when the send rule of the network (LogSendPolicy, wifi or
     * mobile) asks for it: at once when immediate, else once count events are queued; at most
     * maxSize go in one upload. Sent events leave the queue. A failed upload is tried again with a
     * later event after interval seconds; after retryTimes retries its events are dropped.
     */
    private static synchronized void upload() {
        final EventPackage queue = getEventPackage();
        if (appContext == null) {
            return;
        }
        LogSendPolicy.SendRule rule = NetWorkUtil.isWifiNetworkAvailable(appContext) ? policy.getWifi() : policy.getMobile();
        final int size = Math.min(queue.getEvents().size(), rule.getMaxSize());
        final int retryTimes = rule.getRetryTimes();
        if (!queue.isReady() || queue.getEvents().size() < (rule.isImmediate() ? 1 : rule.getCount())
                || System.currentTimeMillis() - queue.getLastRetryTime() < rule.getInterval() * 1000L) {
            return;
        }
        com.cytavel.evvivio.bean.EventPackage sent = new com.cytavel.evvivio.bean.EventPackage();
        sent.setEvents(new ArrayList<>(queue.getEvents().subList(0, size)));
        queue.setSending();
        RetrofitInstance.createApi(appContext, LogRequest.class).sendLog(appContext.getPackageName(),
                Utils.sha1(new Gson().toJson(sent), Utils.sha1Key()), sent, new Callback<ApiObject>() {
                    @Override
                    public void success(ApiObject result, Response response) {
                        done(queue, size, true);
                        upload();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        done(queue, size, queue.getRetryCount() >= retryTimes);
                    }
                });
    }

    private static synchronized void done(EventPackage queue, int size, boolean leave) {
        queue.increseRetryCount();
        queue.setLastRetryTime(System.currentTimeMillis());
        if (leave) {
            queue.getEvents().subList(0, size).clear();
            queue.setRetryCount(0);
            queue.setLastRetryTime(0);
        }
        queue.setReady();
    }

    /**
     * The package of events queued for upload.
     */
    public static synchronized EventPackage getEventPackage() {
        if (eventPackage == null) {
            eventPackage = new EventPackage();
            eventPackage.setEvents(new ArrayList<Map<String, Object>>());
        }
        return eventPackage;
    }

    /**
     * Sends the "installation" event with the user's gender and generation, once per install.
     */
    public static void reportInstallChannel(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_INSTALL_REPORTED, false)) {
            return;
        }
        ConfigImpl config = ConfigImpl.getInstance(context);
        create(context, Event.INSTALLATION)
                .setGender(String.valueOf(config.getGender()))
                .setGeneration(String.valueOf(config.getGeneration()))
                .commitWithJump();
        prefs.edit().putBoolean(KEY_INSTALL_REPORTED, true).apply();
    }

    // ---- helpers ----

    private static void stamp(EventMetaData data) {
        long now = System.currentTimeMillis();
        data.setLocalEnd(now);
        data.setDuration(now - data.getLocalStart());
    }

    private static String timedKey(Context context, String event) {
        Object page = pageOf(context);
        return System.identityHashCode(page != null ? page : context) + ":" + event;
    }

    /**
     * The screen of the context: the context itself or the one it wraps, when it is an
     * AnalysisPageInfo.
     */
    private static AnalysisPageInfo pageOf(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof AnalysisPageInfo) {
                return (AnalysisPageInfo) current;
            }
            if (current instanceof ContextWrapper) {
                Context base = ((ContextWrapper) current).getBaseContext();
                if (base == current) {
                    break;
                }
                current = base;
            } else {
                break;
            }
        }
        return null;
    }
}
