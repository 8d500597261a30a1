package com.cytavel.evvivio.component.imagepicker.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Image implements Parcelable {
    private int imageId;
    private String path;
    private String name;
    private boolean checked;
    /**
     * State 0 means normal, which isNormal checks and getUri uses to decide whether the path is a
     * plain file path.
     */
    private int state = 0;
    private int width;
    private int height;

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        public Image createImage(Parcel p) {
            return new Image(p);
        }

        public Image[] newImageArray(int size) {
            return new Image[size];
        }

        @Override
        public Image createFromParcel(Parcel in) {
            return this.createImage(in);
        }

        @Override
        public Image[] newArray(int size) {
            return this.newImageArray(size);
        }
    };

    public Image() {
    }

    public Image(int imageId, String path, String name, int width, int height) {
        this.imageId = imageId;
        this.path = path;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    protected Image(Parcel in) {
        imageId = in.readInt();
        path = in.readString();
        name = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        checked = in.readByte() != 0;
        state = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isNormal() {
        return state == 0;
    }

    public int getImageId() {
        return imageId;
    }

    public Uri getUri() {
        return TextUtils.isEmpty(path) ? null : Uri.parse(isNormal() ? "file://" + path : path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // Two images are equal only when ids match and paths are equal; if the other image has a
        // null path the result is false.
        return o != null && o instanceof Image && ((Image) o).getPath() != null &&
                imageId == ((Image) o).getImageId() && ((Image) o).getPath().equals(path);
    }

    @Override
    public int hashCode() {
        int hResult = imageId;
        // Combines the same two fields as equals, so equal images always share a hash code; for id
        // 5 and a null path the hash is 155.
        hResult = 31 * hResult + (path != null ? path.hashCode() : 0);
        return hResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel data has no
        // field names.
        dest.writeInt(imageId);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(state);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
