/*
 * Puts a VerticalFlingWebView inside a VerticalOverDragLayout so that dragging past the top or
 * bottom of the page reveals a header or footer. init inflates the layout, registers the web view
 * as the scroll delegate, moves the header and footer with the web view's translation, and turns
 * their arrows with drag progress. When a fling reaches an edge while no over-drag is running, it
 * starts the layout's settle animation with a velocity adjusted by the fling data.
 */
package com.cytavel.evvivio.module.post.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.VerticalOverDragLayout;

public class ItemSwitcher extends VerticalOverDragLayout {

  VerticalFlingWebView webView;

  View headerView;
  View headerArrowView;
  View footerView;
  View footerArrowView;

  public ItemSwitcher(Context context) {
    super(context);
    init();
  }

  public ItemSwitcher(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ItemSwitcher(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {

    LayoutInflater.from(getContext()).inflate(R.layout.item_item_switcher, this, true);
    webView = (VerticalFlingWebView) findViewById(R.id.webview);
    webView.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returning true consumes every long press, so the web view's own long-press handling does
        // not run.
        return true;
      }
    });

    webView.setFlingCallback(new VerticalFlingWebView.FlingCallback() {
      @Override
      public void onFlingAtTop(int distance, float velocityY, long duration) {
        // All three values must be nonzero: zero velocity means no fling was recorded, and zero
        // duration would divide by zero below.
        if (isOverDragIdle() && distance != 0 && 0 != velocityY && 0 != duration) {
          // With velocityY 2000, distance -300 and duration 100, the adjustment is -300/100*2 =
          // -6, giving 2006.
          startSettleAnimation(velocityY - distance / (float) duration * 2);
        }
      }

      @Override
      public void onFlingAtBottom(int distance, float velocityY, long duration) {
        if (isOverDragIdle() && distance != 0 && 0 != velocityY && 0 != duration) {
          // Uses the same formula as the top edge, with the distance measured toward the bottom.
          startSettleAnimation(velocityY - distance / (float) duration * 2);
        }
      }
    });
    headerView = findViewById(R.id.item_switcher_header);
    headerArrowView = findViewById(R.id.item_switcher_header_arrow);
    footerView = findViewById(R.id.item_switcher_footer);
    footerArrowView = findViewById(R.id.item_switcher_footer_arrow);

    // The layout reads scroll position and edge state from the web view, and moves it through the
    // ChildScrollDelegate methods.
    setChildDelegate(webView);

    webView.addTranslationListener(new VerticalFlingWebView.TranslationListener() {
      @Override
      public void onTranslationChanged(float translation) {
        // Positive translation moves the header and negative moves the footer; at exactly 0 both
        // are reset.
        if (translation >= 0)
          headerView.setTranslationY(translation);
        if (translation <= 0)
          footerView.setTranslationY(translation);
      }
    });

    setTriggerDistance(getResources().getDimensionPixelSize(R.dimen.item_switcher_edge_trigger));

    addListener(new OverDragListener() {
      @Override
      public void onTopTriggered() {

      }

      @Override
      public void onBottomTriggered() {

      }

      @Override
      public void onTopDragging(float overDragY, float progress) {
        // Progress is capped at 1, so 0.5 turns the arrow 90 degrees and 1.4 stops it at 180.
        float p = progress > 1 ? 1 : progress;
        headerArrowView.setRotation(180 * p);
      }

      @Override
      public void onBottomDragging(float overDragY, float progress) {
        float p = progress > 1 ? 1 : progress;
        footerArrowView.setRotation(180 * p);
      }
    });
  }

  public VerticalFlingWebView getVerticalFlingWebView() {
    return webView;
  }
}
