/*
 * First-run tour that shows four layout pages in a ViewPager, with a page indicator kept in step
 * through the page-change callbacks. Pages are inflated by the inner adapter. Only the last page's
 * finish button is wired; it opens UserTypeSelectActivity with a data URI and closes the tour. The
 * indicator fades out as the user swipes from the third page to the last.
 */
package com.cytavel.evvivio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.usertype.activity.UserTypeSelectActivity;
import com.cytavel.evvivio.view.PageIndicatorView;

public class TourActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The array order is the page order. The last layout must contain a view with id finish,
     * because instantiateItem looks it up there.
     */
    private static final int[] SCENE_LAYOUTS = new int[] { R.layout.tour_scene_1, R.layout.tour_scene_2,
        R.layout.tour_scene_3, R.layout.tour_scene_4, };

    private ViewPager pager;
    private PageIndicatorView pageIndicator;

    public static Intent createIntent(Context context) {
        return new Intent(context, TourActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme_Splash);
        setContentView(R.layout.activity_tour);

        pager = (ViewPager) findViewById(R.id.pager_tour);
        pager.setAdapter(new ScenePagerAdapter());
        // A limit equal to the page count keeps every page alive, so each page is inflated, and
        // the finish button wired, only once.
        pager.setOffscreenPageLimit(SCENE_LAYOUTS.length);
        pager.setOnPageChangeListener(this);

        pageIndicator = (PageIndicatorView) findViewById(R.id.page_indicator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the indicator each time the activity returns to the foreground, using the
        // pager's current item.
        pageIndicator.setPageCount(SCENE_LAYOUTS.length);
        pageIndicator.setCurrentPage(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                // finish removes the tour from the back stack, so back from the next screen does
                // not return here.
                startActivity(new Intent(this, UserTypeSelectActivity.class).setData(Uri.parse("lwsal:///page?jump_to_main=true")));
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With four pages, position 2 covers the swipe between the third and fourth page. An
        // offset of 0.25 gives alpha 0.75, and the indicator is fully hidden on the last page.
        if (position == SCENE_LAYOUTS.length - 2) {
            pageIndicator.setAlpha(1.0f - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.setCurrentPage(pager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ScenePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return SCENE_LAYOUTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a view matches the key object by
            // identity or equality.
            return view == object || (view != null && view.equals(object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, since the adapter must add
            // the page to the container itself.
            View view = LayoutInflater.from(TourActivity.this).inflate(SCENE_LAYOUTS[position], container, false);
            container.addView(view);

            if (position == SCENE_LAYOUTS.length - 1) {
                view.findViewById(R.id.finish).setOnClickListener(TourActivity.this);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
