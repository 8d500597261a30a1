/*
 * Animated growth bar for the member level. setLevel chooses the pair of levels to label, with 7
 * treated as the top, and passes the growth range to updateProgress. updateProgress stores the
 * range, sets the bar maximum and animates the progress from 0 to the current value over two
 * seconds. Every progress change, from the animation or from a touch, goes through the change
 * listener. The listener updates the current and needed growth labels and moves the hint boxes
 * after the thumb, reading the range fields that updateProgress stores.
 */
package com.cytavel.evvivio.module.biz.membercenter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytavel.evvivio.module.biz.membercenter.R;
import com.cytavel.evvivio.module.biz.membercenter.util.MemberGradeIcons;

public class MemberSeekBarLayout extends RelativeLayout {

    private SeekBar seekBar;
    private TextView startGvip;
    private TextView endGvip;
    private TextView startValue;
    private TextView endValue;
    private TextView currentGrowth;
    private TextView needGrowth;

    private View rightGradeContainer;
    private View seekTopHintContainer;
    private View seekBottomHintContainer;

    /**
     * Growth at the start of the range, as set by updateProgress. It is a growth value, not a
     * level number.
     */
    private int startLevel;
    private int endLevel;
    private ValueAnimator animator;
    private int progressMax;
    private int currentValue;

    public MemberSeekBarLayout(Context context) {
        super(context);

        initViews();
    }

    public MemberSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MemberSeekBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.member_seek_bar_layout, this, true);

        seekBar = (SeekBar) findViewById(R.id.growth_seek_bar);
        startGvip = (TextView)findViewById(R.id.start_gvip);
        endGvip = (TextView)findViewById(R.id.end_gvip);
        startValue = (TextView)findViewById(R.id.start_value);
        endValue = (TextView)findViewById(R.id.end_value);
        currentGrowth = (TextView)findViewById(R.id.current_growth);
        needGrowth = (TextView)findViewById(R.id.need_growth);
        rightGradeContainer = findViewById(R.id.right_grade_container);
        seekTopHintContainer = findViewById(R.id.seek_top_hint_container);
        seekBottomHintContainer = findViewById(R.id.seek_bottom_hint_container);

        seekBar.setPadding(0, 0, 0, 0);
        // The hint boxes are measured once with unspecified size, so their measured widths can be
        // used for positioning in the listener before any layout pass.
        seekTopHintContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        seekBottomHintContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Pixel offset of the thumb for the current progress
                int width = (seekBar.getWidth() - seekBar.getThumbOffset() * 2);
                // Multiplying before dividing keeps integer precision. Example: a usable width of
                // 300 px, max 200 and progress 50 give x = 75.
                int x = width * progress / seekBar.getMax();
                // The absolute growth reached. Example: range 1000 to 3000 at progress 500 shows
                // 1500 here and 1500 as needed below.
                currentGrowth.setText(String.valueOf(startLevel + progress));
                needGrowth.setText(String.valueOf(endLevel - startLevel - progress));
                seekTopHintContainer.setX(seekTopHintContainer.getMeasuredWidth() / 2 + x);
                // The bottom hint only moves right: it is moved only when its new position lies
                // past its current X.
                if (seekBottomHintContainer.getMeasuredWidth() / 2 + x > seekBottomHintContainer.getX()) {
                    seekBottomHintContainer.setX(x + seekBottomHintContainer.getMeasuredWidth() / 2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void setLevel(int level, int levelValue, int growth) {

        // Level 7 labels the range 6 to 7 and selects the right grade container. Any other level
        // labels the range level to level + 1.
        startGvip.setText(String.valueOf(level == 7 ? level - 1 : level));
        endGvip.setText(String.valueOf(level == 7 ? level : level + 1));
        rightGradeContainer.setSelected(level == 7);

        int floor = MemberGradeIcons.getLevelStartGrowth(level);
        // The range ends at the current growth plus the growth argument, e.g. levelValue 1200 and
        // growth 800 give 2000.
        int ceil = levelValue + growth;
        int current = levelValue;

        updateProgress(floor, ceil, current);
    }

    private void updateProgress(int startLevel, int endLevel, int currentValue) {
        this.startLevel = startLevel;
        this.endLevel = endLevel;
        this.currentValue = currentValue;

        startValue.setText(String.valueOf(startLevel));
        // Range ends above 10000 are shown as "10000+".
        endValue.setText(endLevel > 10000 ? "10000+" : String.valueOf(endLevel));
        seekBar.setMax(this.endLevel - this.startLevel);
        // Animation target relative to the range start. Example: floor 1000, current 1200 and ceil
        // 2000 give progress 200 out of a max of 1000.
        progressMax = this.currentValue - this.startLevel;

        if (animator != null) {
            // Cancelling the earlier animation keeps two animators from driving the bar when
            // setLevel is called again.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, progressMax);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(value);

            }
        });
        animator.setDuration(2000L);
        animator.start();

        // Progress stays at zero here, so the hints and labels are set directly
        if (currentValue - startLevel == 0) {
            seekTopHintContainer.setVisibility(VISIBLE);
            seekBottomHintContainer.setVisibility(VISIBLE);

            // At zero progress these show the absolute current growth and the remainder up to the
            // range end.
            currentGrowth.setText(String.valueOf(currentValue));
            needGrowth.setText(String.valueOf(this.endLevel - currentValue));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            // Stopping the animation here means it no longer sets progress on a bar that has left
            // the window.
            animator.cancel();
        }
    }
}
