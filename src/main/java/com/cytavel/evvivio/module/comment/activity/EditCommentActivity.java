/*
 * Lets the user write a comment or a reply, attach pictures and send it. onCreate calls
 * restoreArguments before initViews because the views need the target entity and reply prefix it
 * loads. restoreArguments also creates the image picker and, when there is an entity, the
 * presenter. Text length and picture count callbacks keep the send button's selected state, and
 * onClick uses that state to decide whether submitComment runs. submitComment hands the text and
 * picked image paths to CommentPresenter. The picker is released in both finish and onDestroy.
 */
package com.cytavel.evvivio.module.comment.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.component.imagepicker.ImagePicker;
import com.cytavel.evvivio.component.imagepicker.core.ImagePickerHolder;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.comment.view.CommentEditText;
import com.cytavel.evvivio.module.comment.view.CommentPicturesView;
import com.cytavel.evvivio.module.comment.view.CommentPresenter;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入评论
 */
public class EditCommentActivity extends LwsBaseActivity implements View.OnClickListener,
        CommentEditText.OnTextLengthChangeListener, CommentPicturesView.PictureChangeListener {


    private CommentEditText editText;

    private CommentPicturesView picturesView;

    private TextView titleView;

    private TextView backView;

    private TextView sendView;

    private ImagePicker imagePicker;

    /**
     * Target of the comment. It comes from the router cache on first launch or from saved state
     * after recreation, and it decides whether a presenter is created.
     */
    private Id commentEntity;

    /**
     * A non-empty prefix marks a reply: initViews switches the title to the reply text and gives
     * the prefix to the edit text.
     */
    private String replyPrefix;

    /**
     * Stays null when no entity was found, which is why onDestroy checks it.
     */
    private CommentPresenter commentPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment_layout);
        restoreArguments(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onInitViews() {
    }

    @Override
    protected void onInitData() {
    }

    protected void initViews() {
        editText = (CommentEditText) findViewById(R.id.comment_edit_text);
        picturesView = (CommentPicturesView) findViewById(R.id.comment_edit_pictures);
        picturesView.setOnPictureChangeListener(this);
        titleView = (TextView) findViewById(R.id.comment_title);
        backView = (TextView) findViewById(R.id.comment_back);
        sendView = (TextView) findViewById(R.id.comment_send);

        editText.setPrefix(replyPrefix);
        if (!TextUtils.isEmpty(replyPrefix)) {
            titleView.setText(getResources().getString(R.string.comment_reply));
        }
        picturesView.setEntity(commentEntity);

    }

    protected void bindListeners() {
        editText.setOnTextLengthChangeListener(this);
        backView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        imagePicker = ImagePickerHolder.create(9);
        // A fresh launch reads the entity from the router cache and the prefix from the query of
        // the launching intent's data Uri, so that intent must carry a Uri.
        if (savedInstanceState == null) {
            commentEntity = (Id) Router.getCache("key_comment_entity");
            replyPrefix = getIntent().getData().getQueryParameter("key_comment_reply_prefix");
        } else {
            // After recreation the same keys are read back from the bundle that
            // onSaveInstanceState filled.
            commentEntity = savedInstanceState.getParcelable("key_comment_entity");
            replyPrefix = savedInstanceState.getString("key_comment_reply_prefix");
        }
        if (commentEntity == null) {
            finish();
        } else {
            commentPresenter = new CommentPresenter(this, commentEntity);
        }
    }

    /**
     * Writes the entity and prefix under the keys restoreArguments reads, so a recreated activity
     * keeps its target and reply mode.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_comment_entity", commentEntity);
        outState.putString("key_comment_reply_prefix", replyPrefix);
    }

    /**
     * When the activity returns to the foreground, the picture strip is reset from the picker's
     * current selection, so images chosen on another screen appear here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug("image session size = " + imagePicker.getImages().size());
        picturesView.setImagePaths((ArrayList) imagePicker.getImages());
    }

    /**
     * Leaves at once when nothing is typed and no picture is attached. Otherwise it asks first,
     * and cancelling keeps the draft.
     */
    private void confirmExit() {
        if (editText.getLength() <= 0 && !picturesView.hasPictures()) {
            onBackPressed();
        } else {
            new ConfirmDialog(this, getResources().getString(R.string.comment_leave_confirm), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    onBackPressed();
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {

                }
            }).show();
        }
    }

    /**
     * The two listeners share one rule: send is enabled while there is text or a picture, and
     * disabled only when both are empty. For example, clearing the text while one picture remains
     * leaves send selected.
     */
    @Override
    public void onTextLengthChanged(int length) {
        if (length > 0) {
            sendView.setSelected(true);
        } else if (!picturesView.hasPictures()) {
            sendView.setSelected(false);
        }
    }

    @Override
    public void onPictureCountChanged(int count) {
        if (count > 0) {
            sendView.setSelected(true);
        } else if (editText.getLength() == 0) {
            sendView.setSelected(false);
        }
    }

    @Override
    public void onAddPictureClick() {
        openImagePicker();
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.comment_back:
                confirmExit();
                break;
            case R.id.comment_send:
                if (sendView.isSelected()) {
                    submitComment();
                }
                break;
        }
    }

    /**
     * The content is set on the presenter before the check. When isTextEmpty is true, the
     * presenter's empty handler runs even if pictures are selected. With pictures, each picked
     * path is added and uploadImagesAndSend is called instead of send.
     */
    private void submitComment() {
        commentPresenter.setContent(editText.getText());
        if (editText.isTextEmpty()) {
            commentPresenter.emptyHandler.handle();
        } else {
            List<Image> list = imagePicker.getImages();
            if (list != null && list.size() > 0) {
                for (Image image : list) {
                    commentPresenter.addImage(image.getPath());
                }
                commentPresenter.uploadImagesAndSend();
            } else {
                commentPresenter.send();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        hideKeyboardIfOutside(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only on ACTION_DOWN. The keyboard is hidden through the focused view's window token,
     * and both the view and the token are checked for null first.
     */
    private void hideKeyboardIfOutside(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if(isTouchOutside(getCurrentFocus(), ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * No focus, or focus on a view that is not an EditText, counts as outside. The bounds come
     * from the view's window location and size, and the comparisons are strict. For example, a
     * view at top 100 with height 50 treats y 120 as inside, but 100 and 150 as outside.
     */
    private boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if(view == null || !(view instanceof EditText)) {
            return true;
        }
        int[] leftTop = {0, 0};
        //get view position in window
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        if (motionEvent.getX() > left && motionEvent.getX() < right
                && motionEvent.getY() > top && motionEvent.getY() < bottom) {
            // click event is inside the view
            return false;
        } else {
            // click event is outside the view
            return true;
        }

    }

    /**
     * The picker is always created in restoreArguments, but the presenter exists only when an
     * entity was found.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagePicker != null) {
            imagePicker.release();
        }
        if (commentPresenter != null) {
            commentPresenter.release();
        }
    }

    /**
     * Request code 1 matches openImagePicker's request. A grant calls openImagePicker again, which
     * now passes the check and opens the picker; anything else shows a toast.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    ToastUtil.show(getActivity(), "当前没有媒体访问权限");
                }
                return;
            }
        }
    }

    /**
     * Storage write permission is required before the pictures view may pick an image.
     */
    private void openImagePicker() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            picturesView.pickPicture();
        }
    }

    /**
     * Turns off the exit transition and releases the picker here as well as in onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        imagePicker.release();
    }

}
