/*
 * Shows the history of scanned codes, read from a local SQLite store through CodeManager in
 * reverse of the order the store returns them, and opens LookupContentActivity for a tapped entry.
 * onCreateView binds the views; onActivityCreated then builds ScannedCodesAdapter, attaches it,
 * installs the click handler and loads the data, so the adapter finds listView and progressBar
 * already set. Each row shows an icon chosen by code type, a password or a fixed label, and the
 * scan time. getAdapter lets other code call loadScannedCodes again to refresh the list.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.LookupContentActivity;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Manager.CodeManager;
import com.cytavel.evvivio.data.Model.CodeModel;
import com.cytavel.evvivio.utils.ScreenConf;
import com.cytavel.evvivio.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanRecordFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView listView;
    private TextView hintText;
    private ProgressBar progressBar;
    private ScannedCodesAdapter adapter;

    private Tracker tracker;

    /**
     * Packs the two strings into the arguments bundle, which the framework keeps across
     * re-creation; onCreate reads them back.
     */
    public static ScanRecordFragment newInstance(String param1, String param2) {
        ScanRecordFragment fragment = new ScanRecordFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    public ScanRecordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_scan_record, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        hintText = (TextView) v.findViewById(R.id.hint_text);
        listView = (ListView) v.findViewById(R.id.code_list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);

        // Draws a 1dp divider in the more_divider colour between rows.
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.more_divider));
        listView.setDivider(divider);
        int dividerHeight = ScreenConf.dpToPx(1);
        listView.setDividerHeight(dividerHeight);

        adapter = new ScannedCodesAdapter(getActivity());
        listView.setAdapter(adapter);

        // The cast requires the app's Application object to be a MyApplication.
        tracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the entry's url, password and type to the lookup screen as extras keyed
                // QRCodeURL, Password and CodeType.
                CodeModel codeModel = (CodeModel) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), LookupContentActivity.class);
                intent.putExtra("QRCodeURL", codeModel.url);
                intent.putExtra("Password", codeModel.pwd);
                intent.putExtra("CodeType", codeModel.type);
                startActivity(intent);
            }
        });

        // Runs last, after the adapter is attached, so notifyDataSetChanged reaches the list.
        adapter.loadScannedCodes();
    }

    public ScannedCodesAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adapter over an in-memory list of CodeModel rows, in which positions double as item ids.
     */
    public class ScannedCodesAdapter extends BaseAdapter {

        private Context context;
        private List<CodeModel> codeModels;
        private CodeManager codeManager;

        public ScannedCodesAdapter(Context context) {
            this.context = context;
            codeModels = new ArrayList<CodeModel>();
            codeManager = new CodeManager(context);
        }

        /**
         * Cross-fades the list and the progress bar; both calls in loadScannedCodes pass false,
         * which reveals the list.
         */
        private void showLoading(boolean isShow) {
            if (isShow) {
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

                listView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);

            } else {
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));

                progressBar.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
            }
        }


        public void loadScannedCodes() {

            // Clears the old list before the reference is replaced by the freshly queried one.
            codeModels.clear();

            // getReadableDatabase opens the database synchronously on the calling thread.
            SQLiteDatabase db = codeManager.getDbHelper().getReadableDatabase();
            codeModels = codeManager.getCodeList(db);

            // Reverses the returned list in place, so the last row getCodeList returns is shown
            // first.
            Collections.reverse(codeModels);

            // With rows, the list is refreshed and revealed; with none, the list is still revealed
            // and a short toast says nothing has been scanned yet.
            if (codeModels.size() > 0) {
                notifyDataSetChanged();
                showLoading(false);
            } else {
                showLoading(false);
                Utils.makeShortToast(getActivity(), "您还没有扫过码哦");
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and given a ViewHolder only when
            // convertView is null, otherwise the holder cached in its tag is reused. Each bind
            // must therefore set every field.
            CodeModel codeModel = (CodeModel) getItem(position);
            ViewHolder viewHolder;

            View rowView = convertView;

            if (rowView == null) {
                rowView = LayoutInflater.from(context).inflate(R.layout.scanned_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.codeIcon = (ImageView) rowView.findViewById(R.id.code_icon);
                viewHolder.codePwd = (TextView) rowView.findViewById(R.id.scanned_pwd);
                viewHolder.codeTime = (TextView) rowView.findViewById(R.id.scanned_time);
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the exact string Barcode gets the barcode icon, and any other type shows the QR
            // icon; type and pwd must be non-null because equals is called on them.
            if (codeModel.type.equals("Barcode")) {
                viewHolder.codeIcon.setImageResource(R.drawable.ic_barcode);
            } else {
                viewHolder.codeIcon.setImageResource(R.drawable.ic_qrcode);
            }

            // The literal string NULL marks a code without a password and shows a fixed label;
            // otherwise the password is shown after a label prefix.
            if (!codeModel.pwd.equals("NULL")) {
                viewHolder.codePwd.setText("密码：" + codeModel.pwd);
            } else {
                viewHolder.codePwd.setText("礼物说二维码");
            }

            viewHolder.codeTime.setText(codeModel.time);

            return rowView;
        }

        public class ViewHolder {
            ImageView codeIcon;
            TextView codePwd;
            TextView codeTime;
        }

        @Override
        public Object getItem(int position) {
            return codeModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public int getCount() {
            return codeModels.size();
        }
    }

}
