/*
 * A ViewFlipper that cycles through a list of text notices, one TextView per item, sliding each in
 * upward and out downward. Text size, color, alignment, single-line mode, flip interval and
 * animation duration are read once from the MarqueeViewStyle attributes in the constructor.
 * showNotices stores a list and rebuilds the children from it, and it flips only when there is
 * more than one notice. Each child is tagged with its list index, which getPosition reads back
 * from the view being shown.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.biz.credit.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalViewFlipper extends ViewFlipper {

    private boolean animDurationSet = false;// 是否设置了动画播放时间
    private int interval = 2000;// 两次动画之间间隔时间，毫秒
    private int animDuration = 500;// 动画播放时间，毫秒

    /**
     * In sp, because TextView.setTextSize(float) takes sp.
     */
    private int textSize = 11; // 字体大小
    private int textColor = 0xFFFFFFFF;// 字体颜色
    private int defaultTextSize = DensityUtil.dpToPx(14.0F);
    private boolean singleLine = false;
    /**
     * Replaced from the mvGravity attribute when it is 0, 1 or 2.
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    /**
     * Stored as given, not copied; changes to the list show up at the next refresh.
     */
    private List<? extends CharSequence> notices;
    private Context context; // 维护一个 Context 对象，留着后用

    public VerticalViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (notices == null) {
            notices = new ArrayList<CharSequence>();
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);
        // Only an explicit attribute overrides the durations set in the anim resources; otherwise
        // they keep their own.
        animDurationSet = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
        singleLine = typedArray.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);
        animDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // getDimension returns pixels, so dividing by scaledDensity turns the value back into
            // sp. For example 33 px at a scaledDensity of 3 gives 11.
            textSize = (int) typedArray.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = Math.round(textSize / getResources().getDisplayMetrics().scaledDensity);
        }
        textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // 0 is left, 1 center and 2 right; any other value keeps the left, vertically centered
        // default.
        int align = typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0);
        switch (align) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        // The TypedArray must be recycled after the last read.
        typedArray.recycle();
        setFlipInterval(interval);
    }

    /**
     * 设置并显示公告
     */
    public void showNotices(List<? extends CharSequence> infos) {
        setNotices(infos);
        refreshNotices();
    }

    /**
     * Returns false and leaves the current children when the list is null or empty; otherwise it
     * rebuilds every child.
     */
    public boolean refreshNotices() {
        if (notices == null || notices.size() == 0) {
            return false;
        }
        removeAllViews();
        // Loads fresh animations on each rebuild so a duration from the attributes is applied
        // again.
        configureAnimations();
        for (int i = 0; i < notices.size(); i++) {
            CharSequence notice = notices.get(i);
            // The index is stored as the view's tag for getPosition.
            TextView textView = createNoticeView(notice, i);
            addView(textView);
        }
        // With one notice it stays still, since flipping one child would only replay the same
        // text.
        if (notices.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
        return true;
    }

    private void configureAnimations() {
        clearAnimation();
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_up_in);
        if (animDurationSet) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_down_out);
        if (animDurationSet) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);
    }

    private TextView createNoticeView(CharSequence notice, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setText(notice);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine(singleLine);
        textView.setTag(position);
        return textView;
    }

    /**
     * 获取当前的，位于View栈顶端的索引
     */
    public int getPosition() {
        // Needs at least one child from refreshNotices; the tag is the index set in
        // createNoticeView.
        return (Integer) getCurrentView().getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    /**
     * Only stores the list; call refreshNotices or use showNotices to rebuild the views.
     */
    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }
}
