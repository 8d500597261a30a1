package com.cytavel.evvivio.bean.base;

/**
 * Something the server knows by an id: a post, a product, a comment, a notification. It travels
 * in intents, so it is Parcelable.
 */
public interface Id extends android.os.Parcelable {
    String getId();

    void setId(String id);
}
