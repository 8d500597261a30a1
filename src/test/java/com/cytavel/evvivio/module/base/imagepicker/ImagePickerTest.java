/*
 * Tests the multi-picture picker used by the comment editor and the single-picture picker. In
 * place of the device's pictures, a fake media store is registered under MediaStore.AUTHORITY.
 * setUp refills the fake's rows from a fixed table of three entries and grants storage write
 * permission before any picker opens. Screens the app reaches through router links are launched
 * here directly by intent. The picked pictures are checked where the app hands them on: in the
 * editor's picture view and the ImagePickerHolder singleton after the editor restarts, and in an
 * EventBus event for the single picker.
 */
package com.cytavel.evvivio.module.base.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.imagepicker.core.ImagePickerHolder;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePickerActivity;
import com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePreviewActivity;
import com.cytavel.evvivio.module.comment.activity.EditCommentActivity;
import com.cytavel.evvivio.module.comment.adapter.CommentPicturesAdapter;
import com.cytavel.evvivio.module.comment.view.CommentPicturesView;
import com.cytavel.evvivio.router.Router;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Picking pictures from the device's media store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ImagePickerTest {

    /** The device's media store: three pictures, two taken with the camera and one screenshot, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Each row is id, path, display name, bucket id, bucket name, width and height, in the
         * order of COLUMNS. Ids run 3, 2, 1.
         */
        static final Object[][] DEVICE = {
                {3, "/sdcard/DCIM/Camera/c.jpg", "c.jpg", "camera", "Camera", 400, 300},
                {2, "/sdcard/Pictures/Screenshots/b.png", "b.png", "shots", "Screenshots", 300, 600},
                {1, "/sdcard/DCIM/Camera/a.jpg", "a.jpg", "camera", "Camera", 400, 300}};
        /**
         * A mutable copy of DEVICE, made fresh in setUp. A test can delete a picture with
         * rows.remove(0) without changing DEVICE or the next test.
         */
        static List<Object[]> rows;
        /**
         * A column's position here is its index in each DEVICE row. For example, DATA is at 1,
         * which gives the file path.
         */
        static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * The write methods and getType do nothing: insert and getType return null, and delete and
         * update report 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        MediaStoreProvider.rows = new ArrayList<>(java.util.Arrays.asList(MediaStoreProvider.DEVICE));
        // Registering under the media store authority sends content-resolver queries for that
        // authority to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns the grid's attached children, which are the laid-out cells. Index 0 is the newest
     * picture.
     */
    private static List<View> cells(Activity picker) {
        RecyclerView grid = find(picker.findViewById(R.id.list));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(grid.getChildAt(i));
        }
        return out;
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null if there is none. It
     * is also used on the editor's picture view.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Settles after the click so that everything the click started has run before the next
     * assertion.
     */
    private static void tap(View view) {
        view.performClick();
        ProgramStart.settle();
    }

    /**
     * The editor is given a blank Post through the router cache under key_comment_entity before it
     * is built. The link's type names the editor class.
     */
    private static ActivityController<EditCommentActivity> openEditor() {
        Router.setCache("key_comment_entity", new Post());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class);
        intent.setData(Uri.parse("lwsal:///page?type=" + EditCommentActivity.class.getName()));
        ActivityController<EditCommentActivity> editor = Robolectric.buildActivity(EditCommentActivity.class, intent).setup();
        ProgramStart.settle();
        return editor;
    }

    @Test
    public void twoPicturesPickedInThePickerComeBackToTheCommentEditor() {
        ActivityController<EditCommentActivity> editor = openEditor();
        CommentPicturesView pictures = (CommentPicturesView) editor.get().findViewById(R.id.comment_edit_pictures);
        tap(pictures.getChildAt(0));

        // the add button's link (Router.pickImage) ends at the router: the picker opens by its intent
        Activity picker = ProgramStart.launch(new Intent(editor.get(), ImagePickerActivity.class));
        // all pictures of the device, newest first
        assertEquals(3, cells(picker).size());
        // Cells 0 and 2 are c.jpg and a.jpg, so the screenshot in between is skipped and the count
        // becomes 2.
        tap(cells(picker).get(0));
        tap(cells(picker).get(2));
        assertEquals("2", ((android.widget.TextView) picker.findViewById(R.id.count)).getText().toString());
        // the picked pictures in the preview (its link ends at the router too: opened with what the picker cached)
        tap(picker.findViewById(R.id.preview));
        Activity preview = ProgramStart.launch(new Intent(picker, ImagePreviewActivity.class));
        assertEquals("2", ((android.widget.TextView) preview.findViewById(R.id.count)).getText().toString());
        tap(preview.findViewById(R.id.back));
        tap(picker.findViewById(R.id.submit));
        assertTrue(picker.isFinishing());

        // The editor goes through a stop and a restart, as when returning from the picker. It must
        // then show the two pictures.
        editor.pause().stop().restart().start().resume();
        ProgramStart.settle();
        assertTrue(pictures.hasPictures());
        assertEquals(2, ((CommentPicturesAdapter) find(pictures).getAdapter()).getImageCount());
        // the pictures the editor uploads when the comment is sent
        List<String> paths = new ArrayList<>();
        for (Image image : ImagePickerHolder.getInstance().getImages()) {
            paths.add(image.getPath());
        }
        // The holder keeps the pictures in tap order: c.jpg first, then a.jpg.
        assertEquals("[/sdcard/DCIM/Camera/c.jpg, /sdcard/DCIM/Camera/a.jpg]", paths.toString());
    }

    /** What the screen that opened the single picker hears: the picked picture's path (event 29). */
    public static class PickListener {
        /**
         * Null until an event of type 29 arrives.
         */
        public String path;

        public void onEvent(EventMessage event) {
            if (event.getType() == 29) {
                path = (String) event.getData();
            }
        }
    }

    @Test
    public void onePicturePickedInItsPreviewIsHandedBackAndClosesThePicker() {
        PickListener listener = new PickListener();
        // Unregistering in finally keeps the listener off the shared default bus even when an
        // assertion fails.
        EventBus.getDefault().register(listener);
        try {
            // the commandp editor's link (Router.pickOneImage) ends at the router: the picker opens by its intent
            Activity picker = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), OneImagePickerActivity.class));
            assertEquals(3, cells(picker).size());
            // Cell 1 is the screenshot b.png, the middle of the three.
            tap(cells(picker).get(1));
            // so does the cell's preview link: the preview opens with what the picker put in the router's cache
            Activity preview = ProgramStart.launch(new Intent(picker, OneImagePreviewActivity.class));
            tap(preview.findViewById(R.id.submit));
            // Submitting in the preview posts the picked path and finishes both the preview and
            // the picker.
            assertEquals("/sdcard/Pictures/Screenshots/b.png", listener.path);
            assertTrue(preview.isFinishing());
            assertTrue(picker.isFinishing());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void aPickedPictureNoLongerOnTheDeviceIsDroppedWhenThePickerOpensAgain() {
        ActivityController<EditCommentActivity> editor = openEditor();
        Activity picker = ProgramStart.launch(new Intent(editor.get(), ImagePickerActivity.class));
        tap(cells(picker).get(0));
        tap(cells(picker).get(2));
        tap(picker.findViewById(R.id.submit));
        // the newest picture is deleted from the device
        MediaStoreProvider.rows.remove(0);
        // A new picker instance replaces the old one in the same variable.
        picker = ProgramStart.launch(new Intent(editor.get(), ImagePickerActivity.class));
        assertEquals(2, cells(picker).size());
        // Only a.jpg is left of the two picked, and the holder now holds just that picture.
        assertEquals("1", ((android.widget.TextView) picker.findViewById(R.id.count)).getText().toString());
        assertEquals("/sdcard/DCIM/Camera/a.jpg", ImagePickerHolder.getInstance().getImages().get(0).getPath());
    }
}
