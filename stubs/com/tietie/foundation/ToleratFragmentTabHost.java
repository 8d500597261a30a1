/*
 * Stand-in for the private com.tietie.foundation library's fragment tab host (served by no
 * registry). It is a FragmentTabHost; the stand-in is the support library's FragmentTabHost as it
 * is.
 */
package com.tietie.foundation;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class ToleratFragmentTabHost extends FragmentTabHost {

    public ToleratFragmentTabHost(Context context) {
        super(context);
    }

    public ToleratFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
