/*
 * Shows a block of text clipped to a fixed number of lines, with a toggle button that opens it to
 * full height and an arrow that rotates as the state flips. setText places the text, then waits
 * for layout to measure it before clipping the height and deciding whether the button is needed.
 * Each button click flips the expanded flag, rotates the arrow, animates the text height from its
 * current value toward a line-based target and swaps the button label. The expanded flag is shared
 * between the click handler and the layout check in setText.
 */
package com.cytavel.evvivio.module.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CollapsedTextView extends LinearLayout {

    private FrameLayout frame;

    private TextView text;

    private View button;

    private TextView buttonText;

    private ImageView buttonArrow;

    /**
     * Starts false and is flipped on every click before the target height is chosen; setText reads
     * it so new text set while open is not clipped.
     */
    private boolean expanded;

    private RotateAnimation expandAnimation;

    private RotateAnimation collapseAnimation;

    /**
     * Number of lines shown while collapsed, and also the line count above which the toggle button
     * is shown.
     */
    private int collapsedLines = 2;

    /** Animation duration in milliseconds */
    private int animationDuration = 200;

    public CollapsedTextView(Context context) {
        super(context);
        initViews();
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_collapsed_text_view, this, true);
        this.text = (TextView) findViewById(R.id.collapsed_text);
        this.text.setVisibility(View.VISIBLE);

        this.button = findViewById(R.id.collapsed_button);
        this.buttonText = (TextView) findViewById(R.id.collapsed_button_text);
        this.buttonArrow = (ImageView) findViewById(R.id.collapsed_button_arrow);
        this.frame = (FrameLayout) findViewById(R.id.collapsed_frame);

        // The arrow turns 0 to 180 degrees about its own centre; fillAfter keeps the final angle
        // drawn, so it stays flipped until collapseAnimation turns it from 180 back to 0.
        expandAnimation = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(animationDuration);
        expandAnimation.setFillAfter(true);

        collapseAnimation = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(animationDuration);
        collapseAnimation.setFillAfter(true);

        initClickListener();
    }

    private void initClickListener() {
        this.button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                final int delta;
                expanded = !expanded;
                // Stops any height animation still running, so a quick second click starts from
                // whatever height the text reached.
                text.clearAnimation();
                // Captured once; both the delta and every animation frame measure from this
                // starting height.
                final int height = text.getHeight();
                if (expanded) {
                    buttonArrow.startAnimation(expandAnimation);
                    // Example: line height 40, 5 lines, current height 80 gives delta 40*5-80 =
                    // 120, so the text grows by 120 px.
                    delta = text.getLineHeight() * text.getLineCount() - height;
                } else {
                    buttonArrow.startAnimation(collapseAnimation);
                    // Example: line height 40, 2 collapsed lines, current height 200 gives delta
                    // 80-200 = -120, so the text shrinks back.
                    delta = text.getLineHeight() * collapsedLines - height;
                }

                // Resizes the TextView on each frame instead of moving pixels; interpolatedTime
                // runs from 0 to 1, so the height runs from height to height+delta.
                Animation animation = new Animation() {

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        text.setHeight((int) (height + delta * interpolatedTime));
                    }
                };

                animation.setDuration(animationDuration);

                text.startAnimation(animation);
                // The label is swapped by comparing its current text, not by reading the expanded
                // flag.
                toggleButtonText();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setText(final String text) {
        this.text.setText(text);

        // The line count is known only after layout, so the check runs before drawing. The
        // listener removes itself, so it runs once per setText. Returning true lets the draw go
        // ahead.
        frame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                frame.getViewTreeObserver().removeOnPreDrawListener(this);

                // Example: line height 40 and collapsedLines 2 clip the text to 80 px whenever it
                // has two or more lines and is not expanded.
                if (CollapsedTextView.this.text.getLineCount() > 1 && ! CollapsedTextView.this.expanded) {
                    CollapsedTextView.this.text.setHeight(CollapsedTextView.this.text.getLineHeight()
                            * CollapsedTextView.this.collapsedLines);
                }

                // Example: 3 lines with collapsedLines 2 shows the button; 2 lines hides it, since
                // nothing is left to reveal.
                CollapsedTextView.this.button
                        .setVisibility(CollapsedTextView.this.text.getLineCount() > CollapsedTextView.this.collapsedLines ? View.VISIBLE
                                : View.GONE);

                return true;

            }
        });
    }

    /**
     * Reads both labels from resources on each call; a label equal to full_text after trimming
     * becomes collapse, and any other label becomes full_text.
     */
    private void toggleButtonText() {
        String fullText = getContext().getResources().getString(R.string.full_text);
        String collapseText = getContext().getResources().getString(R.string.collapse);
        if (buttonText.getText().toString().trim().equals(fullText)) {
            buttonText.setText(collapseText);
        } else {
            buttonText.setText(fullText);
        }

    }

}
