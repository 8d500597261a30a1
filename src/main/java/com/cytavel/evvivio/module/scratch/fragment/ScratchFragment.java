/*
 * Builds the scratch page and asks the server for lucky records. setViewPager must be called
 * before the view is created, since onCreateView hands the scratch view to the pager straight
 * away. When the records arrive, the award count is kept for getHistoryCount and EventMessage 48
 * is posted. Until then getHistoryCount returns 0, and a failed request only logs and leaves it at
 * 0.
 */
package com.cytavel.evvivio.module.scratch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.Records;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.views.IgnoreViewPager;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.scratch.view.ScratchView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import de.greenrobot.event.EventBus;

/**
 * Today's page of the lucky draw: the scratch card, whose area the pager leaves to the finger. It
 * also loads how many lucky records there are and posts EventMessage 48 so the screen can update
 * its record option.
 */
public class ScratchFragment extends BaseFragment {

    private IgnoreViewPager viewPager;

    /**
     * Stays 0 until the records request succeeds.
     */
    private int historyCount;

    public void setViewPager(IgnoreViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scratch, container, false);
        // viewPager is null here if setViewPager was not called first, and this call then throws.
        viewPager.addIgnoredView((ScratchView) view.findViewById(R.id.scratch_view));
        ApiService.get(getContext()).getLuckyRecords().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                // The result is cast unchecked to a Records result; the count is the size of its
                // awards list.
                historyCount = ((BaseResult<Records>) o).getData().getAwards().size();
                EventBus.getDefault().post(new EventMessage(48));
            }

            @Override
            protected void onFailure(int code, int subCode, String msg) {
                Logger.error(msg);
            }
        });
        return view;
    }
}
