package com.cytavel.evvivio.module.luckydraw.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;

/**
 * The past awards page of the lucky draw; its PassedLuckyListView loads itself when inflated.
 */
public class LuckyDrawListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lucky_draw_list, container, false);
    }
}
