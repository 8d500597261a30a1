/*
 * Stand-in for an obfuscated animation library (package com.a.a, NineOldAndroids-like; the
 * decompiler wrote its classes as l, h_2 and l.b_2). It is not served by any registry under these
 * names, so the members the code calls are rebuilt on android.animation. h_2 is the object
 * animator: a(target, property, values) animates a float property of the target, and a(long) sets
 * the duration.
 */
package com.a.a;

import android.animation.ObjectAnimator;

public class h_2 extends l {

    h_2(ObjectAnimator animator) {
        super(animator);
    }

    public static h_2 a(Object target, String propertyName, float[] values) {
        return new h_2(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public h_2 a(long duration) {
        animator.setDuration(duration);
        return this;
    }
}
