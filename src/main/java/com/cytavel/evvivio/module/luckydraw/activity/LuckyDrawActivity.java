/*
 * Runs a two-page lucky draw screen: a ViewPager whose first page is a ScratchFragment and whose
 * second is a LuckyDrawListFragment, with a SlidingTabActionBar bound to it for tab titles and a
 * right-hand record option. The record option opens the record screen through Router.
 * updateRightOption decides whether it shows, from the current page, the scratch page's history
 * count and whether LocalConfig has a user. That check runs on every page change and on EventBus
 * messages of type 48 or 49, so the activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.cytavel.evvivio.module.luckydraw.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.IgnoreViewPager;
import com.cytavel.evvivio.component.views.actionBar.SlidingTabActionBar;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.category.widget.TitleSwitchTab;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.luckydraw.fragment.LuckyDrawListFragment;
import com.cytavel.evvivio.module.scratch.fragment.ScratchFragment;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LuckyDrawActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TitleSwitchTab.OnSwitchTabChangeListener{


    private SlidingTabActionBar tabActionBar;

    private IgnoreViewPager pager;
    /**
     * Index of the selected page, written only in onPageSelected; it starts at 0, so
     * updateRightOption treats the scratch page as current until the first page change.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luckydraw);

        tabActionBar = (SlidingTabActionBar) findViewById(R.id.switch_action_bar);
        pager = (IgnoreViewPager) findViewById(R.id.pager);
        // The adapter constructor hands pager to the ScratchFragment, so pager must already be
        // assigned when the adapter is built here.
        pager.setAdapter(new LuckyDrawPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);


        // With this activity as listener, taps on the right option reach onClick, which matches
        // them by the id action_bar_right_title.
        tabActionBar.setRightOption(R.string.record, this);
        tabActionBar.setup();
        tabActionBar.setViewPager(pager);



        // Registration lets onEventMainThread receive EventMessage posts; onDestroy removes it
        // again.
        EventBus.getDefault().register(this);


    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 48: {
                updateRightOption();
                break;
            }

            case 49: {
                // Type 49 must carry a Boolean; any other data type makes this cast throw.
                boolean isStartImageRuleOn = (boolean) eventMessage.getData();
                tabActionBar.setRightOptionVisibility(isStartImageRuleOn);
                updateRightOption();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_right_title:
                Router.luckyRecord(this);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "category_post";
    }

    @Override
    public void onTabSelected(int position) {
        // Passing false skips the scroll animation, so a tab switch jumps straight to the page
        // while onPageSelected still updates currentPage.
        pager.setCurrentItem(position,false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        currentPage = i;
        // Page 1 is the LuckyDrawListFragment; a BI click event is committed each time it becomes
        // selected.
        if(currentPage == 1){
            BiEventBuilder.newClickEvent(getContext(),"past_awards_click").commit();
        }
        updateRightOption();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Both fragments are created once in the constructor, so getItem returns the same instances
     * every time; the page count comes from titleIds, which must stay as long as the fragments
     * list.
     */
    class LuckyDrawPagerAdapter extends FragmentPagerAdapter {
        private final int[] titleIds = new int[] {
                R.string.today_lucky,
                R.string.passed_lucky
        };
        private ArrayList<Fragment> fragments = new ArrayList<>();

        public LuckyDrawPagerAdapter(FragmentManager fm) {
            super(fm);
            ScratchFragment scratchFragment = new ScratchFragment();
            scratchFragment.setViewPager(pager);
            fragments.add(scratchFragment);
            fragments.add(new LuckyDrawListFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titleIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titleIds[position]);
        }
    }

    private void updateRightOption() {
        if (currentPage == 0) {
            // Item 0 is the ScratchFragment built in the adapter constructor, which is what makes
            // this cast valid.
            ScratchFragment fragment = (ScratchFragment) ((LuckyDrawPagerAdapter)
                    pager.getAdapter()).getItem(0);
            int historyCount = fragment.getHistoryCount();
            // Example: with a user present and historyCount 3 the record option shows; with
            // historyCount 0 or no user it is hidden.
            tabActionBar.setRightOptionVisibility(LocalConfig.getInstance(this).getUser() != null && historyCount != 0);
        } else {
            tabActionBar.setRightOptionVisibility(false);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
