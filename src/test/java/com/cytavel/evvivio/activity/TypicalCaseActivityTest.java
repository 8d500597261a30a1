/*
 * Launches the typical-case screen with Robolectric's media player reporting a fixed length,
 * checks that the pager holds six pages and that the first page's text starts as expected, then
 * moves to the second page and checks its time label. The media-info provider is set before
 * launch, so every MediaPlayer shadow created while the screen starts answers with it.
 */
package com.cytavel.evvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Gen A: the typical cases, one page per user's story with its voice sample. */
@RunWith(RobolectricTestRunner.class)
public class TypicalCaseActivityTest {

    @Test
    public void casesArePagedAndTheNextCaseShows() {
        // each sample plays 65 s; Robolectric's player decodes no sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The activity is named by its package and class-name strings. ProgramStart.launch returns
        // the created activity.
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", TypicalCaseActivity.class.getName()));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.case_viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        assertTrue(((TextView) pager.getChildAt(0).findViewById(R.id.case_text)).getText().toString().startsWith("用户感言：六一卖萌节"));

        // Passing false turns off the page animation. settle() then runs the pending work before
        // the page is read.
        pager.setCurrentItem(1, false);
        ProgramStart.settle();
        assertEquals(1, pager.getCurrentItem());
        // 65000 ms is 65 s, which the label shows as minutes and seconds: 1:05.
        assertEquals("1:05", ((TextView) pager.getChildAt(1).findViewById(R.id.time)).getText().toString());
    }
}
