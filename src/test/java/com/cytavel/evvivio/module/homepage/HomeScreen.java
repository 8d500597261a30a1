package com.cytavel.evvivio.module.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Opens the home screen as the app does after onboarding, and reads what its pages show. */
final class HomeScreen {

    private HomeScreen() {
    }

    /** A returning user (identity saved) opens the home screen by its intent. */
    static ActivityController<MainActivity> open() {
        ConfigImpl.save(RuntimeEnvironment.getApplication(), ConfigImpl.GENDER_FEMALE, 2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        settle();
        return controller;
    }

    /** Lets the stand-in server's answers and layout passes reach the screen (ProgramStart.settle). */
    static void settle() {
        ProgramStart.settle();
    }

    /** The page a ViewPager shows now: the child laid out at its scroll position. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page at the pager's position");
    }

    static View homePage(Activity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_view_pager);
        pager.setCurrentItem(tab, false);
        settle();
        return currentPage(pager);
    }

    /** The texts of the visible TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view of the type under view, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the views with this id under view. */
    static List<String> textsOf(View view, int id) {
        List<String> out = new ArrayList<>();
        collectId(view, id, out);
        return out;
    }

    private static void collectId(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectId(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A finger drags down from the top of the view and lets go. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, 5 + step * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 605, 0));
        settle();
    }

    /** The list scrolls down to its last row, as a finger flinging to the end does. */
    static void scrollToEnd(RecyclerView list) {
        for (int i = 0; i < 40 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight() / 2 + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** The list scrolls back to its first row. */
    static void scrollToTop(RecyclerView list) {
        for (int i = 0; i < 40 && list.canScrollVertically(-1); i++) {
            list.scrollBy(0, -(list.getHeight() / 2 + 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }
}
