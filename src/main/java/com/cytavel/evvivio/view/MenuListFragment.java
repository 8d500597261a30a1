/*
 * Shows the app's main menu as a single-choice list and reports taps to the host activity. The
 * host must implement OnMenuItemClickListener; onAttach casts it and onDetach clears it. The
 * checked row comes from the arguments in onCreate. onActivityCreated builds the adapter with a
 * header filled from UserInfoKeeper and checks that row. onResume checks the stored row again, and
 * each click moves the check to the tapped row.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.UserInfoKeeper;

/**
 * EvviVio's main menu fragement
 * 
 *
 */
public class MenuListFragment extends ListFragment {
    private final static String DEBUG_TAG = "MenuListFragment";

    /**
     * We use this callback to tell MainActivity clicking on which menu item
     */
    public interface OnMenuItemClickListener {
        /**
         * Receives the list position of the tapped row, passed unchanged from onListItemClick.
         */
        public void onMenuItemClick(int position);
    }
    /**
     * Set only between onAttach and onDetach; onListItemClick calls it without a null check, so
     * clicks are expected only while attached.
     */
    private OnMenuItemClickListener listener;

    private static final String CHECKED_POSITION = "CheckedPosition";

    /**
     * Row to show as checked. It is read from the arguments, changed by clicks and
     * setCheckedPosition, and applied in onActivityCreated and onResume.
     */
    private int checkedPosition;
    private MenuListAdapter adapter;
    
    /**
     * Use this factory method to create an instance of this fragment.
     * 
     * @param checkedPosition
     * @return
     */
    public static MenuListFragment newInstance(int checkedPosition) {
        // The position travels in the arguments bundle, so onCreate can read it back even when the
        // system recreates the fragment from its saved arguments.
        MenuListFragment fragment = new MenuListFragment();
        Bundle args = new Bundle();
        args.putInt(CHECKED_POSITION, checkedPosition);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Only stores the value; the list shows it at the next onResume or onActivityCreated.
     */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
    }

    public MenuListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        Log.d(DEBUG_TAG, "onAttach");

        try {
            // Fails at attach time if the host does not implement the callback, rather than later
            // at the first click.
            listener = (OnMenuItemClickListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + "must implement OnMenuItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(DEBUG_TAG, "onCreate");
        
        if (getArguments() != null) {
            // Falls back to row 1 only when the key is absent; newInstance always writes it.
            checkedPosition = getArguments().getInt(CHECKED_POSITION, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saveInstanceState) {
        Log.d(DEBUG_TAG, "onCreateView");
        View view = inflater.inflate(R.layout.menu_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        
        adapter = new MenuListAdapter(getActivity());
        
        UserInfoKeeper.UserInfoBundle user = UserInfoKeeper.readUserInfo(getActivity());
        // The header row is filled from the user info that UserInfoKeeper returns at the moment
        // the list is built.
        adapter.setHeaderItem(user);
        
        setListAdapter(adapter);
        
        // Single-choice mode lets setItemChecked keep exactly one highlighted row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        
        getListView().setItemChecked(checkedPosition, true);
        
        Log.d(DEBUG_TAG, "onActivityCreated");
    }

    @Override
    public void onViewStateRestored(Bundle saveInstanceState) {
        super.onViewStateRestored(saveInstanceState);
        Log.d(DEBUG_TAG, "onViewStateRestored");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(DEBUG_TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(DEBUG_TAG, "onResume");
        
        // Re-applied here so that a position stored by setCheckedPosition while paused shows when
        // the fragment resumes.
        getListView().setItemChecked(checkedPosition, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(DEBUG_TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(DEBUG_TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(DEBUG_TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(DEBUG_TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(DEBUG_TAG, "onDetach");
        
        listener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The host is notified first. Then the row is checked and remembered so that onResume
        // restores the same highlight.
        listener.onMenuItemClick(position);
        getListView().setItemChecked(position, true);
        checkedPosition = position;
        Log.d("MenuListFragment", position + "");
    }
}
