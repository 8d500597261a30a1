/*
 * Holds one page of order summaries with its paging data and a server timestamp, filled through
 * setters or a deserializer. It does not extend Parcelable, so it cannot be put in a Parcel as it
 * is.
 */
package com.cytavel.evvivio.bean.shop;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of the user's orders and the server time used for the pay countdowns.
 */
public class Orders {
    private List<OrderCompact> objects;
    private Paging paging;
    /**
     * A long, 0 on a new Orders until it is set.
     */
    private long server_timestamp;

    public Orders() {
    }

    public List<OrderCompact> getObjects() {
        return objects;
    }

    public void setObjects(List<OrderCompact> objects) {
        this.objects = objects;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public long getServerTimestamp() {
        return server_timestamp;
    }

    public void setServerTimestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }
}
