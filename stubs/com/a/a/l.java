/*
 * Stand-in for an obfuscated animation library (package com.a.a, NineOldAndroids-like; the
 * decompiler wrote its classes as l, h_2 and l.b_2). It is not served by any registry under these
 * names, so the members the code calls are rebuilt on android.animation. l is the value animator:
 * b(int, int) makes one over int values, a(listener) adds an update listener, b(long) sets the
 * duration, a() starts, b() cancels and h() gives the current animated value.
 */
package com.a.a;

import android.animation.ValueAnimator;

public class l {
    final ValueAnimator animator;

    l(ValueAnimator animator) {
        this.animator = animator;
    }

    public static l b(int from, int to) {
        return new l(ValueAnimator.ofInt(from, to));
    }

    public void a(final b_2 listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(l.this);
            }
        });
    }

    public l b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void a() {
        animator.start();
    }

    public void b() {
        animator.cancel();
    }

    public Object h() {
        return animator.getAnimatedValue();
    }

    /**
     * Update listener: a(animation) runs on every animation frame.
     */
    public interface b_2 {
        void a(l animation);
    }
}
