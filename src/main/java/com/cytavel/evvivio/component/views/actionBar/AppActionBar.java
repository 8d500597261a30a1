package com.cytavel.evvivio.component.views.actionBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

/**
 * The title bar of every LwsBaseActivity screen (found there as R.id.app_action_bar). Its children
 * are built in code: a background view, a bottom divider, the back icon on the left, the title in
 * the centre, and on the right either a text option or an icon (with an optional second icon left
 * of it). Clicks on the right views reach the listener with the view itself, so a screen's onClick
 * tells them apart by R.id.action_bar_right_title, R.id.action_bar_right_icon and
 * R.id.action_bar_right_sub_icon. The back icon (R.id.action_bar_left_icon) finishes the activity
 * unless a listener was given for it.
 */
public class AppActionBar extends AbsActionBar {

    private static final int HEIGHT_DP = 48;

    private View backgroundView;

    private View dividerView;

    private ImageView leftIcon;

    private TextView titleView;

    private TextView rightTitle;

    private ImageView rightIcon;

    private ImageView rightSubIcon;

    private OnClickListener leftListener;

    private OnClickListener rightTitleListener;

    private OnClickListener rightIconListener;

    private OnClickListener rightSubIconListener;

    public AppActionBar(Context context) {
        super(context);
    }

    public AppActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Builds the children in code instead of inflating getLayoutId().
     */
    @Override
    public void initView(Context context) {
        setMinimumHeight(dp(HEIGHT_DP));

        backgroundView = new View(context);
        backgroundView.setId(R.id.action_bar_background);
        addView(backgroundView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        dividerView = new View(context);
        dividerView.setId(R.id.action_bar_divider);
        LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(dividerView, dividerParams);

        leftIcon = new ImageView(context);
        leftIcon.setId(R.id.action_bar_left_icon);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftIcon.setPadding(dp(12), 0, dp(12), 0);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(HEIGHT_DP));
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(leftIcon, leftParams);

        titleView = new TextView(context);
        titleView.setId(R.id.action_bar_center_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(dp(56), 0, dp(56), 0);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightIcon = new ImageView(context);
        rightIcon.setId(R.id.action_bar_right_icon);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setPadding(dp(12), 0, dp(12), 0);
        rightIcon.setVisibility(GONE);
        LayoutParams rightIconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(HEIGHT_DP));
        rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightIcon, rightIconParams);

        rightSubIcon = new ImageView(context);
        rightSubIcon.setId(R.id.action_bar_right_sub_icon);
        rightSubIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightSubIcon.setPadding(dp(12), 0, dp(4), 0);
        rightSubIcon.setVisibility(GONE);
        LayoutParams subIconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(HEIGHT_DP));
        subIconParams.addRule(RelativeLayout.LEFT_OF, R.id.action_bar_right_icon);
        subIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightSubIcon, subIconParams);

        rightTitle = new TextView(context);
        rightTitle.setId(R.id.action_bar_right_title);
        rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTitle.setSingleLine(true);
        rightTitle.setGravity(Gravity.CENTER);
        rightTitle.setPadding(dp(12), 0, dp(12), 0);
        rightTitle.setVisibility(GONE);
        LayoutParams rightTitleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(HEIGHT_DP));
        rightTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightTitle, rightTitleParams);

        setDefaultStyle();
    }

    @Override
    public void initListener() {
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        // A disabled right title ignores taps, also those made with performClick.
        rightTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled() && rightTitleListener != null) {
                    rightTitleListener.onClick(v);
                }
            }
        });
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightIconListener != null) {
                    rightIconListener.onClick(v);
                }
            }
        });
        rightSubIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSubIconListener != null) {
                    rightSubIconListener.onClick(v);
                }
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- title ----

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleResource(int resId) {
        setTitle(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    // ---- right side ----

    /**
     * Shows the text option on the right (in place of the right icon); its taps reach listener.
     */
    public void setRightTitle(int resId, OnClickListener listener) {
        setRightTitle(getResources().getString(resId), listener);
    }

    public void setRightTitle(String title, OnClickListener listener) {
        rightTitle.setText(title);
        rightTitleListener = listener;
        rightTitle.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        rightSubIcon.setVisibility(GONE);
    }

    public void setRightText(int resId, OnClickListener listener) {
        setRightTitle(resId, listener);
    }

    public void setRightOption(int resId, OnClickListener listener) {
        setRightTitle(resId, listener);
    }

    /**
     * Highlights the right text option (selected) or greys it; taps still reach the listener,
     * which reads the state back with getRightOptionSelected.
     */
    public void setRightOptionSelected(boolean selected) {
        rightTitle.setSelected(selected);
    }

    public boolean getRightOptionSelected() {
        return rightTitle.isSelected();
    }

    public void setRightTitleEnabled(boolean enabled) {
        rightTitle.setEnabled(enabled);
    }

    public void setRightEnabled(boolean enabled) {
        setRightTitleEnabled(enabled);
    }

    /**
     * Shows the right text option. When no listener was given for it and the screen itself listens
     * for clicks, its taps go to the screen; an empty text becomes R.string.done.
     */
    public void showRightTitle() {
        if (rightTitleListener == null && getContext() instanceof OnClickListener) {
            rightTitleListener = (OnClickListener) getContext();
        }
        if (TextUtils.isEmpty(rightTitle.getText())) {
            rightTitle.setText(R.string.done);
        }
        rightTitle.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        rightSubIcon.setVisibility(GONE);
    }

    public void hideRightTitle() {
        rightTitle.setVisibility(GONE);
    }

    /**
     * Shows the icon on the right (in place of the text option); its taps reach listener.
     */
    public void setRightIcon(int resId, OnClickListener listener) {
        rightIcon.setImageResource(resId);
        rightIconListener = listener;
        rightIcon.setVisibility(VISIBLE);
        rightTitle.setVisibility(GONE);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        setRightIcon(resId, listener);
    }

    /**
     * A second icon left of the right icon.
     */
    public void setRightSubIcon(int resId, OnClickListener listener) {
        rightSubIcon.setImageResource(resId);
        rightSubIconListener = listener;
        rightSubIcon.setVisibility(VISIBLE);
    }

    // ---- left / back ----

    /**
     * A null listener keeps the default: the tap finishes the activity.
     */
    public void setLeftIcon(int resId, OnClickListener listener) {
        leftIcon.setImageResource(resId);
        leftListener = listener;
        leftIcon.setVisibility(VISIBLE);
    }

    public void setLeftButton(int resId, OnClickListener listener) {
        setLeftIcon(resId, listener);
    }

    public void setBackIcon(int resId, OnClickListener listener) {
        setLeftIcon(resId, listener);
    }

    public void hideBackButton() {
        leftIcon.setVisibility(GONE);
    }

    // ---- look ----

    @Override
    public void setBackgroundAlpha(int alpha) {
        setBackgroundAlpha(alpha, true);
    }

    /**
     * Fades background and divider to alpha (0..255). With fadeContent the title fades along, and
     * the icons take their selected look (the one drawn over pictures) while alpha is at most 153
     * (60%); without it title and icons are left as they are.
     */
    public void setBackgroundAlpha(int alpha, boolean fadeContent) {
        backgroundView.setBackgroundColor(getResources().getColor(R.color.new_action_bar_bg_color));
        backgroundView.getBackground().setAlpha(alpha);
        dividerView.setBackgroundColor(getResources().getColor(R.color.grey_f0e6e6));
        dividerView.getBackground().setAlpha(alpha);
        if (fadeContent) {
            int color = getResources().getColor(R.color.new_action_bar_text_color_default);
            titleView.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            boolean overPicture = alpha <= 153;
            leftIcon.setSelected(overPicture);
            rightIcon.setSelected(overPicture);
            rightSubIcon.setSelected(overPicture);
        }
    }

    public void setDiveLineVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * White title and right text on a transparent bar without divider, for screens with a coloured
     * header under the bar.
     */
    public void setWhiteStyle() {
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        dividerView.setVisibility(GONE);
        titleView.setTextColor(getResources().getColor(R.color.white));
        rightTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * One bar high, whatever height the layout gives the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(HEIGHT_DP), MeasureSpec.EXACTLY));
    }

    /**
     * Background and divider vanish; title and icons stay.
     */
    public void setTransparent() {
        backgroundView.setBackgroundColor(Color.TRANSPARENT);
        dividerView.setVisibility(GONE);
    }

    /**
     * Lets the bar lie over the content: a sibling laid out below the bar moves up under it, and
     * the bar is drawn on top.
     */
    public void setOverlayMode() {
        if (getParent() instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
                    if (params.getRules()[RelativeLayout.BELOW] == getId()) {
                        params.addRule(RelativeLayout.BELOW, 0);
                        child.setLayoutParams(params);
                    }
                }
            }
        }
        bringToFront();
    }

    /**
     * The plain look: opaque background, divider, dark title, back icon shown, right text coloured
     * by its selected state.
     */
    public void setDefaultStyle() {
        backgroundView.setBackgroundColor(getResources().getColor(R.color.new_action_bar_bg_color));
        dividerView.setBackgroundColor(getResources().getColor(R.color.grey_f0e6e6));
        dividerView.setVisibility(VISIBLE);
        titleView.setTextColor(getResources().getColor(R.color.new_action_bar_text_color_default));
        rightTitle.setTextColor(getResources().getColorStateList(R.color.selector_action_bar_black_red));
        if (leftIcon.getDrawable() == null) {
            leftIcon.setImageResource(R.drawable.selector_icon_back);
        }
        leftIcon.setSelected(false);
        rightIcon.setSelected(false);
        rightSubIcon.setSelected(false);
        leftIcon.setVisibility(VISIBLE);
    }

    public void restoreDefaultStyle() {
        setDefaultStyle();
    }

    /**
     * Batch mode: the back icon goes, so the right text option (Done) is the way out.
     */
    public void applyBatchStyle() {
        leftIcon.setVisibility(GONE);
    }
}
