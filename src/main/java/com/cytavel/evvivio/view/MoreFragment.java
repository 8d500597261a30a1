/*
 * Builds the "more" screen from five SettingButton entries and gives each one its click action.
 * Four entries open another activity through an explicit intent with no extras. The check-update
 * entry stays on this screen: it sends an analytics event and then asks the host, which must be a
 * MainActivity, to check for updates. Only the recommend-apps entry shows its subtitle, and only
 * the check-update entry hides its right arrow. The two string arguments are stored in onCreate
 * and are not used by the views.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.AboutActivity;
import com.cytavel.evvivio.activity.FeedbackActivity;
import com.cytavel.evvivio.activity.HelpActivity;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.activity.RecommedAppsActivity;
import com.cytavel.evvivio.application.MyApplication;

/**
 * A simple {@link Fragment} subclass.
 * 
 * 
 */
public class MoreFragment extends Fragment {

    /**
     * Entries of the screen, looked up from the inflated layout in onCreateView and each given its
     * title and click listener there.
     */
    private SettingButton recommendAppButton;
    private SettingButton checkUpdateButton;
    private SettingButton helpButton;
    private SettingButton feedbackButton;
    private SettingButton aboutButton;

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param param1
     *            Parameter 1.
     * @param param2
     *            Parameter 2.
     * @return A new instance of fragment MoreFragment.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, so onCreate can copy them into mParam1 and
        // mParam2, also after the system recreates the fragment.
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated against the container so the layout params apply, but not attached, because the
        // fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        recommendAppButton = (SettingButton) view.findViewById(R.id.app_button);
        recommendAppButton.setText(R.string.recommend_apps);
        // Only this entry makes its subtitle visible; the others leave it as the SettingButton
        // layout sets it.
        recommendAppButton.getSubTitle().setVisibility(View.VISIBLE);
        recommendAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation entry starts its activity from the current host with a plain
                // explicit intent; the back stack returns to this screen.
                Intent intent = new Intent(getActivity(), RecommedAppsActivity.class);
                startActivity(intent);
            }
        });

        checkUpdateButton = (SettingButton) view.findViewById(R.id.check_update_button);
        checkUpdateButton.setText(R.string.check_update);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is sent before the check, so each tap is counted. The cast after it
                // requires the host to be MainActivity, and the false flag is passed to
                // checkUpdate unchanged.
                Tracker tracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER); 
                tracker.send(new HitBuilders.EventBuilder().setCategory("Other").setAction("CheckForUpdate").setLabel("").build());
                
                ((MainActivity) getActivity()).checkUpdate(false);
            }
        });
        // The arrow is hidden because this entry runs an action in place instead of opening
        // another screen.
        checkUpdateButton.getRightArrow().setVisibility(View.INVISIBLE);
        
        helpButton = (SettingButton) view.findViewById(R.id.help_button);
        helpButton.setText(R.string.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });

        feedbackButton = (SettingButton) view.findViewById(R.id.feedback_button);
        feedbackButton.setText(R.string.feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });

        aboutButton = (SettingButton) view.findViewById(R.id.about_button);
        aboutButton.setText(R.string.about);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
