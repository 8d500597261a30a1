/*
 * Drives one share from setup to result. create() gives a fresh agent, on() stores the content,
 * and to() stores the adapter and takes the platform from it. share, invite or shareCoupon then
 * show a progress dialog, have the platform parse the input, and send it with the adapter as
 * listener. The adapter is an inner class, so its callbacks use the agent's dialog helper, toast
 * flag and context to close the dialog, toast and pass the platform id to subclass hooks. Call
 * to() before any send method, and on() before share or shareCoupon.
 */
package com.cytavel.evvivio.share.integration;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.share.Constants;
import com.cytavel.evvivio.share.NewSharingPlatforms;
import com.cytavel.evvivio.share.SimpleSharingPlatform;
import com.cytavel.evvivio.share.base.NewSharingPlatform;
import com.cytavel.evvivio.util.CommonLog;
import com.cytavel.evvivio.util.IndeterminateLoadingDialogHelper;

import java.util.HashMap;

/**
 * Easy-to-use wrapper of sharing logic system.
 */
public class NewSharingAgent {

    /**
     * Always the adapter's platform, set in to(). It is null until then, which makes the send
     * methods throw and showToast do nothing.
     */
    private NewSharingPlatform mPlatform;
    /**
     * Set by each send method and read by showToast and sendSuccessShareAnalytic.
     */
    private Activity mContext;
    private Object mShareObject;
    private ShareAdapter mAdapter;
    private IndeterminateSharingDialogHelper mProgressDialogHelper;

    /**
     * Only gates the success toast; failure and cancel toasts always go through showToast.
     */
    private boolean showSuccessToast = true;

    private NewSharingAgent() {

    }

    public static NewSharingAgent create() {
        return new NewSharingAgent();
    }

    public NewSharingAgent on(Object object) {
        mShareObject = object;
        return this;
    }

    /**
     * Taking the platform from the adapter keeps the parser and the listener's platform id on the
     * same target; a null adapter throws here.
     */
    public NewSharingAgent to(ShareAdapter adapter) {
        mAdapter = adapter;
        mPlatform = adapter.getPlatform();
        return this;
    }

    /**
     * A new dialog helper replaces the old one on every call, so adapter callbacks and
     * dissmissDialog close the dialog of the latest send.
     */
    public void share(Activity context) {
        mContext = context;
        mProgressDialogHelper = new IndeterminateSharingDialogHelper(context);

        if (mPlatform != null && mAdapter != null) {
            mProgressDialogHelper.showDialog();
            final ShareParams shareParams = mPlatform.parse(mContext, mShareObject);
            mPlatform.send(context, shareParams, mAdapter);
        } else {
            throw new RuntimeException("make sure your share platform and share Adapter is not null");
        }

    }

    /**
     * Sends the given url through parseInvite; the object stored by on() is not used here.
     */
    public void invite(Activity activity, String url) {
        mContext = activity;
        mProgressDialogHelper = new IndeterminateSharingDialogHelper(activity);

        if (mPlatform != null && mAdapter != null) {
            mProgressDialogHelper.showDialog();
            ShareParams shareParams = mPlatform.parseInvite(mContext, url);
            mPlatform.send(activity, shareParams, mAdapter);
        } else {
            throw new RuntimeException("make sure your share platform and share Adapter is not null");
        }
    }

    /**
     * Same flow as share, but the stored object goes to parseCoupon.
     */
    public void shareCoupon(Activity activity) {
        mContext = activity;
        mProgressDialogHelper = new IndeterminateSharingDialogHelper(activity);

        if (mPlatform != null && mAdapter != null) {
            mProgressDialogHelper.showDialog();
            final ShareParams shareParams = mPlatform.parseCoupon(mContext, mShareObject);
            mPlatform.send(activity, shareParams, mAdapter);
        } else {
            throw new RuntimeException("make sure your share platform and share Adapter is not null");
        }
    }

    /**
     * A null message from createMessage means no toast, so a platform can silence any message
     * type.
     */
    private void showToast(int messageType, Object... params) {
        if(mPlatform != null && mContext != null) {
            final String message = mPlatform.createMessage(mContext, messageType, params);
            if(message != null) Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShowSuccessToast() {
        return showSuccessToast;
    }

    public void setShowSuccessToast(boolean showSuccessToast) {
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * Does nothing before the first send call, because the helper is created there.
     */
    public void dissmissDialog() {
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.dismissDialog();
        }
    }

    /**
     * Must be created through an agent instance. Its own mPlatform shadows the agent's field and
     * is the value that to() copies.
     */
    public abstract class ShareAdapter implements PlatformActionListener {
        private NewSharingPlatform mPlatform;
        private Object mParam;

        public ShareAdapter(NewSharingPlatform platforms, Object param) {
            mPlatform = platforms;
            mParam = param;
        }

        public NewSharingPlatform getPlatform() {
            return mPlatform;
        }

        public Object getParam() {
            return mParam;
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
            if(showSuccessToast) {
                showToast(NewSharingPlatform.MSG_SUCCESS);
            }
            // Uses the enclosing agent's helper, which a send call must already have created.
            mProgressDialogHelper.dismissDialog();

            // The platform id comes from a cast: any platform that is not a SimpleSharingPlatform
            // is treated as a NewSharingPlatforms, so other types fail here with
            // ClassCastException.
            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareComplete(((SimpleSharingPlatform)mPlatform).getPlatformId());
            } else {
                onShareComplete(((NewSharingPlatforms) mPlatform).getPlatformId());
            }
        }

        public abstract void onShareComplete(String platform);

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            showToast(NewSharingPlatform.MSG_FAILURE);
            mProgressDialogHelper.dismissDialog();

            // Reads throwable.getMessage(), so the platform must pass a non-null throwable.
            CommonLog.e("分享失败：" + throwable.getMessage());
            if (mPlatform instanceof SimpleSharingPlatform) {
                onShareFailure(((SimpleSharingPlatform)mPlatform).getPlatformId(), throwable);
            } else {
                onShareFailure(((NewSharingPlatforms) mPlatform).getPlatformId(), throwable);
            }
        }

        public abstract void onShareFailure(String platform, Throwable throwable);

        /**
         * Cancel has no subclass hook; it only toasts and closes the dialog.
         */
        @Override
        public void onCancel(Platform platform, int i) {
            showToast(NewSharingPlatform.MSG_CANCEL);
            mProgressDialogHelper.dismissDialog();
        }

        /**
         * Records an event in category "share" with value 0, labelled by the platform name from
         * Constants. Returns early when the label or the event name is empty, and reads the
         * agent's mContext, which a send call sets.
         */
        public void sendSuccessShareAnalytic(String platform, String eventName) {
            String eventLabel = Constants.parsePlatformName(platform);

            if(TextUtils.isEmpty(eventLabel) || TextUtils.isEmpty(eventName)) return;

            AnalyticsManager.getInstance(mContext).putEvent(eventName,
                    "share",
                    eventLabel,
                    0);
        }
    }

    /**
     * showDialog and dismissDialog map to the base helper's post and cancel, with the sharing note
     * as the dialog text.
     */
    public class IndeterminateSharingDialogHelper extends IndeterminateLoadingDialogHelper {
        public IndeterminateSharingDialogHelper(Context context) {
            super(context, R.string.dialog_note_sharing, 200L, 500L);
        }

        public void showDialog() {
            post();
        }

        public void dismissDialog() {
            cancel();
        }
    }
}
