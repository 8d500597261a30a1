/*
 * Stores OkHttp cookies in an in-memory map keyed by name, domain and path, and mirrors persistent
 * ones into a private SharedPreferences file as hex strings of serialized
 * SerializableOkHttpCookies. The constructor loads the stored entries back. saveFromResponse adds,
 * replaces or drops entries, while loadForRequest prunes expired ones and picks those matching the
 * URL. Both callbacks and clear are synchronized on the jar, so the map and the preference edits
 * stay in step.
 */
package com.cytavel.evvivio.netservice.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The session cookies of the API client. They are kept in memory and, when persistent, in
 * SharedPreferences (each one serialized through SerializableOkHttpCookies, as a hex string), so
 * a signed-in session survives a restart.
 */
public class PersistentCookieJar implements CookieJar {

    private static final String PREFS_NAME = "okhttp_cookies";

    private final SharedPreferences prefs;
    /**
     * Insertion order is kept, so cookies go out in the order first stored, and a replaced key
     * keeps its original position.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieJar(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Each stored value is cast to a string written by encode. An entry that decodes to
            // null is skipped but stays in the preferences.
            Cookie cookie = decode((String) entry.getValue());
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> responseCookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : responseCookies) {
            String key = keyOf(cookie);
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                // An expired cookie is how a server deletes one.
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                // Session cookies live only in memory. Removing the key also drops an older
                // persistent copy of the same cookie.
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                } else {
                    editor.remove(key);
                }
            }
        }
        // apply writes the batched edits to disk asynchronously.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            Cookie cookie = entry.getValue();
            // Expired cookies are dropped in memory and on disk here, so expiry takes effect even
            // when no new response arrives.
            if (cookie.expiresAt() < now) {
                iterator.remove();
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        editor.apply();
        return result;
    }

    public synchronized void clear() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    private static String keyOf(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static String encode(Cookie cookie) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableOkHttpCookies(cookie));
            out.close();
        } catch (IOException e) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Each byte becomes two lowercase hex digits, e.g. byte -1 gives "ff", and decode
            // reverses this.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Cookie decode(String hex) {
        // An odd length cannot be whole hex pairs, so the value is treated as unreadable.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            // A stream or class error gives null, which the constructor skips.
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
