/*
 * Lets the user add a new shipping address, or edit or delete an existing one, using a three-level
 * province, city and district picker. onCreate reads the address and the origin page from the
 * Router cache and wires the views, and the first onStart fills the form and chooses add or edit
 * mode. Tapping the region text loads the area tree and shows three wheels, whose onChanged keeps
 * pickedAddress in step, and the picker's done button copies that pick into address. The title
 * bar's right text gathers the form and sends an add or update through AddressRepository, and
 * afterTextChanged dims that text until all four fields are filled.
 */
package com.cytavel.evvivio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RetrofitSubscriber;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Area;
import com.cytavel.evvivio.bean.shop.Areas;
import com.cytavel.evvivio.bean.shop.AreasVersion;
import com.cytavel.evvivio.config.AreasVersionStore;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.data.address.AddressRepository;
import com.cytavel.evvivio.data.address.PickedAddress;
import com.cytavel.evvivio.module.shop.iflashbuy.AreaCacheHelper;
import com.cytavel.evvivio.netservice.AreaApi;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.util.SwitchDrawable;
import com.cytavel.evvivio.view.LoadingOverlay;
import com.cytavel.evvivio.view.wheelpicker.WheelChangeListener;
import com.cytavel.evvivio.view.wheelpicker.WheelView;
import com.cytavel.evvivio.view.wheelpicker.adapter.AbstractWheelAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ReceivingAddressActivity extends RetrofitBaseActivity implements TextWatcher,View.OnClickListener,WheelChangeListener {
   /**
    * The record being edited or created. It is null after onCreate when no address was cached, and
    * bindAddress then replaces it with a new Address; all later clicks write into this object.
    */
   private Address address;
    private EditText nameEdit;
   private EditText phoneEdit;
    private EditText roadEdit;
    private TextView pcdText;
    private TextView rightText;
    private TextView doneButton;
    /**
     * The default-address flag lives only in this view's selected state: it is toggled in onClick,
     * set from address_type in bindAddress, and read when saving.
     */
    private ImageView defaultSwitch;
    private LinearLayout deleteLayout;
    private AddressRepository addressApi;
    /**
     * Holds the current wheel selection. It stays null until showPicker creates it, and the done
     * case reads it.
     */
    private PickedAddress pickedAddress;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * A copy of the application's area list, so adding to it never touches the application's own
     * list. Each entry is a province whose subareas are cities, whose subareas are districts.
     */
    private List<Area> areas;

    private View loadingView;

    /**
     * True when an existing address was passed in; it decides whether the right text sends an
     * update or an add.
     */
    private boolean isEditing;

    private boolean addressBound;

    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        // Both cache entries are put there by the screen that opened this one. A null address
        // means add mode.
        fromPage = (String) Router.getCache("key_address_from");
        address = (Address) Router.getCache("key_address");
        pcdText = (TextView) findViewById(R.id.tx_pcd);
        doneButton = (TextView) findViewById(R.id.done);
        nameEdit = (EditText) findViewById(R.id.et_receiving_name);
        phoneEdit = (EditText) findViewById(R.id.et_receiving_phone);
        roadEdit = (EditText) findViewById(R.id.et_road);
        defaultSwitch = (ImageView) findViewById(R.id.default_address_switch);
        // Only the drawable's look depends on the selected flag; the state itself is toggled in
        // onClick.
        defaultSwitch.setImageDrawable(new SwitchDrawable(this));
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);

        //设置监听
        pcdText.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        // All four fields share one watcher, so afterTextChanged rechecks the whole form whenever
        // any one of them changes, including when bindAddress fills them in.
        pcdText.addTextChangedListener(this);
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        roadEdit.addTextChangedListener(this);
        addressApi = new AddressRepository(this);
    }

    /**
     * Called each time the region text is tapped while the picker is hidden. Wheels are looked up
     * and given listeners here rather than in onCreate.
     */
    private void loadAreas() {
        provinceWheel = (WheelView) findViewById(R.id.province);
        provinceWheel.addChangingListener(this);
        cityWheel = (WheelView) findViewById(R.id.city);
        cityWheel.addChangingListener(this);
        districtWheel = (WheelView) findViewById(R.id.district);
        districtWheel.addChangingListener(this);


        // When the application holds no area list at all, the method returns here and no picker or
        // loading view appears.
        if (getApplicationContext() != null && ((MyApplication) getApplicationContext()).getAreas() != null) {
                areas = new ArrayList<>();
                areas.addAll(((MyApplication) getApplicationContext()).getAreas());
        } else {
            return;
        }

        // A non-empty copy shows the picker at once. The network path below runs only when the
        // application holds a list that is empty.
        if (areas != null && areas.size() > 0) {
            showPicker();

        } else {

            loadingView = LoadingOverlay.newInstance(1).createView(ReceivingAddressActivity.this, (ViewGroup)this.findViewById(R.id.main));
            loadingView.setVisibility(View.VISIBLE);

            Logger.log("*******************  restart request areas  *******************");
            // A one-element array is used so the anonymous callbacks below can write the version
            // and read it back, since captured locals must be final.
            final String[] versionHolder = new String[1];
            AreaApi.getAreaService(this).getAreasVersion()
                    .flatMap(new Func1<BaseResult<AreasVersion>, rx.Observable<BaseResult<Areas>>>() {
                        @Override
                        public rx.Observable<BaseResult<Areas>> call(BaseResult<AreasVersion> areasVersionBaseResult) {
                            versionHolder[0] = areasVersionBaseResult.getData().getVersion();

                            // The areas request is made only after the version call succeeds with
                            // a non-empty version string.
                            return !TextUtils.isEmpty(versionHolder[0])? AreaApi.getAreaService(ReceivingAddressActivity.this.getContext()).getAreas() : null;
                        }
                    })
                    .subscribe(new RetrofitSubscriber() {
                        @Override
                        protected void onFailure(int errorType, int errorCode, String msg) {
                            Logger.log("getAreasVersion ========= failure call : " + msg);
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(ReceivingAddressActivity.this, "地区加载失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(Object result) {
                            handleAreas((BaseResult) result);
                        }

                    // The order matters: the areas are cached on disk, then the version is stored,
                    // then the application's list is replaced, and only then is the local copy
                    // filled and the picker built, because showPicker reads areas.get(0).
                    public void handleAreas(BaseResult<Areas> areasBaseResult) {
                        AreaCacheHelper.saveAreas(ReceivingAddressActivity.this.getContext(), areasBaseResult.getData());
                        AreasVersionStore.getInstance(ReceivingAddressActivity.this.getContext()).saveAreasVersion(versionHolder[0]);
                        ((MyApplication) ReceivingAddressActivity.this.getApplicationContext()).setAreas(areasBaseResult.getData().getAreas());
                        areas.addAll(areasBaseResult.getData().getAreas());
                        loadingView.setVisibility(View.GONE);
                        showPicker();
                    }

            });
        }
    }

    /**
     * Every wheel is reset to its first item, so reopening the picker forgets any earlier
     * selection. This needs the first province to have at least one city, and that city at least
     * one district, or the get(0) calls throw.
     */
    private void showPicker() {

        provinceWheel.setViewAdapter(new AreaWheelAdapter(ReceivingAddressActivity.this, areas));
        provinceWheel.setCurrentItem(0);
        cityWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(0).getSubareas()));
        cityWheel.setCurrentItem(0);
        districtWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(0).getSubareas().get(0).getSubareas()));
        districtWheel.setCurrentItem(0);

        // A fresh selection mirrors the three first items so that done works even if no wheel is
        // moved. Only the city and district ids are filled here, not the province id.
        pickedAddress = new PickedAddress();
        pickedAddress.setProvinceName(areas.get(0).getName());
        pickedAddress.setCityName(areas.get(0).getSubareas().get(0).getName());
        pickedAddress.setCityId(areas.get(0).getSubareas().get(0).getId());
        pickedAddress.setDistrictName(areas.get(0).getSubareas().get(0).getSubareas().get(0).getName());
        pickedAddress.setDistrictId(areas.get(0).getSubareas().get(0).getSubareas().get(0).getId());

        findViewById(R.id.address_picker_layout).setVisibility(View.VISIBLE);
        // Set last, so that a failure while building the wheels leaves the region text able to
        // retry.
        pickerShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on the first start only, so the mode and what the user typed are kept when the
        // screen returns to the foreground.
        if (!addressBound) {
            bindAddress();
            addressBound = true;
        }
    }

    /**
     * Edit mode fills the form from the cached address. An address_type of 0 turns the default
     * switch on, which matches the "0" written back when saving.
     */
    private void bindAddress() {
        if (address == null) {
            getTitleBar().setTitle(R.string.add_new_address);
            address = new Address();
            isEditing = false;
            deleteLayout.setVisibility(View.GONE);
        } else {
            getTitleBar().setTitle(R.string.edit_my_addresses);
            isEditing = true;
            deleteLayout.setVisibility(View.VISIBLE);
            nameEdit.setText(address.getShip_name());
            phoneEdit.setText(address.getShip_phone());
            pcdText.setText(address.getShip_district());
            roadEdit.setText(address.getShip_street());
            defaultSwitch.setSelected(address.getAddress_type() == 0);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tx_pcd:
                // While the picker is showing, a second tap does nothing, so the wheels are not
                // rebuilt mid-selection.
                if (pickerShown == false) {
                    // The keyboard is hidden first so that it does not cover the wheels.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(findViewById(R.id.main).getWindowToken(), 0);

                    loadAreas();
                }
                break;
            case R.id.default_address_switch:
                defaultSwitch.setSelected(!defaultSwitch.isSelected());
                break;
            case R.id.ll_delete:
                new AlertDialog.Builder(this)
                        .setTitle("删除地址")
                        .setMessage("确定要删除地址吗？")
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If the address stored in AddressStore has the same id, it is
                                // cleared before the delete request is sent, and this happens
                                // whether or not the server delete then succeeds.
                                if (null!=AddressStore.getAddress()&&AddressStore.getAddress().getId().equals(address.getId())){
                                    AddressStore.setAddress(null);
                                }
                                addressApi.deleteAddress(address.getId(), new AddressRepository.AddressCallback() {
                                    @Override
                                    public void onResult(Object obj) {
                                        // A non-null result counts as success and closes the
                                        // screen. A null result keeps the screen open so the user
                                        // can retry.
                                        if (obj != null) {
                                            Toast.makeText(ReceivingAddressActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                            finish();
                                        } else {
                                            Toast.makeText(ReceivingAddressActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .create().show();
                break;
            // Tapping the picker overlay hides it without applying the selection, so address keeps
            // its earlier district.
            case R.id.address_picker_layout:
                pickerShown = false;
                v.setVisibility(View.GONE);
                break;
            case R.id.done:
                // The displayed text and the saved district come from the same getDisplayText
                // call, so they match. Only the district id is stored on address.
                pcdText.setText(pickedAddress.getDisplayText());
                address.setShip_district(pickedAddress.getDisplayText());
                address.setShip_district_id(pickedAddress.getDistrictId());
                pickerShown = false;
                findViewById(R.id.address_picker_layout).setVisibility(View.GONE);
                break;
            case R.id.right_text:
                // The form is copied into address before the isNull check, so a blocked save still
                // leaves the typed values on the object. A selected switch maps to "0" and an
                // unselected one to "1".
                address.setShip_name(nameEdit.getText().toString());
                address.setShip_phone(phoneEdit.getText().toString());
                address.setShip_street(roadEdit.getText().toString());
                address.setType(defaultSwitch.isSelected()?"0":"1");
                // No request is sent and nothing is shown when isNull() returns true, so a tap in
                // that state just does nothing.
                if(!address.isNull())
                {
                    if (isEditing){
                        addressApi.updateAddress(address, new AddressRepository.AddressCallback() {
                            @Override
                            public void onResult(Object obj) {
                                if (obj != null) {
                                    Toast.makeText(ReceivingAddressActivity.this, "更新成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(ReceivingAddressActivity.this, "更新失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }else{
                        addressApi.addAddress(address, new AddressRepository.AddressCallback() {
                            @Override
                            public void onResult(Object obj) {
                                if (obj != null) {
                                    Toast.makeText(ReceivingAddressActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                    // Only a new address added from that origin page opens the
                                    // address manager. The origin is written back to the cache
                                    // first, so the next screen can read it.
                                    if("from_myinfomation_activity".equals(fromPage)) {
                                        Router.setCache("key_address_from", fromPage);
                                        Router.pageLocal(ReceivingAddressActivity.this.getContext(), "com.cytavel.evvivio.AddressManagerActivity");
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(ReceivingAddressActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.province:
                cityWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(provinceWheel.getCurrentItem()).getSubareas()));
                cityWheel.setCurrentItem(0);
                // This reads cityWheel.getCurrentItem() just after it was set to 0, so it always
                // uses the first city of the new province.
                districtWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas()));
                districtWheel.setCurrentItem(0);

                pickedAddress.setProvinceName(areas.get(provinceWheel.getCurrentItem()).getName());
                pickedAddress.setProvinceId(areas.get(provinceWheel.getCurrentItem()).getId());
                pickedAddress.setCityName(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getName());
                pickedAddress.setCityId(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getId());
                pickedAddress.setDistrictName(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                pickedAddress.setDistrictId(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
            case R.id.city:
                districtWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas()));
                districtWheel.setCurrentItem(0);
                pickedAddress.setCityName(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getName());
                pickedAddress.setCityId(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getId());
                pickedAddress.setDistrictName(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                pickedAddress.setDistrictId(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
            case R.id.district:
                // A district change leaves the province and city untouched, so only the two
                // district fields need updating.
                pickedAddress.setDistrictName(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                pickedAddress.setDistrictId(areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // rightText stays null until addRightMenu runs, and the text watchers can fire before
        // that, for example when bindAddress fills the fields.
        if (rightText!=null) {
            if (!TextUtils.isEmpty(nameEdit.getText().toString())
                        &&!TextUtils.isEmpty(phoneEdit.getText().toString())
                        &&!TextUtils.isEmpty(roadEdit.getText().toString())
                        &&!TextUtils.isEmpty(pcdText.getText().toString())) {
                rightText.setTextColor(getResources().getColor(R.color.white));
            }else{
                // This is white at 0x60 alpha, about 38% opacity, matching the dimmed state set in
                // addRightMenu. It only changes the colour; the click listener is still attached.
                rightText.setTextColor(0x60ffffff);
            }
        }
    }

    /**
     * Inflates the right-side "done" text into the title bar menu and gives it the same click
     * handler as the other views. Its starting colour follows address.isNull(), and
     * afterTextChanged keeps it updated after that.
     */
    @Override
    public void addRightMenu(LinearLayout menu) {
        super.addRightMenu(menu);
        getLayoutInflater().inflate(R.layout.menu_right_text, menu);
        rightText= (TextView) menu.findViewById(R.id.right_text);
        rightText.setText(R.string.done);
        if(address.isNull()) {
            rightText.setTextColor(0x60ffffff);
        }else{
            rightText.setTextColor(getResources().getColor(R.color.white));
        }
        rightText.setOnClickListener(this);
    }

    /**
     * Guards the region text tap. It becomes true when showPicker finishes and false when done is
     * tapped or the overlay is dismissed.
     */
    private boolean pickerShown = false;


    /**
     * Shows a single level of the area tree, either provinces, cities or districts, on one wheel.
     * A new adapter is built whenever a parent wheel changes, rather than updating an existing
     * one.
     */
    private class AreaWheelAdapter extends AbstractWheelAdapter {
        private List<Area> areas;
        protected AreaWheelAdapter(Context context, List<Area> areas) {
            // Each item is inflated from city_holo_layout, and setItemTextResource points the base
            // adapter at the city_name view for the text that getItemText returns.
            super(context, R.layout.city_holo_layout,0);
            this.areas = areas;
            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // An empty sublist gives a wheel with no items. The get calls in onChanged would then
            // throw.
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return areas.get(index).getName();
        }

    }

    @Override
    public String getPageName() {
        return "create_address";
    }
}
