/*
 * Groups images under a bucket id and display name, and can be sent through a Parcel. The public
 * constructor starts an empty image list that addImage fills; the Parcel constructor rebuilds the
 * id, name and list in the order writeToParcel wrote them. createDefault gives a bucket with the
 * fixed id "bucket_all".
 */
package com.cytavel.evvivio.component.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Bucket implements Parcelable {
    /**
     * Uses the raw Creator type, so createFromParcel and newArray return Object and simply forward
     * to the Bucket-typed helpers above them.
     */
    public static final Creator<Bucket> CREATOR = new Creator() {
        public Bucket createBucket(Parcel p) {
            return new Bucket(p);
        }

        public Bucket[] newBucketArray(int size) {
            return new Bucket[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.createBucket(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newBucketArray(size);
        }
    };
    private String bucketId;
    private String bucketName;
    private List<Image> images;

    protected Bucket(Parcel in) {
        bucketId = in.readString();
        bucketName = in.readString();
        // readList adds into an existing list, so the list must be created before the call;
        // Image's class loader lets each element be rebuilt through Image.CREATOR.
        images = new ArrayList<>();
        in.readList(images, Image.class.getClassLoader());
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public List<Image> getImages() {
        return images;
    }

    public Bucket(String bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.images = new ArrayList<>();
    }

    public static Bucket createDefault() {
        return new Bucket("bucket_all", "\u9ed8\u8ba4\u76f8\u518c");
    }

    public void addImage(Image image) {
        this.images.add(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(bucketName);
        // writeList writes each Image as a Parcelable, matching the readList call in the Parcel
        // constructor.
        dest.writeList(images);
    }

    /**
     * Leaves images null, so addImage, getFirstImage and getImageCount need a bucket made by one
     * of the other constructors.
     */
    public Bucket() {
    }

    /**
     * Throws IndexOutOfBoundsException on an empty bucket; check getImageCount first.
     */
    public Image getFirstImage() {
        return this.images.get(0);
    }

    public int getImageCount() {
        return this.images.size();
    }
}
