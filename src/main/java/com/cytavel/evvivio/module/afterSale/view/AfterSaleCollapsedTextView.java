/*
 * Shows a block of text that starts clipped to a fixed number of lines and switches between that
 * clipped height and its full height when a button is tapped. init inflates the layout, creates
 * the arrow rotations and wires the click handler. setText waits until the text has been laid out,
 * then clamps the height and decides whether the button shows. Each tap flips the expanded flag
 * and animates the text height from its current value toward the new target, while the arrow
 * rotates to match.
 */
package com.cytavel.evvivio.module.afterSale.view;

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

public class AfterSaleCollapsedTextView extends LinearLayout {

  private FrameLayout collapsedFrame;
  private TextView collapsedText;
  private View collapsedButton;
  private ImageView collapsedArrow;

  /**
   * Number of lines shown while collapsed; setText uses it for the first clamp and the click
   * handler uses it as the collapse target.
   */
  private int collapsedLines = 2;
  /**
   * Flipped on every tap; setText reads it so that new text does not clamp a view that is
   * currently expanded.
   */
  private boolean expanded;

  private RotateAnimation expandAnimation;
  private RotateAnimation collapseAnimation;
  private int animationDuration = 200;

  public AfterSaleCollapsedTextView(Context context) {
    super(context);
    init();
  }

  public AfterSaleCollapsedTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AfterSaleCollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_after_sale_collapsed_text, this, true);
    collapsedFrame = (FrameLayout) findViewById(R.id.collapsed_frame);
    collapsedText = (TextView) findViewById(R.id.collapsed_text);
    collapsedText.setVisibility(VISIBLE);
    collapsedButton = findViewById(R.id.collapsed_button);
    collapsedArrow = (ImageView) findViewById(R.id.collapsed_button_arrow);
    initAnimations();
    setupClickListener();
  }

  private void initAnimations() {
    // Turns the arrow 0 to 180 degrees about its centre; setFillAfter keeps the end angle, so the
    // arrow stays flipped after the animation finishes.
    expandAnimation =
        new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    expandAnimation.setDuration(animationDuration);
    expandAnimation.setFillAfter(true);
    collapseAnimation =
        new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    collapseAnimation.setDuration(animationDuration);
    collapseAnimation.setFillAfter(true);
  }

  private void setupClickListener() {
    collapsedButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        expanded = !expanded;

        // Stops any height animation still running, so getHeight below reads the height currently
        // on screen.
        collapsedText.clearAnimation();

        final int startHeight = collapsedText.getHeight();
        final int delta;

        // Worked example: line height 20 px, 5 lines, current height 40 gives an expand delta of
        // 100 - 40 = 60; collapsing from 100 with collapsedLines 2 gives 40 - 100 = -60.
        if (expanded) {
          delta =
              collapsedText.getLineHeight() * collapsedText.getLineCount() - startHeight;
          collapsedArrow.startAnimation(expandAnimation);
        } else {
          delta = collapsedText.getLineHeight() * collapsedLines - startHeight;
          collapsedArrow.startAnimation(collapseAnimation);
        }

        // Sets the text height on every frame to startHeight + delta * interpolatedTime; with the
        // numbers above, a frame at time 0.5 sets 40 + 30 = 70.
        Animation animation = new Animation() {
          @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
            collapsedText.setHeight((int) (startHeight + delta * interpolatedTime));
          }
        };
        animation.setDuration(animationDuration);
        collapsedText.startAnimation(animation);
      }
    });
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
  }

  public void setText(String text) {
    collapsedText.setText(text);

    // Line count is only valid after layout, so the work waits for the next pre-draw; the listener
    // removes itself so it runs once per setText.
    collapsedFrame.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        collapsedFrame.getViewTreeObserver().removeOnPreDrawListener(this);
        // Text with more than one line is clamped to collapsedLines line heights, and only while
        // collapsed.
        if (collapsedText.getLineCount() > 1 && !expanded) {
          collapsedText.setHeight(collapsedText.getLineHeight() * collapsedLines);
        }
        // The button shows only when the text has more lines than the collapsed limit, for example
        // 3 lines against a limit of 2.
        collapsedButton.setVisibility(collapsedText.getLineCount() > collapsedLines ? VISIBLE : GONE);
        // Returning true lets the current frame draw.
        return true;
      }
    });
  }
}
