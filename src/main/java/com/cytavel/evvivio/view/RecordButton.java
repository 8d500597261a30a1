/*
 * A circular record and playback control. A long press on the inner ImageButton starts recording,
 * and lifting or cancelling that touch finishes it; once there is a recording, taps switch between
 * playing and pausing. currentStatus drives both the inner button's background (through
 * setRecordButtonStatus) and what onDraw paints: a growing, fading wave plus an animated rim while
 * recording, or a progress arc while playing or paused. onDraw calls invalidate at its end, so the
 * view redraws continuously and each frame moves the animations forward. Every user action is
 * reported through OnRecordListener, and the static isRecordEventEnable flag gates taps.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.utils.ScreenConf;

public class RecordButton extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{

    private ImageButton button;
    private ImageButton resetButton;
    private RelativeLayout rootLayout;
    private TextView timeText;
    private TextView hintText;

    /**
     * Assumed side length of the drawing area; every circle and the arc are centred at mViewWidth
     * / 2 rather than at the measured size.
     */
    private int mViewWidth = ScreenConf.dpToPx(235);
    private Paint mMainColorPaint;
    private Paint mRimColorPaint;
    private Paint mWaveColorPaint;
    private RectF mOval;

    /**
     * Current rim radius, moved by dpToPx(3) per frame toward mRimTargetRadius while recording;
     * mRimTargetRadius is 0 until setTargetRadius is called.
     */
    private int rimRadius = ScreenConf.dpToPx(36);
    private int mRimTargetRadius;
    private int mProgressStrokeWidth = ScreenConf.dpToPx(4);
    /**
     * Wave ring radius and alpha both advance on every RECORDING frame and are reset together in
     * onDraw.
     */
    private int mWaveRadius = ScreenConf.dpToPx(36);
    private int mWaveAlpha = 255;

    private RecordButtonStatus currentStatus = RecordButtonStatus.RECORDABLE;
    private int progress = 0;
    private boolean isLongPressed = false;
    /**
     * Static, so this tap gate is shared by every RecordButton instance; it starts false, so taps
     * are ignored until the first onDraw or the delay thread sets it.
     */
    private static boolean isRecordEventEnable = false;
    /**
     * When true, the PLAYABLE state draws no progress arc.
     */
    private boolean isFinished = false;

    private OnRecordListener mOnRecordListener = null;

    /**
     * PLAYABLE_NORMAL is not handled by any switch here, so it draws nothing and leaves the
     * background unchanged.
     */
    public enum RecordButtonStatus {
        RECORDABLE,
        PLAYABLE,
        PLAYABLE_NORMAL,
        PAUSEABLE,
        RECORDING,
    }

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates widget_record_button into this layout and attaches all three listeners to the inner
     * button, not to this layout; every constructor runs it, so the child views exist before any
     * setter is used.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_record_button, this);

        rootLayout = (RelativeLayout) findViewById(R.id.record_button_rootlayout);
        button = (ImageButton) findViewById(R.id.record_button_button);
        resetButton = (ImageButton) findViewById(R.id.re_record);
        timeText = (TextView) findViewById(R.id.time_record);
        hintText = (TextView) findViewById(R.id.hint_text);

        mMainColorPaint = new Paint();
        mMainColorPaint.setAntiAlias(true);
        mMainColorPaint.setColor(getResources().getColor(R.color.record_progress));
        mMainColorPaint.setStrokeWidth(mProgressStrokeWidth);
        mMainColorPaint.setStyle(Paint.Style.STROKE);

        mRimColorPaint = new Paint();
        mRimColorPaint.setAntiAlias(true);
        mRimColorPaint.setColor(getResources().getColor(R.color.main_color));
        mRimColorPaint.setStrokeWidth(mProgressStrokeWidth);
        mRimColorPaint.setStyle(Paint.Style.STROKE);

        mWaveColorPaint = new Paint();
        mWaveColorPaint.setAntiAlias(true);
        mWaveColorPaint.setColor(getResources().getColor(R.color.main_color));
        mWaveColorPaint.setStrokeWidth(ScreenConf.dpToPx(1));
        mWaveColorPaint.setStyle(Paint.Style.STROKE);

        // The arc's bounding square is centred on the view centre with a half-side of dpToPx(45);
        // for example, with dpToPx(n) = n and width 235, the centre is 117 and the square spans 72
        // to 162 on both axes.
        int x = mViewWidth / 2 - ScreenConf.dpToPx(45);
        int y = mViewWidth / 2 - ScreenConf.dpToPx(45);
        int width = mViewWidth / 2 + ScreenConf.dpToPx(45);
        int height = mViewWidth / 2 + ScreenConf.dpToPx(45);
        mOval = new RectF(x, y, width, height);

        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        button.setOnTouchListener(this);

        // ViewGroups skip onDraw by default; this enables it so the rim, wave and arc are painted.
        setWillNotDraw(false);
    }

    public ImageButton getResetButton() {
        return resetButton;
    }
    public TextView getTimeText() {
        return timeText;
    }

    public TextView getHintText() {
        return hintText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (currentStatus) {
            case RECORDING:
                // Moves toward the target one dpToPx(3) step per frame; setTargetRadius rounds the
                // target to a multiple of that step.
                if (rimRadius < mRimTargetRadius) {
                    rimRadius += ScreenConf.dpToPx(3);
                } else if (rimRadius > mRimTargetRadius) {
                    rimRadius -= ScreenConf.dpToPx(3);
                }
                // A stroke is centred on its path, so subtracting the stroke width keeps the rim's
                // outer edge inside rimRadius.
                canvas.drawCircle(mViewWidth / 2, mViewWidth / 2, rimRadius - mProgressStrokeWidth,
                        mRimColorPaint);

                mWaveColorPaint.setAlpha(mWaveAlpha);
                canvas.drawCircle(mViewWidth / 2, mViewWidth / 2, mWaveRadius, mWaveColorPaint);
                // Each frame the wave grows by dpToPx(1) and fades by 3 alpha. With dpToPx(1) = 1
                // and width 235 it goes from 36 to 117, about 81 frames, ending near alpha 12
                // before the reset.
                mWaveRadius += ScreenConf.dpToPx(1);
                mWaveAlpha -= 3;

                if (mWaveRadius >= (mViewWidth / 2)) {
                    mWaveRadius = ScreenConf.dpToPx(36);
                    mWaveAlpha = 255;
                }

                break;
            case PAUSEABLE:
                // progress is a sweep angle in degrees, starting at -90 (the top) and running
                // clockwise; for example, 90 draws the quarter from 12 to 3 o'clock.
                canvas.drawArc(mOval, -90, progress, false, mMainColorPaint);
                break;
            case PLAYABLE:
                if (!isFinished) {
                    canvas.drawArc(mOval, -90, progress, false, mMainColorPaint);
                }
                break;
        }

        // Requesting another frame at the end of every draw keeps the animations running in all
        // states, and each frame also reopens the tap gate.
        invalidate();
        isRecordEventEnable = true;
    }

    /**
     * Only stores the value; the continuous redraw picks it up on the next frame.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Backgrounds go to the inner button through the overridden setBackgroundResource.
     */
    public void setRecordButtonStatus(RecordButtonStatus recordButtonStatus) {
        this.currentStatus = recordButtonStatus;

        switch (currentStatus) {
            case RECORDING:
                setBackgroundResource(R.drawable.ic_record_press);
                break;
            case PAUSEABLE:
                setBackgroundResource(R.drawable.pause_button);
                break;
            case PLAYABLE:
                setBackgroundResource(R.drawable.play_button);
                break;
            case RECORDABLE:
                setBackgroundResource(R.drawable.ic_record_normal);
                break;
        }

        invalidate();
    }

    public void setTargetRadius(int radius) {
        // Clamps the requested radius: below dpToPx(55) it snaps to the starting dpToPx(36), above
        // dpToPx(110) it is fixed at dpToPx(111), and otherwise it is rounded down to a multiple
        // of dpToPx(3). With dpToPx(n) = n, 80 becomes 80 - 80 % 3 = 78, and 40 becomes 36.
        mRimTargetRadius = radius < ScreenConf.dpToPx(55) ? ScreenConf.dpToPx(36)
                : radius > ScreenConf.dpToPx(110) ? ScreenConf.dpToPx(111)
                : radius - (radius % ScreenConf.dpToPx(3));
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the gate is closed. mOnRecordListener is dereferenced without a
        // null check, so it must be set before the button is used.
        if (isRecordEventEnable) {

            switch (currentStatus) {
                case PAUSEABLE:
                    mOnRecordListener.onPausePlay();
                    setRecordButtonStatus(RecordButtonStatus.PLAYABLE);
                    break;
                case PLAYABLE:
                    mOnRecordListener.onStartPlay();
                    setRecordButtonStatus(RecordButtonStatus.PAUSEABLE);
                    break;
                case RECORDING:
                    setBackgroundResource(R.drawable.ic_record_press);
                    break;
                // A plain tap in RECORDABLE does not record; it only closes the gate and schedules
                // it to reopen after 300 ms.
                case RECORDABLE:
                    isRecordEventEnable = false;
                    setRecordEventEnable();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        button.setBackgroundResource(resid);
    }

    /**
     * Reopens the tap gate from a background thread after sleeping 300 ms; if the sleep is
     * interrupted, the exception is printed and the flag is still set.
     */
    private static void setRecordEventEnable() {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRecordEventEnable = true;
            }
        };

        t.start();
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result;

        switch (currentStatus) {
            case PAUSEABLE:
                result = false;
                break;
            case PLAYABLE:
                result = false ;
                break;
            case RECORDABLE:
                mOnRecordListener.onStartRecord();
                // Marks the press so onTouch knows the following release ends the recording.
                isLongPressed = true;
                isRecordEventEnable = false;
                setRecordEventEnable();
                setRecordButtonStatus(RecordButtonStatus.RECORDING);
                result = true;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;

        // Only a release or cancel that follows a recording long press finishes the recording.
        // Other events return false, so the inner button's own click and long-click handling still
        // runs.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && isLongPressed) {
            isRecordEventEnable = false;
            setPressed(false);
            isLongPressed = false;
            // currentStatus is not changed here and stays RECORDING until setRecordButtonStatus is
            // called.
            mOnRecordListener.onFinishRecord();
            setRecordEventEnable();

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public interface OnRecordListener {
        public void onStartRecord();

        public void onFinishRecord();

        public void onPausePlay();

        public void onStartPlay();
    }

    /**
     * Read only by the PLAYABLE branch of onDraw.
     */
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
}
