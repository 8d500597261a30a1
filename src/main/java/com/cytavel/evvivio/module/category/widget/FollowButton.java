/*
 * Builds a follow button for a column in code from an icon and a label, styled by XML attributes
 * with fallbacks. A click sends users with no current user to login; otherwise the selected state
 * decides the action: unselected logs a "follow_column" analytics event and calls the follow API,
 * selected opens a confirmation dialog whose confirm logs "unfollow_column" and calls the unfollow
 * API. Successful requests are announced on the default EventBus as codes 23 and 24 carrying a
 * FollowInfo. Nothing here changes the selected state after a request, so callers set it through
 * setSelected. setColumn must be called first, since every request and event uses the stored
 * column id.
 */
package com.cytavel.evvivio.module.category.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.FollowInfo;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class FollowButton extends LinearLayout implements View.OnClickListener {

    /**
     * Read once from attributes; it picks the shadow colour for the label text and turns the label
     * shadow on in the selected state.
     */
    private boolean shadowEnabled;
    private String columnId;
    private String columnName;
    private ImageView icon;
    private TextView label;
    /**
     * Built on first use and reused; its listener reads columnId and columnName at confirm time,
     * so a later setColumn is still honoured.
     */
    private ConfirmDialog unfollowDialog;

    public FollowButton(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // Missing attributes fall back to the defaults given in each read below, for example a red
        // add icon and a white shadow colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowButton, defStyleAttr, 0);
        shadowEnabled = a.getBoolean(R.styleable.FollowButton_followShadowEnabled, false);
        int buttonBg = a.getResourceId(R.styleable.FollowButton_followBackground, R.drawable.selector_red_and_grey_rectangle);
        int buttonIcon = a.getResourceId(R.styleable.FollowButton_followIcon, R.drawable.icon_add_red);
        ColorStateList textColor = a.getColorStateList(R.styleable.FollowButton_followTextColor);
        int shadowColor = a.getColor(R.styleable.FollowButton_followShadowColor, getResources().getColor(R.color.white));

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(buttonBg);

        icon = new ImageView(context);
        icon.setImageResource(buttonIcon);
        // The icon is an 8dp square with a 2dp right margin separating it from the label.
        LinearLayout.LayoutParams params = new LayoutParams(DensityUtil.dp2px(8f), DensityUtil.dp2px(8f));
        params.setMargins(0, 0, DensityUtil.dp2px(2f), 0);
        icon.setLayoutParams(params);
        addView(icon);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setGravity(Gravity.CENTER);
        label.setText(getResources().getString(R.string.add_follow));
        // Shadow mode overrides followTextColor; with neither, the label keeps the TextView's
        // default colour.
        if (shadowEnabled) {
            label.setTextColor(shadowColor);
        } else if (textColor != null) {
            label.setTextColor(textColor);
        }
        // Must come after icon and label are created, because the setSelected override uses both
        // to set the text and icon visibility.
        setSelected(false);
        addView(label);

        setOnClickListener(this);

        // Recycled only after every attribute has been read from it.
        a.recycle();

    }

    /**
     * Inner class so it can reach columnId and the view's context when the follow request
     * succeeds.
     */
    class FollowResultCallback extends RxSubscriber<BaseResult> {

        @Override
        protected void onFailure(int code, int status, String errorMsg) {

        }

        @Override
        public void onNext(BaseResult baseResult) {
            onFollowSuccess(baseResult);
        }

        public void onFollowSuccess(BaseResult UselessResponse) {
            showToast(getContext().getString(R.string.success_follow));
            // Code 23 with FollowInfo(columnId, true) announces the follow to listeners.
            EventBus.getDefault().post(new EventMessage(23, new FollowInfo(columnId, true)));
        }
    }

    /**
     * Stores the id and name used by the follow and unfollow requests and by both analytics
     * events.
     */
    public void setColumn(String columnId, String columnName) {
        this.columnId = columnId;
        this.columnName = columnName;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

        LocalConfig localConfig = LocalConfig.getInstance(getContext());
        // A null current user means not logged in, so no request is made.
        if (null == localConfig.getCurrentUser()) {
            // not login, tip to login
            Router.login(getContext());
        } else {
            // The selected state stands for "already followed".
            if (!isSelected()) {
                // follow this column
                BiEventBuilder.create(view.getContext(), "follow_column").setColumnId(columnId)
                        .setColumn_name(columnName).commit();
                ApiService.getColumnService(getContext()).followColumn(columnId).subscribe(new FollowResultCallback());
            } else {
                showUnfollowDialog();
            }
        }
    }

    /**
     * Unfollowing always goes through this confirmation; cancel does nothing.
     */
    private void showUnfollowDialog() {
        if (unfollowDialog == null) {
            unfollowDialog = new ConfirmDialog(getContext(), getResources()
                    .getString(R.string.confirm_to_unfollow_conlumn),
                    new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            BiEventBuilder.create(getContext(), "unfollow_column")
                                    .setColumnId(columnId)
                                    .setColumn_name(columnName)
                                    .commit();
                            ApiService.getColumnService(getContext()).unfollowColumn(columnId)
                                    .subscribe(new RxSubscriber<BaseResult>() {
                                        @Override
                                        public void onNext(BaseResult baseResult) {
                                            onUnfollowSuccess(baseResult);
                                        }

                                        @Override
                                        protected void onFailure(int code, int status,
                                                String errorMsg) {
                                        }

                                        public void onUnfollowSuccess(BaseResult UselessResponse) {
                                            // Code 24 with FollowInfo(columnId, false) announces
                                            // the unfollow to listeners.
                                            EventBus.getDefault().post(
                                                    new EventMessage(24, new FollowInfo(columnId,
                                                            false)));
                                        }
                                    });
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                        }
                    });

            unfollowDialog.setConfirmText(getResources().getString(R.string.confirm));
            unfollowDialog.setCancelText(getResources().getString(R.string.cancel));
        }
        unfollowDialog.show();
    }

    /**
     * Example: selected shows the already_follow text and hides the add icon; unselected shows
     * add_follow with the icon.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        label.setSelected(selected);
        if (selected) {
            label.setText(getResources().getString(R.string.already_follow));
            icon.setVisibility(View.GONE);
        } else {
            label.setText(getResources().getString(R.string.add_follow));
            icon.setVisibility(View.VISIBLE);
        }
        if (shadowEnabled) {
            if (selected) {
                // Radius 1 and offset (1, 1) draw the shadow when selected; radius 0 in the other
                // branch turns it off.
                label.setShadowLayer(1f, 1f, 1f, getResources().getColor(R.color.black_shadow));
            } else {
                label.setShadowLayer(0f, 0f, 0f, getResources().getColor(R.color.black_shadow));
            }
        }
    }

    private void showToast(String s) {
        Toast.makeText(getContext().getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

}
