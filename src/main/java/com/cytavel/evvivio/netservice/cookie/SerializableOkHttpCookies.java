/*
 * Wraps an OkHttp Cookie so it can pass through Java serialization. writeObject emits the cookie's
 * fields one by one, and readObject reads them back in the same order and rebuilds a Cookie into
 * cachedCookies. getCookies prefers that rebuilt cookie over the one given to the constructor.
 */
package com.cytavel.evvivio.netservice.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {

    /**
     * Both fields are transient so default serialization skips them; the final field cannot be
     * reassigned in readObject, so a deserialized instance holds its cookie in cachedCookies
     * instead.
     */
    private transient final Cookie cookies;
    private transient Cookie cachedCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (cachedCookies != null) {
            bestCookies = cachedCookies;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The write order fixes the stream format: readObject must read name, value, expiry,
        // domain, path and then the four flags in exactly this sequence.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expireAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean exact = in.readBoolean();
        // last flag decides whether the rebuilt cookie gets an expiry
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name).value(value);
        if (persistent) {
            builder = builder.expiresAt(expireAt);
        }
        // A host-only cookie is rebuilt with hostOnlyDomain so it still matches only its exact
        // host; domain would let subdomains match too.
        if (exact) {
            builder = builder.hostOnlyDomain(domain);
        } else {
            builder = builder.domain(domain);
        }
        builder = builder.path(path);
        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }
        cachedCookies = builder.build();
    }

}
