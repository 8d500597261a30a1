/*
 * Creates or edits a shipping address. onCreate reads the address and the originating page from
 * Router's cache, fills the form, and uses this activity as the click, text and wheel listener for
 * the screen. Tapping the district field opens a three-level province/city/district wheel picker.
 * The picker is fed from cached area data or, failing that, from a version request followed by an
 * areas request. Wheel changes keep selectedRegion in step, and the picker's done button copies it
 * into the address. The action bar's right option, enabled only when every text field is filled,
 * submits through AddressLoader, while the delete button asks for confirmation first.
 */
package com.cytavel.evvivio.module.address;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Area;
import com.cytavel.evvivio.bean.shop.Areas;
import com.cytavel.evvivio.bean.shop.AreasVersion;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.data.address.AddressRegion;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.views.SwitchDrawable;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.util.LoadingViewFactory;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.CartParams;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.wheelpicker.OnWheelChangedListener;
import com.cytavel.evvivio.view.wheelpicker.WheelView;
import com.cytavel.evvivio.view.wheelpicker.adapter.WheelTextAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ReceivingAddressActivity extends LwsBaseActivity implements TextWatcher, View.OnClickListener, OnWheelChangedListener {

    /**
     * True when a usable address was passed in; decides whether submit calls updateAddress or
     * saveAddress.
     */
    private boolean isEditing;
    private AddressLoader addressRepository;

    /**
     * Address taken from Router's cache, replaced by a fresh Address in add mode, and filled from
     * the form on submit.
     */
    private Address address;
    /**
     * Originating page key; after a successful save, the value "from_myinfomation_activity"
     * forwards to the address manager screen.
     */
    private String fromPage;

    // 地区选择器
    private List<Area> areas = new ArrayList<>();
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * Blocks a second opening of the picker; set when showDefaultArea shows it, cleared when done
     * or the picker layout closes it.
     */
    private boolean pickerShowing = false;
    private View loadingView;

    private TextView pcdView;
    private TextView doneView;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText roadInput;
    private ImageView defaultSwitch;
    private Button deleteButton;

    /**
     * Null until showDefaultArea first runs; both the wheel listener and the done button read it.
     */
    private AddressRegion selectedRegion;  // 选中的区域数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving_address);
        // Both values come from Router's shared cache, so the caller must store key_address_from
        // and key_address before opening this screen.
        fromPage = (String) Router.getCache("key_address_from");
        address = (Address) Router.getCache("key_address");
        pcdView = (TextView) findViewById(R.id.tx_pcd);
        doneView = (TextView) findViewById(R.id.done);
        nameInput = (EditText) findViewById(R.id.et_receiving_name);
        phoneInput = (EditText) findViewById(R.id.et_receiving_phone);
        roadInput = (EditText) findViewById(R.id.et_road);
        defaultSwitch = (ImageView) findViewById(R.id.default_address_switch);
        defaultSwitch.setImageDrawable(new SwitchDrawable(this));
        deleteButton = (Button) findViewById(R.id.edit_delete);
        pcdView.setOnClickListener(this);
        doneView.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The district label is watched too, so the text set by the picker's done button re-runs
        // the completeness check in afterTextChanged.
        pcdView.addTextChangedListener(this);
        nameInput.addTextChangedListener(this);
        phoneInput.addTextChangedListener(this);
        roadInput.addTextChangedListener(this);
        addressRepository = new AddressLoader(this);
        // Must run after the views are bound, because it writes into the inputs and the delete
        // button.
        fillAddressForm();
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onLoadData() {

    }

    /**
     * Binds the three wheels and shows the picker. Area data is taken first from memory, then from
     * the CartParams cache, and finally from the server behind a loading view.
     */
    private void setupAreaPicker() {
        provinceWheel = (WheelView)findViewById(R.id.province);
        provinceWheel.addChangingListener(this);
        cityWheel = (WheelView)findViewById(R.id.city);
        cityWheel.addChangingListener(this);
        districtWheel = (WheelView)findViewById(R.id.district);
        districtWheel.addChangingListener(this);

        // The persisted cache is consulted only when memory is empty; a null cache, or one without
        // areas, leaves the list empty and falls through to the network request.
        if (areas.size() == 0) {
            Areas cached = CartParams.getCachedAreas(getContext());
            if (cached != null && cached.getAreas() != null) {
                areas.clear();
                areas.addAll(cached.getAreas());
            }
        }

        if (getApplicationContext() == null) {
            return;
        }
        if (areas != null && areas.size() > 0) {
            showDefaultArea();

        } else {
            loadingView = LoadingViewFactory.getInstance().createLoadingView(this, (ViewGroup) findViewById(R.id.real_wrapper));
            loadingView.setVisibility(View.VISIBLE);
            // 重试需要重新获取 地区数据
            Logger.debug("*******************  restart request areas  *******************");
            // One-element array lets the inner Func1 pass the fetched version to the subscriber,
            // since anonymous classes capture only effectively final locals.
            final String[] version = new String[1];
            // Chains two requests: the area list is fetched only after a non-empty version
            // arrives, and an empty version becomes an error that ends in onFailure.
            ApiService.getService(this).getAreasVersion().flatMap(new Func1<BaseResult<AreasVersion>, Observable<BaseResult<Areas>>>() {
                @Override
                public Observable<BaseResult<Areas>> call(BaseResult<AreasVersion> areasVersionBaseResult) {
                    version[0] = areasVersionBaseResult.getData().getVersion();
                    if (!TextUtils.isEmpty(version[0])) {
                        return ApiService.getService(getContext()).getAreas();
                    }
                    return Observable.error(new IllegalStateException("empty areas version"));
                }
            }).subscribe(new RxSubscriber() {
                // Hides the loading view and shows the server message; the picker stays hidden and
                // pickerShowing stays false, so tapping the district field again retries.
                @Override
                protected void onFailure(int code, int type, String message) {
                    Logger.debug("getAreasVersion ========= failure call : " + message);
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(ReceivingAddressActivity.this, message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(Object result) {
                    onAreasLoaded((BaseResult<Areas>) result);
                }

                // Caches the areas and records their version in LocalConfig, then refills the list
                // and shows the picker.
                public void onAreasLoaded(BaseResult<Areas> result) {
                    CartParams.cacheAreas(getContext(), result.getData());
                    LocalConfig.getInstance(getContext()).setAreasVersion(version[0]);
                    areas.clear();
                    areas.addAll(result.getData().getAreas());
                    loadingView.setVisibility(View.GONE);
                    showDefaultArea();
                }
            });
        }
    }

    /**
     * Points each wheel at the first entry of its level and seeds selectedRegion with the first
     * province, its first city and that city's first district. The first province needs at least
     * one city, and that city at least one district, or get(0) throws.
     */
    private void showDefaultArea() {
        provinceWheel.setViewAdapter(new AreaWheelAdapter(this, areas));
        provinceWheel.setCurrentItem(0);
        cityWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(0).getSubareas()));
        cityWheel.setCurrentItem(0);
        districtWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(0).getSubareas().get(0).getSubareas()));
        districtWheel.setCurrentItem(0);
        selectedRegion = new AddressRegion();
        selectedRegion.setProvince(areas.get(0).getName());
        selectedRegion.setCity(areas.get(0).getSubareas().get(0).getName());
        selectedRegion.setCityId(areas.get(0).getSubareas().get(0).getId());
        selectedRegion.setDistrict(areas.get(0).getSubareas().get(0).getSubareas().get(0).getName());
        selectedRegion.setDistrictId(areas.get(0).getSubareas().get(0).getSubareas().get(0).getId());
        // The picker becomes visible only after selectedRegion exists, so the done button always
        // has a region to read.
        findViewById(R.id.address_picker_layout).setVisibility(View.VISIBLE);
        pickerShowing = true;
    }

    /**
     * A missing address, or one whose isNull returns true, becomes a new Address under the add
     * title. Otherwise the inputs are prefilled under the edit title, and only the district name
     * goes into the district label.
     */
    private void fillAddressForm() {
        if (address == null || address.isNull()) {
            getAppActionBar().setTitle(R.string.add_new_address);
            address = new Address();
            isEditing = false;
        } else {
            getAppActionBar().setTitle(R.string.edit_my_addresses);
            isEditing = true;
            nameInput.setText(address.getShip_name());
            phoneInput.setText(address.getShip_phone());
            pcdView.setText(address.getShip_district());
            roadInput.setText(address.getShip_street());
        }
        // Right-option clicks come back to onClick under action_bar_right_title.
        getAppActionBar().setRightOption(R.string.done, this);
        // 如果是新建, 默认是未选中状态, 当用户输入后点亮
        // 如果是编辑, 默认就是选中的
        if (address.isNull()) {
            getAppActionBar().setRightOptionSelected(false);
            deleteButton.setVisibility(View.GONE);
        } else {
            getAppActionBar().setRightOptionSelected(true);
            deleteButton.setVisibility(View.VISIBLE);
            // Address type 0 shows the switch selected, matching the "0" written back on submit.
            defaultSwitch.setSelected(address.getAddress_type() == 0);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.action_bar_right_title: {
                // Ignores rapid repeat taps, and taps while afterTextChanged holds the option
                // disabled.
                if (ClickGuard.isFastClick() || !getAppActionBar().getRightOptionSelected()) {
                    return;
                }
                hideKeyboard();
                // Copies the form into the shared address. The district is not read from pcdView
                // here, because the picker's done button already stored its name and id.
                address.setShip_name(nameInput.getText().toString());
                address.setShip_phone(phoneInput.getText().toString());
                address.setShip_street(roadInput.getText().toString());
                // Selected switch is written as type "0", unselected as "1".
                address.setType(defaultSwitch.isSelected() ? "0" : "1");
                // When the filled address still reports isNull, nothing is sent and the screen
                // stays open.
                if (!address.isNull()) {
                    if (isEditing) {
                        addressRepository.updateAddress(address, new AddressLoader.AddressCallback() {
                            @Override
                            public void onLoaded(Object result) {
                                Toast.makeText(ReceivingAddressActivity.this, "更新成功", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });

                    } else {
                        addressRepository.saveAddress(address, new AddressLoader.AddressCallback() {
                            @Override
                            public void onLoaded(Object result) {
                                // A null save result counts as failure; the screen stays open so
                                // the user can try again.
                                if (result == null) {
                                    Toast.makeText(ReceivingAddressActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ReceivingAddressActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                    if("from_myinfomation_activity".equals(fromPage)){
                                    // Puts the origin key back into the cache so the manager
                                    // screen opened next can read it; this screen finishes in both
                                    // branches.
                                    Router.setCache("key_address_from", fromPage);
                                    Router.pageLocal(getContext(), "com.cytavel.evvivio.module.address.AddressManagerActivity");
                                }
                                    finish();
                                }
                            }
                        });
                    }
                }
                break;
            }
            case R.id.edit_delete: {
                confirmDelete();
                break;
            }
            case R.id.tx_pcd: {
                // Needs a non-fast click and a closed picker; the keyboard is hidden first so it
                // does not cover the wheels.
                if (!ClickGuard.isFastClick() && !pickerShowing) {
                    hideKeyboard();
                    setupAreaPicker();
                }
                break;
            }
            case R.id.default_address_switch: {
                defaultSwitch.setSelected(!defaultSwitch.isSelected());
                break;
            }
            // Closes the picker without copying the wheel selection into the address.
            case R.id.address_picker_layout: {
                pickerShowing = false;
                view.setVisibility(View.GONE);
                break;
            }
            // Stores only the district name and id from the selection. Setting pcdView's text
            // triggers afterTextChanged, which can enable the submit option.
            case R.id.done:
                pcdView.setText(selectedRegion.getDistrict());
                address.setShip_district(selectedRegion.getDistrict());
                address.setShip_district_id(selectedRegion.getDistrictId());
                pickerShowing = false;
                findViewById(R.id.address_picker_layout).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Confirming clears the stored current address when its id matches this one, then deletes
     * through AddressLoader and finishes only on a non-null result.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), "确定要删除地址吗?", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog alert) {
                // The current address is cleared before the delete result is known, so a failed
                // delete still leaves no current address.
                if (AddressStore.getCurrent() != null &&
                        AddressStore.getCurrent().getId().equals(address.getId())) {
                    AddressStore.setCurrent((Address) null);
                }
                addressRepository.deleteAddress(address.getId(), new AddressLoader.AddressCallback() {
                    @Override
                    public void onLoaded(Object result) {
                        if (result != null) {
                            Toast.makeText(ReceivingAddressActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(ReceivingAddressActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onCancel(ConfirmDialog alert) {

            }
        });
        dialog.setConfirmText(getResources().getString(R.string.confirm_delete)).show();
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        switch (wheel.getId()) {
            case R.id.province:
                cityWheel.setViewAdapter(new AreaWheelAdapter(this, areas.get(provinceWheel.getCurrentItem()).getSubareas()));
                // The city reset must come before the district adapter is built, because the
                // district list is looked up through cityWheel.getCurrentItem().
                cityWheel.setCurrentItem(0);
                districtWheel.setViewAdapter(new AreaWheelAdapter(this,
                        areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas()));
                districtWheel.setCurrentItem(0);
                selectedRegion.setProvince(areas.get(provinceWheel.getCurrentItem()).getName());
                selectedRegion.setProvinceId(areas.get(provinceWheel.getCurrentItem()).getId());
                selectedRegion.setCity(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getName());
                selectedRegion.setCityId(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getId());
                selectedRegion.setDistrict(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                selectedRegion.setDistrictId(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
            case R.id.city:
                districtWheel.setViewAdapter(new AreaWheelAdapter(this,
                        areas.get(provinceWheel.getCurrentItem()).getSubareas().get(cityWheel.getCurrentItem()).getSubareas()));
                districtWheel.setCurrentItem(0);
                selectedRegion.setCity(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getName());
                selectedRegion.setCityId(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getId());
                selectedRegion.setDistrict(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                selectedRegion.setDistrictId(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
            case R.id.district:
                selectedRegion.setDistrict(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getName());
                selectedRegion.setDistrictId(areas.get(provinceWheel.getCurrentItem())
                        .getSubareas().get(cityWheel.getCurrentItem()).getSubareas().get(districtWheel.getCurrentItem()).getId());
                break;
        }
    }

    /**
     * Wheel adapter over one level of the area tree, showing each Area's name in the city_name
     * view of city_holo_layout.
     */
    private class AreaWheelAdapter extends WheelTextAdapter {

        /**
         * List for one level only; it shadows the activity's province list inside this adapter.
         */
        private List<Area> areas;

        protected AreaWheelAdapter(Context context, List<Area> areas) {
            super(context, R.layout.city_holo_layout, 0);
            this.areas = areas;
            setItemTextResource(R.id.city_name);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return areas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return areas.get(index).getName();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(nameInput.getText().toString())
                && !TextUtils.isEmpty(phoneInput.getText().toString())
                && !TextUtils.isEmpty(roadInput.getText().toString())
                && !TextUtils.isEmpty(pcdView.getText().toString())) {
            getAppActionBar().setRightOptionSelected(true);
        } else {
            getAppActionBar().setRightOptionSelected(false);
        }
    }

    @Override
    public String getPageName() {
        // Same page name for both add and edit modes.
        return "create_address";
    }
}
