/*
 * Seek bar that floats a value hint in a PopupWindow above its thumb while the user drags.
 * Construction inflates the hint layout and builds a non-focusable popup. onStartTrackingTouch
 * shows the popup, onProgressChanged rewrites its text and moves it, and onStopTrackingTouch or
 * detaching from the window dismisses it. The text comes from the ProgressChangeListener when one
 * is set, and otherwise is the plain progress number. The popup shows only after setParentView has
 * supplied an anchor, and only while the context, which must be an Activity, is not finishing.
 */
package com.cytavel.evvivio.module.commandp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.cytavel.evvivio.R;

public class SeekBarHint extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private PopupWindow popupWindow;
    private TriangleRectangleTextView popupText;
    private View popupContentView;
    private ProgressChangeListener progressChangeListener;
    private Handler handler = new Handler();
    /**
     * Extra gap in px that getVerticalOffset adds above the bar. It stays 0 unless setPopupOffset
     * is called.
     */
    private int popupOffset;
    private View anchorView;


    public SeekBarHint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public SeekBarHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SeekBarHint(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        initPopup();
        attachLayoutListeners();
    }

    private void initPopup() {
        setOnSeekBarChangeListener(this);

        /**
         * 显示popupWindow中的内容，即'1','2'之类
         */
        String valueString = null;
        if (progressChangeListener != null) {
            // During construction setProgressChangeListener cannot have run yet, so the first text
            // is the plain progress.
            valueString = progressChangeListener.formatProgressText(this, getProgress());
        }

        // Set up popup window
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupContentView = inflater.inflate(R.layout.seekbar_with_hint, null);
        // Measuring with UNSPECIFIED specs gives the content its natural size, which the offset
        // calculations read before the popup is ever shown.
        popupContentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        popupText = (TriangleRectangleTextView) popupContentView.findViewById(R.id.popup_text);
        popupText.setText(valueString == null ? String.valueOf(getProgress()) : valueString);

        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * 当View被挂载到窗体时，监听View在窗体的布局
     */
    private void attachLayoutListeners() {
        // Handle layouts (global)
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        };

        // Attach layout listener while on screen, remove it while not
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Attach global layout listener
                getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Remove global layout listener
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                }

                // Dismiss popup when view is detached
                dismissPopup();
            }
        });
    }

    /**
     * Manually dismiss the popup window.
     */
    public void dismissPopup() {
        handler.removeCallbacksAndMessages(null);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示进度Popup的窗口
     */
    private void showPopup() {
        // Showing is skipped for a finishing activity or when no anchor is set.
        if (((Activity) getContext()).isFinishing() || anchorView==null) {
            return;
        }

        // Show the popup window at the specified location
        Point offset = getFollowHintOffset();
        // The popup is shown first at the anchor's origin and then moved relative to this bar.
        // Sizes of -1 keep the current width and height.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.update(this, offset.x, offset.y, -1, -1);
    }

    /**
     * @return 获取显示进度提示的位置（坐标）
     */
    private Point getFollowHintOffset() {
        int progress = getProgress();
        int oX = progressToOffsetX(progress);
        int oY = getVerticalOffset();

        return new Point(oX, oY);
    }

    protected int progressToX(int progress) {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Maps progress onto the padded track width. For example, 300 px available, max 100 and
        // progress 50 give 150.
        return (int) ((float) (available * progress) / (float) getMax());
    }

    /**
     * @return 计算出进度显示框的水平left偏移量
     */
    private int progressToOffsetX(int progress) {
        // Centres the popup over the thumb, then shifts it by half the track height. For example,
        // x 150, popup width 60 and height 40 give 150 - 30 + 20 = 140.
        return progressToX(progress) - popupContentView.getMeasuredWidth() / 2 + getRealHeight() / 2;
    }

    /**
     * @return 计算出进度显示框的垂直偏移量
     */
    private int getVerticalOffset() {
        // The value is negative so the popup sits above the bar. For example, height 40, popup
        // height 50 and offset 0 give -90.
        return -(getRealHeight() + popupContentView.getMeasuredHeight() +popupOffset);
    }

    /**
     * @return 获取SeekBar的实际高度
     */
    private int getRealHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        /** 改变需要显示的进度值 */
        String valueString = null;
        if (progressChangeListener != null) {
            valueString = progressChangeListener.formatProgressText(this, getProgress());
        }
        /** 改变进度显示*/
        popupText.setText(valueString == null ? String.valueOf(progress) : valueString);

        // Update position and value of popup
        Point offset = getFollowHintOffset();
        // Moves the popup with the thumb on every change.
        popupWindow.update(this, offset.x, offset.y, -1, -1);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        showPopup();
        if (progressChangeListener!=null){
            progressChangeListener.onSeekStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        dismissPopup();
        if (progressChangeListener!=null){
            progressChangeListener.onSeekStop();
        }
    }

    public interface ProgressChangeListener {
        String formatProgressText(SeekBarHint seekBarHint, int progress);
        void onSeekStart();
        void onSeekStop();
    }

    public void setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public void setParentView(View anchorView){
        this.anchorView=anchorView;
    }

    public void setPopupOffset(int popupOffset) {
        this.popupOffset = popupOffset;
    }
}
