package com.cytavel.evvivio.component.imagepicker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo albums found on the device.
 */
public class BucketList {
    private List<Bucket> buckets = new ArrayList<>();

    public BucketList() {
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    public void addBucket(Bucket bucket) {
        buckets.add(bucket);
    }

    /**
     * The album with the given id, or null when there is none.
     */
    public Bucket getBucket(String bucketId) {
        for (Bucket bucket : buckets) {
            if (TextUtils.equals(bucket.getBucketId(), bucketId)) {
                return bucket;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return buckets.isEmpty();
    }
}
