/*
 * A three-step address picker that lists provinces, then the cities of the tapped province, then
 * that city's districts, and returns the chosen names and ids to the caller. The inner adapter
 * owns the list contents and the current level. Its loadAddress clears the list, records the level
 * and asks the shared address manager for that level's entries, filling the list in the request
 * callback. The activity's tap listener reads that level to know what kind of row was tapped and
 * records its name and id in two parallel arrays. A district tap sets the result and closes the
 * screen. If no user model exists yet, signup runs first and provinces load only after it
 * succeeds.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AddressManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.Address.AddressModel;
import com.cytavel.evvivio.data.Model.Address.CityModel;
import com.cytavel.evvivio.data.Model.Address.DistrictModel;
import com.cytavel.evvivio.data.Model.Address.ProvinceModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseDistrictActivity extends Activity {

    public enum AddressType {
        PROVINCE,
        CITY,
        DISTRICT,
    }

    private DistrictListAdapter districtListAdapter;
    private ListView addressList;
    private ProgressBar progressBar;

    /**
     * The province tapped last. Back from district level reloads its cities, and city responses
     * are compared with it by reference to drop stale replies.
     */
    private ProvinceModel currentProvinceModel;
    /**
     * The city tapped last. District responses are compared with it by reference, as the city
     * responses are with the province.
     */
    private CityModel currentCityModel;
    /**
     * Each slot is written when a row at that level is tapped, so stepping back and choosing again
     * overwrites the earlier choice. The whole array goes into the result.
     */
    private String addressName[] = new String[3];// province, city, district
    /**
     * Holds the ids slot for slot with addressName. A result is only sent on a district tap, and
     * reaching district level needs a province tap and a city tap first, so all three slots are
     * filled by then.
     */
    private int addressId[] = new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_district);


        // Google Analytics
        Tracker tracker = ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        tracker.setScreenName("ItemAddOrderSelectAddress");

        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());


        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        ((TextView) findViewById(R.id.title)).setText(R.string.choose_district);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        ImageButton imageButton = (ImageButton) findViewById(R.id.back_button);

        TextView textView = (TextView) findViewById(R.id.txt_back);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back steps up one level. Before any level is set, or at province level, it
                // closes the screen, and then no result is set.
                if (districtListAdapter.getCurrentAddressType() == null) {
                    finish();
                    return;
                }
                switch(districtListAdapter.getCurrentAddressType()){
                    case PROVINCE:
                        finish();
                        break;
                    case CITY:
                        // loadAddress clears the list and switches the level at once, so the
                        // entries of the level being left are dropped before the province request
                        // returns.
                        districtListAdapter.loadAddress(AddressType.PROVINCE, null);
                        break;
                    case DISTRICT:
                        // Uses the remembered province rather than a tapped row, since at district
                        // level the list holds districts.
                        districtListAdapter.loadAddress(AddressType.CITY, currentProvinceModel);
                }
            }
        });



        addressList = (ListView) findViewById(R.id.district_list);

        districtListAdapter = new DistrictListAdapter(this);
        addressList.setAdapter(districtListAdapter);

        // Address requests wait for signup. If signup fails, only a toast appears, and the level
        // stays null, so the back text just closes the screen.
        if (DataManager.sharedManager().getUserManager().getUserModel() == null) {
            districtListAdapter.login();
        } else {
            districtListAdapter.loadAddress(AddressType.PROVINCE, null);
        }


        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (districtListAdapter.getCurrentAddressType()){
                    case PROVINCE:
                        // Assigned before loadAddress so that the stale-response check for this
                        // city request compares against this province.
                        currentProvinceModel = (ProvinceModel) districtListAdapter.getItem(i);
                        districtListAdapter.loadAddress(AddressType.CITY, currentProvinceModel);
                        // Recorded on the tap, not when the next level arrives, so a failed city
                        // request still leaves the province stored.
                        addressName[0] = currentProvinceModel.getName();
                        addressId[0] = currentProvinceModel.getIdentifier();
                        break;
                    case CITY:
                        // Assigned before the district request so its response passes the city
                        // check at district level.
                        currentCityModel = (CityModel) districtListAdapter.getItem(i);
                        districtListAdapter.loadAddress(AddressType.DISTRICT, currentCityModel);
                        addressName[1] = currentCityModel.getName();
                        addressId[1] = currentCityModel.getIdentifier();
                        break;
                    case DISTRICT:
                        DistrictModel districtModel = (DistrictModel) districtListAdapter.getItem(i);
                        addressName[2] = districtModel.getName();
                        addressId[2] = districtModel.getIdentifier();

                        // The extras "AddressName" (String[3]) and "AddressId" (int[3]) are both
                        // in province, city, district order.
                        Intent intent = new Intent();
                        intent.putExtra("AddressName", addressName);
                        intent.putExtra("AddressId", addressId);
                        setResult(RESULT_OK, intent);

                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Paired with the call in onPause so the analytics library can count time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }


    //************************* List Adapter ************************** //


    public class DistrictListAdapter extends BaseAdapter{

        private Context context;
        private List<AddressModel> addressModels;
        /**
         * Null until the first loadAddress call. It is set before any request is sent, so it names
         * the level being fetched even while that fetch is still running.
         */
        private AddressType currentAddressType;
        /**
         * The shared manager that both sends the requests and holds their results. Each getter is
         * read after its request's success callback.
         */
        private AddressManager addressManager;

        public DistrictListAdapter(Context context) {
            this.context = context;
            addressModels = new ArrayList<AddressModel>();
            addressManager = DataManager.sharedManager().getAddressManager();
        }


        public AddressType getCurrentAddressType() {
            return currentAddressType;
        }

        /**
         * Cross-fades the list and the spinner. INVISIBLE rather than GONE keeps the list's space
         * in the layout, so the screen does not jump while loading.
         */
        private void showLoading(boolean loading) {
            if (loading) {
                // hideContent
                addressList.startAnimation(AnimationUtils.loadAnimation(ChooseDistrictActivity.this, android.R.anim.fade_out));
                progressBar.startAnimation(AnimationUtils.loadAnimation(ChooseDistrictActivity.this, android.R.anim.fade_in));

                addressList.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // showContent
                addressList.startAnimation(AnimationUtils.loadAnimation(ChooseDistrictActivity.this, android.R.anim.fade_in));
                progressBar.startAnimation(AnimationUtils.loadAnimation(ChooseDistrictActivity.this, android.R.anim.fade_out));

                progressBar.setVisibility(View.INVISIBLE);
                addressList.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Registers a user through the user manager, then starts at province level. Nothing loads
         * until this succeeds.
         */
        public void login() {

            DataManager.sharedManager().getUserManager().signup(new RequestHandler() {
                @Override
                public void onSuccess() {
                    loadAddress(AddressType.PROVINCE, null);
                }

                @Override
                public void onFailure(ServerError error) {
                    Utils.makeToast(ChooseDistrictActivity.this, error.getErrorMessage());
                }
            });

        }

        /**
         * Clearing happens without notifying the list, but the list is hidden by showLoading(true)
         * until the callback refills it and calls notifyDataSetChanged. addressModel is ignored
         * for PROVINCE and must be a ProvinceModel for CITY or a CityModel for DISTRICT, because
         * it is cast.
         */
        public void loadAddress(AddressType addressType, final AddressModel addressModel){
            addressModels.clear();
            currentAddressType = addressType;
            switch (addressType){
                case PROVINCE:
                    showLoading(true);
                    addressManager.requestPorvinces(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            // The handler reports only success, so the entries are read back from
                            // the manager, which holds the reply of the request that just
                            // finished.
                            List<ProvinceModel> items = addressManager.getProvinces();
                            int length = items.size();
                            for (int i = 0; i < length; i++) {
                                AddressModel itemModel = items.get(i);
                                addressModels.add(itemModel);
                            }
                            // Needed after the additions so the ListView reads getCount and
                            // getView again. Without it the screen would keep showing the rows of
                            // the previous level.
                            notifyDataSetChanged();
                            showLoading(false);
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Utils.makeToast(ChooseDistrictActivity.this, error.getErrorMessage());
                            showLoading(false);
                        }
                    });
                    break;
                case CITY:
                    showLoading(true);
                    final ProvinceModel provinceModel = (ProvinceModel) addressModel;
                    addressManager.requestCities(provinceModel, new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            // Drops a reply when the user has moved to another level or tapped
                            // another province since this request. Example: the user taps province
                            // A, goes back and taps B. When A's reply arrives,
                            // currentProvinceModel is B, so it returns without touching the list,
                            // and B's reply fills it.
                            if (currentAddressType != AddressType.CITY || provinceModel != currentProvinceModel) {
                                return;
                            }
                            List<CityModel> items = addressManager.getCities(provinceModel);
                            int length = items.size();
                            for (int i = 0; i < length; i++) {
                                AddressModel itemModel = items.get(i);
                                addressModels.add(itemModel);
                            }
                            notifyDataSetChanged();
                            showLoading(false);
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Utils.makeToast(ChooseDistrictActivity.this, error.getErrorMessage());
                            showLoading(false);
                        }
                    });
                    break;
                case DISTRICT:
                    showLoading(true);
                    final CityModel cityModel = (CityModel) addressModel;
                    addressManager.requestDistricts(cityModel, new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            // Same check as for cities. A reply for city A arriving after the user
                            // went back and chose city B returns early, so A's districts never mix
                            // into B's list.
                            if (currentAddressType != AddressType.DISTRICT || cityModel != currentCityModel) {
                                return;
                            }
                            // The manager's per-city lookup, keyed by the same CityModel instance
                            // that was sent in the request.
                            List<DistrictModel> items = addressManager.getDistrict(cityModel);
                            int length = items.size();
                            for (int i = 0; i < length; i++) {
                                AddressModel itemModel = items.get(i);
                                addressModels.add(itemModel);
                            }
                            notifyDataSetChanged();
                            showLoading(false);
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Utils.makeToast(ChooseDistrictActivity.this, error.getErrorMessage());
                            showLoading(false);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getCount() {
            // Zero while a level is loading or after a failed request, since loadAddress clears
            // the list first.
            return addressModels.size();
        }

        @Override
        public AddressModel getItem(int i) {
            return addressModels.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, so ids are not stable across levels. Nothing here
            // reads them; taps are resolved by position through getItem.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reads the row's model first, so recycled and new rows take the same path for setting
            // the text.
            final AddressModel addressModel = getItem(position);
            final ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
                TextView textView = (TextView) convertView.findViewById(R.id.txt_address);
                viewHolder = new ViewHolder(textView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the name is shown. The level decides whether the row is read as a province, a
            // city or a district when it is tapped.
            viewHolder.textView.setText(addressModel.getName());

            return convertView;
        }


        /**
         * Caches the one text view of a row so getView can update a recycled row without searching
         * the view tree again.
         */
        public class ViewHolder {
            TextView textView;

            public ViewHolder(TextView textView) {
                this.textView = textView;
            }
        }
    }



}
