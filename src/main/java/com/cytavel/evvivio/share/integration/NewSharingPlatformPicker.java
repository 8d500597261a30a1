/*
 * Bottom popup that lets the user pick a share target and reports the pick to a listener. create
 * inflates dialog_share against the activity's root view, optionally sets its title, and stores
 * the listener; onPrepareView wires the seven buttons to onClick. A click maps its view id to a
 * NewSharingPlatforms constant and lets the listener veto first, then closes the popup. The cancel
 * button and any call to dismiss() report onCancel instead.
 */
package com.cytavel.evvivio.share.integration;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.popup.base.DimRootPopupWindow;
import com.cytavel.evvivio.share.NewSharingPlatforms;
import com.cytavel.evvivio.share.base.NewSharingPlatform;

public class NewSharingPlatformPicker extends DimRootPopupWindow implements View.OnClickListener {

    private OnSharingPlatformSelectedListener mListener;

    /**
     * The listener must be non-null, because onClick and dismiss call it without a check.
     */
    public static NewSharingPlatformPicker create(Activity context,
                                                  @NonNull OnSharingPlatformSelectedListener listener) {
        View root = context.findViewById(android.R.id.content).getRootView();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share,
                (ViewGroup) root, false);
        NewSharingPlatformPicker shareMenu = new NewSharingPlatformPicker(root, view);
        shareMenu.setListener(listener);
        return shareMenu;
    }

    public static NewSharingPlatformPicker create(Activity context, String title,
                                                  @NonNull OnSharingPlatformSelectedListener listener) {
        // A null or empty title falls back to the two-argument create, which keeps the layout's
        // own title.
        if(TextUtils.isEmpty(title)) {
            return create(context, listener);
        }else {
            View root = context.findViewById(android.R.id.content).getRootView();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share,
                    (ViewGroup) root, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            NewSharingPlatformPicker shareMenu = new NewSharingPlatformPicker(root, view);
            shareMenu.setListener(listener);
            return shareMenu;
        }
    }

    private NewSharingPlatformPicker(View root, View view) {
        super(root, view);
    }

    @Override
    public void onPrepareView(View view) {
        super.onPrepareView(view);

        // Every id here must exist in dialog_share, or findViewById returns null and the loop
        // throws.
        int[] clickId = new int[] {R.id.action_share_wechat, R.id.action_share_wechat_timeline,
                R.id.action_share_sina_weibo, R.id.action_share_tencent_qzone,
                R.id.action_share_tencent_qq, R.id.action_share_clipboard, R.id.action_cancel};

        for(int id : clickId) {
            view.findViewById(id).setOnClickListener(this);
        }

        setDimRoot(128);
        setAnimationStyle(R.style.PullUpDownPopupAnimation);
    }

    public void setListener(OnSharingPlatformSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.action_cancel) {
            dismiss();
        }else {
            // Returning true aborts the pick: no platform is reported and the popup stays open.
            if(mListener.beforePlatformSelected()) return;

            // Cancel is handled above, so each other registered id has a case here.
            switch (v.getId()) {
                case R.id.action_share_wechat:
                    mListener.onPlatformSelected(NewSharingPlatforms.WECHAT);
                    break;
                case R.id.action_share_wechat_timeline:
                    mListener.onPlatformSelected(NewSharingPlatforms.WECHAT_TIMELINE);
                    break;
                case R.id.action_share_sina_weibo:
                    mListener.onPlatformSelected(NewSharingPlatforms.WEIBO);
                    break;
                case R.id.action_share_tencent_qq:
                    mListener.onPlatformSelected(NewSharingPlatforms.QQ);
                    break;
                case R.id.action_share_tencent_qzone:
                    mListener.onPlatformSelected(NewSharingPlatforms.QZONE);
                    break;
                case R.id.action_share_clipboard:
                    mListener.onPlatformSelected(NewSharingPlatforms.CLIPBOARD);
                    break;
            }

            // Calls the parent's dismiss to skip this class's override, so a completed pick does
            // not also fire onCancel.
            super.dismiss();
        }
    }

    /**
     * Anchored to the activity root view at bottom centre with no offset.
     */
    public void show() {
        showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Every close through this method, including the cancel button, tells the listener onCancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mListener.onCancel();
    }

    /**
     * beforePlatformSelected runs before onPlatformSelected and can stop it by returning true.
     */
    public interface OnSharingPlatformSelectedListener {
        boolean beforePlatformSelected();
        void onPlatformSelected(NewSharingPlatform platform);
        void onCancel();
    }
}
