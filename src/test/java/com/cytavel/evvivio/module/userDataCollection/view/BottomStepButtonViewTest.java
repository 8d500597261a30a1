/*
 * Checks that the step-button bar drives a three-page ViewPager. Its next button is enabled only
 * after setStatus(1). Pressing it moves the pager. On the last page, the next button gives way to
 * a complete button that calls the listener, and the back button returns one page. setUp builds a
 * real Robolectric activity, a minimal adapter of plain Views and the bar. The completed field
 * counts listener calls, and it starts at zero because JUnit makes a fresh instance for each test.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The onboarding step buttons, inflated from their layout, walk the three steps. */
@RunWith(RobolectricTestRunner.class)
public class BottomStepButtonViewTest {

    /**
     * Shared with the bar through setViewPager, so the test can read the page the buttons moved
     * to.
     */
    private ViewPager pager;
    private BottomStepButtonView buttons;
    /**
     * Raised only by the complete listener, so a value of 1 means exactly one completion.
     */
    private int completed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        // Three pages give positions 0 to 2, so position 2 is the one where complete should
        // replace next.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity works because instantiateItem returns the page View itself as the key
                // object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                // The page must be added to the container here, and destroyItem removes that same
                // View.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buttons = new BottomStepButtonView(activity);
        buttons.setViewPager(pager);
        buttons.setOnCompleteClickListener(() -> completed++);
    }

    private View button(int id) {
        // Looks up one of the bar's inflated children by its layout id.
        return buttons.findViewById(id);
    }

    @Test
    public void stepsMoveThePagerAndCompleteOnTheLastPage() {
        assertFalse(button(R.id.next_step).isEnabled());
        buttons.setStatus(1);
        assertTrue(button(R.id.next_step).isEnabled());

        // With status 1 on page 0, next is expected to move the pager to position 1.
        button(R.id.next_step).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A new page is checked with status 0, which should show the back button and disable next.
        buttons.setStatus(0);
        assertEquals(View.VISIBLE, button(R.id.last_step).getVisibility());
        assertFalse(button(R.id.next_step).isEnabled());

        buttons.setStatus(1);
        button(R.id.next_step).performClick();
        // Status is set again after the move, so page 2 is checked with status 1 when next hides
        // and complete shows.
        buttons.setStatus(1);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, button(R.id.next_step).getVisibility());
        assertEquals(View.VISIBLE, button(R.id.complete).getVisibility());

        button(R.id.complete).performClick();
        assertEquals(1, completed);

        // Back from the last page (2) is expected to land on 1.
        button(R.id.last_step).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
