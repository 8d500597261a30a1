package com.cytavel.evvivio.component.imagepicker.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cytavel.evvivio.component.imagepicker.ImagePicker;
import com.cytavel.evvivio.component.imagepicker.core.ImagePickerHolder;
import com.cytavel.evvivio.component.imagepicker.model.Bucket;
import com.cytavel.evvivio.component.imagepicker.model.BucketList;
import com.cytavel.evvivio.component.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures from the media store into albums: the default album with all of
 * them first, then one per folder. Pictures already picked are marked; picked ones no longer on
 * the device are reported removed.
 */
public class BucketLoader {

    public interface BucketLoaderCallback {
        void onBucketListLoaded(BucketList result);

        void onImageRemoved(Image image);
    }

    private final Context context;
    private final BucketLoaderCallback callback;

    public BucketLoader(Context context, BucketLoaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {
        BucketList bucketList = new BucketList();
        Bucket all = Bucket.createDefault();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        ImagePicker picker = ImagePickerHolder.getInstance();
        List<Image> picked = picker == null ? new ArrayList<Image>() : new ArrayList<>(picker.getSelectedImages());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Image image = new Image(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(5), cursor.getInt(6));
                image.setChecked(picked.remove(image));
                if (bucketList.isEmpty()) {
                    bucketList.addBucket(all);
                }
                all.addImage(image);
                Bucket bucket = bucketList.getBucket(cursor.getString(3));
                if (bucket == null) {
                    bucket = new Bucket(cursor.getString(3), cursor.getString(4));
                    bucketList.addBucket(bucket);
                }
                bucket.addImage(image);
            }
            cursor.close();
        }
        for (Image image : picked) {
            callback.onImageRemoved(image);
        }
        callback.onBucketListLoaded(bucketList);
    }
}
