package com.cytavel.evvivio.netservice.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.k;

/**
 * Both fields are transient, so default serialization writes nothing. All content goes through
 * writeObject and readObject by hand.
 */
public class SerializableOkHttpCookies implements Serializable {

    private transient final k cookies;
    private transient k cachedCookies;

    public SerializableOkHttpCookies(k cookies) {
        this.cookies = cookies;
    }

    /**
     * On a deserialized instance `cookies` is null because the constructor never runs, so the
     * value rebuilt in readObject is returned. A freshly constructed instance returns its
     * constructor argument.
     */
    public k getCookies() {
        k bestCookies = cookies;
        if (cachedCookies != null) {
            bestCookies = cachedCookies;
        }
        return bestCookies;
    }

    /**
     * Layout is two objects, a long, two objects, then four booleans. readObject reads the same
     * order, so the two methods must change together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.a());
        out.writeObject(cookies.b());
        out.writeLong(cookies.d());
        out.writeObject(cookies.f());
        out.writeObject(cookies.g());
        out.writeBoolean(cookies.i());
        out.writeBoolean(cookies.h());
        out.writeBoolean(cookies.e());
        out.writeBoolean(cookies.c());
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
        // last flag is not needed to rebuild the cookie
        in.readBoolean();
        k.a_2 builder = new k.a_2()
                .a(name).b(value).a(expireAt);
        // The exact flag decides which builder call receives the domain.
        if (exact) {
            builder = builder.d(domain);
        } else {
            builder = builder.c(domain);
        }
        builder = builder.e(path);
        if (secure) {
            builder = builder.a();
        }
        if (httpOnly) {
            builder = builder.b();
        }
        cachedCookies = builder.c();
    }

}
