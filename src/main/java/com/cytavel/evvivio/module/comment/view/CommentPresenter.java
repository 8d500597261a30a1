/*
 * Collects one comment: content and image paths are gathered first. uploadImagesAndSend then works
 * through the paths in order, and for each one asks for an upload token, uploads the file as a
 * form and stores the returned key, before send builds the request. The number of stored keys
 * doubles as the index of the next path, so the chain recurses through uploadNext until both lists
 * are the same size. Each answer checks activity first, and release clears it; any failure stops
 * the chain with a single toast.
 */
package com.cytavel.evvivio.module.comment.view;

import android.app.Activity;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.QiniuToken;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.notification.Target;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.ImageKeyUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends the comment written on the edit screen: on a post or a product, or as a reply to a comment
 * (entity a Comment, or a Target from a notification); a product's comments go to its item's
 * comments. Pictures are uploaded one after the other first; the
 * comment then carries their keys. When it is sent, the comment lists hear EventMessage 30 and the
 * screen closes.
 */
public class CommentPresenter {

    /**
     * Not final: release sets it to null, and each callback checks it before touching the screen.
     */
    private Activity activity;
    private final Id entity;
    private String content;
    /**
     * Keys are added in upload order, so the key at index i belongs to the path at index i.
     */
    private final List<String> imagePaths = new ArrayList<>();
    private final List<String> imageKeys = new ArrayList<>();

    /**
     * Told when the text is empty: nothing is sent.
     */
    public final EmptyHandler emptyHandler = new EmptyHandler();

    public CommentPresenter(Activity activity, Id entity) {
        this.activity = activity;
        this.entity = entity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addImage(String path) {
        imagePaths.add(path);
    }

    public void uploadImagesAndSend() {
        // Clearing the keys means a repeated call uploads every picture again, not only the ones
        // that failed before.
        imageKeys.clear();
        uploadNext();
    }

    private void uploadNext() {
        // With no images both sizes are 0 and the comment is sent at once; with two images the
        // third pass finds 2 == 2 and sends.
        if (imageKeys.size() == imagePaths.size()) {
            send();
            return;
        }
        // imageKeys.size() is the index of the next path; after one upload it is 1, the second
        // picture.
        final File file = new File(imagePaths.get(imageKeys.size()));
        final String key = ImageKeyUtil.createKey("image", file);
        ApiService.getUploadTokenService(activity).getUploadToken(key).subscribe(new RxSubscriber<BaseResult<QiniuToken>>() {
            @Override
            public void onNext(BaseResult<QiniuToken> result) {
                if (activity == null) {
                    return;
                }
                // The form carries the key chosen here, the token the server issued for that key,
                // and the file itself.
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("key", key)
                        .addFormDataPart("token", result.getData().getUptoken())
                        .addFormDataPart("file", file.getName(), RequestBody.create(MultipartBody.FORM, file))
                        .build();
                ApiService.getQiniuService(activity).upload(body).subscribe(new RxSubscriber<QiniuUploadInfo>() {
                    @Override
                    public void onNext(QiniuUploadInfo info) {
                        if (activity == null) {
                            return;
                        }
                        // The key the upload service returns is stored, not the one asked for; the
                        // next upload starts only after this one is stored.
                        imageKeys.add(info.getKey());
                        uploadNext();
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        onSendFailed();
                    }
                });
            }

            @Override
            protected void onFailure(int code, int errorCode, String message) {
                onSendFailed();
            }
        });
    }

    public void send() {
        String postId = entity.getId();
        // A product's comment goes to the item whose id is the product's own id.
        String itemId = entity instanceof Product ? postId : null;
        String replyToId = null;
        // A reply takes its post and item from the comment it answers, and that comment's id
        // becomes replyToId. A Target gives only the post, so its reply goes through the comment
        // service.
        if (entity instanceof Comment) {
            postId = ((Comment) entity).getPost_id();
            itemId = ((Comment) entity).getItemId();
            replyToId = entity.getId();
        } else if (entity instanceof Target) {
            postId = ((Target) entity).getPostId();
            replyToId = entity.getId();
        }
        // Keys are joined with commas, such as k1,k2; with no pictures, images is null rather than
        // an empty string.
        String images = imageKeys.isEmpty() ? null : TextUtils.join(",", imageKeys);
        (itemId != null ? ApiService.getProductService(activity).sendComment(itemId, content, replyToId, images)
                : ApiService.getCommentService(activity).sendComment(postId, content, replyToId, images))
                .subscribe(new RxSubscriber<BaseResult<Comment>>() {
                    @Override
                    public void onNext(BaseResult<Comment> result) {
                        // After release the comment still counts as sent, but nothing is shown,
                        // posted or closed.
                        if (activity != null) {
                            ToastUtil.show(activity, "评论成功");
                            // The comment the server returned travels as the event's payload.
                            EventBus.getDefault().post(new EventMessage(30, result.getData()));
                            activity.finish();
                        }
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String message) {
                        onSendFailed();
                    }
                });
    }

    private void onSendFailed() {
        if (activity != null) {
            ToastUtil.show(activity, "评论失败，请稍后再试");
        }
    }

    /**
     * The screen is closing: answers that arrive later change nothing.
     */
    public void release() {
        activity = null;
    }

    /**
     * An inner class, so handle uses whatever activity the presenter holds at the moment of the
     * call.
     */
    public class EmptyHandler {
        public void handle() {
            ToastUtil.show(activity, "评论内容不能为空");
        }
    }
}
