/*
 * A web view that tracks the last fling through a GestureDetector and, when a scroll change lands
 * at the top or bottom of the content, reports to FlingCallback the distance scrolled since the
 * fling, the fling velocity and the elapsed time. It also serves as VerticalOverDragLayout's child
 * delegate, storing over-scroll as translationY. It passes translation and scroll changes on to
 * its listeners. onTouchEvent hands every event to the detector before the web view handles it,
 * which keeps the fling state current.
 */
package com.cytavel.evvivio.module.post.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cytavel.evvivio.component.views.VerticalOverDragLayout;
import com.cytavel.evvivio.module.base.webview.view.BaseWebView;

import java.util.ArrayList;
import java.util.List;

public class VerticalFlingWebView extends BaseWebView implements VerticalOverDragLayout.ChildScrollDelegate {

  GestureDetector gestureDetector;

  FlingCallback flingCallback;

  List<OverScrollListener> overScrollListeners = new ArrayList<>();

  List<TranslationListener> translationListeners = new ArrayList<>();

  private OnScrollListener scrollListener;

  public VerticalFlingWebView(Context context) {
    super(context);
    initGestureDetector();
  }

  public VerticalFlingWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestureDetector();
  }

  public VerticalFlingWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGestureDetector();
  }

  private void initGestureDetector() {
    gestureDetector = new GestureDetector(getContext(), gestureListener);
  }

  /**
   * Fling state: cleared on down and during drags, set by onFling; a lastFlingTime of 0 means no
   * fling has happened.
   */
  float flingVelocity = 0;
  int lastScrollY = 0;
  long lastFlingTime = 0;

  GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    @Override
    public boolean onDown(MotionEvent e) {
      flingVelocity = 0;
      lastScrollY = getScrollY();
      lastFlingTime = 0;
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      flingVelocity = velocityY;
      lastScrollY = getScrollY();
      lastFlingTime = System.currentTimeMillis();
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // Drag scrolls keep the state cleared, so only the closing onFling of a gesture sets it, and
      // it lasts until the next down.
      flingVelocity = 0;
      lastScrollY = getScrollY();
      lastFlingTime = 0;
      return false;
    }
  };

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // After destroy, scroll changes are ignored completely, including the super call.
    if (!destroyed) {
      if (scrollListener != null) {
        scrollListener.onScrolled(l, t, oldl, oldt);
      }
      if (flingCallback != null) {
        // content height scaled to pixels
        int contentHeight = (int) Math.floor(getContentHeight() * getScale());
        int height = getMeasuredHeight();
        if (getScrollY() == 0) {
          // At the top the distance is minus the fling's start position, so a fling from 500 gives
          // -500; with no fling the duration is the whole current time, but the velocity is 0.
          flingCallback.onFlingAtTop(getScrollY() - lastScrollY, flingVelocity, System.currentTimeMillis() - lastFlingTime);
        } else if (height + getScrollY() >= contentHeight) {
          // Unlike isAtBottom, this test has no 2px tolerance.
          flingCallback.onFlingAtBottom(getScrollY() - lastScrollY, flingVelocity, System.currentTimeMillis() - lastFlingTime);
        }

      }
      if (overScrollListeners.size() > 0) {
        for (OverScrollListener listener : overScrollListeners) {
          // Listeners get the negated scroll position: 0 at the top, and -300 after scrolling down
          // 300 px.
          listener.onOverScroll(-getScrollY());
        }
      }

      super.onScrollChanged(l, t, oldl, oldt);
    }
  }

  public void setFlingCallback(FlingCallback callback) {
    this.flingCallback = callback;
  }

  public interface FlingCallback {
    void onFlingAtBottom(int distance, float velocityY, long duration);

    void onFlingAtTop(int distance, float velocityY, long duration);
  }

  @Override
  public void setOverScrollY(float overScroll) {
    // Over-scroll goes through the overridden setTranslationY, so listeners hear it and
    // getOverScrollY reads it back.
    setTranslationY(overScroll);
  }

  @Override
  public float getOverScrollY() {

    return getTranslationY();
  }

  @Override
  public int getCurrentScrollY() {
    return getScrollY();
  }

  @Override
  public boolean isAtBottom() {
    int contentHeight = (int) Math.floor(getContentHeight() * getScale());
    int height = getMeasuredHeight();
    // The 2px slack allows for the floor rounding: content 1000.6 becomes 1000, so height 800 at
    // scroll 198 counts as bottom.
    return height + getScrollY() + 2 >= contentHeight;
  }

  @Override
  public boolean isAtTop() {
    return getScrollY() == 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  @Override
  public void setTranslationY(float translationY) {
    if (overScrollListeners.size() > 0) {
      // Over-scroll listeners only hear non-negative translation while at the top, but translation
      // listeners get every value.
      if (translationY >= 0 && getScrollY() == 0) {
        for (OverScrollListener listener : overScrollListeners) {
          listener.onOverScroll(translationY);
        }
      }
    }
    for (TranslationListener translationListener : translationListeners) {
      translationListener.onTranslationChanged(translationY);
    }
    // Listeners are told before the translation is actually applied.
    super.setTranslationY(translationY);
  }


  public interface OverScrollListener {
    void onOverScroll(float overScroll);
  }

  public interface TranslationListener {
    void onTranslationChanged(float translation);
  }

  public void addOverScrollListener(OverScrollListener listener) {
    overScrollListeners.add(listener);
  }

  public void addTranslationListener(TranslationListener listener) {
    translationListeners.add(listener);
  }

  /**
   * Only one scroll listener is kept, and setting a new one replaces the old.
   */
  public void setOnScrollListener(OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public interface OnScrollListener {
    /**
     * The call passes (l, t, oldl, oldt): the first pair is the new scroll position and the second
     * pair the old one.
     */
    void onScrolled(int dx, int dy, int xPos, int yPos);
  }
}
