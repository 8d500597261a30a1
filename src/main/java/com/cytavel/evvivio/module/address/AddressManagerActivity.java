/*
 * Lists the user's saved addresses in either an editing mode or a selecting mode, chosen from the
 * "key_address_from" value cached in Router. Views are wired directly in onCreate, and every
 * onStart reloads the list through AddressLoader. The adapter is created the first time and
 * refreshed after that, always with the current isEditing flag. In editing mode a tapped address
 * is cached and opened in ReceivingAddressActivity. In selecting mode a tap posts an EventBus
 * message, stores the address as current and closes the screen. Every finish runs the
 * FinishCallback cached under "key_address_callback".
 */
package com.cytavel.evvivio.module.address;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.AddressAdapter;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class AddressManagerActivity extends LwsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * These values are compared with the cached fromPage string to choose the mode and whether the
     * edit button is shown.
     */
    private static final String ARG_FROM_MYINFORMATION = "from_myinfomation_activity";

    private static final String ARG_FROM_CONFIRM_ORDER = "from_confirm_order_activity";

    private ListView addressListView;

    private View buildNewAddressView;

    private AddressLoader addressService;

    private AddressAdapter addressAdapter;

    /**
     * Starts from fromPage and is toggled by the action-bar button. Each reload passes it to the
     * adapter.
     */
    private boolean isEditing;

    private FinishCallback addressCallback;

    private String addressId;

    private String fromPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);

        fromPage = (String) Router.getCache("key_address_from");

        // A null fromPage or the confirm-order value gives selecting mode.
        // "from_myinfomation_activity" gives editing mode, and so does any other non-null value.
        if (fromPage != null && !ARG_FROM_CONFIRM_ORDER.equals(fromPage)) {
            isEditing = true;
            getAppActionBar().setTitle(R.string.my_addresses);
        } else {
            getAppActionBar().setTitle(R.string.select_addresses);
        }

        addressId = getIntent().getStringExtra("address_id");
        addressService = new AddressLoader(this);
        addressListView = (ListView) findViewById(R.id.address_list);
        addressListView.setOnItemClickListener(this);

        buildNewAddressView = findViewById(R.id.build_new_address);
        buildNewAddressView.setOnClickListener(this);

        addressCallback = (FinishCallback) Router.getCache("key_address_callback");

        // The right-hand title is always registered with this listener but is shown only when the
        // screen is opened from the my-information page.
        getAppActionBar().setRightTitle(R.string.edit,this);

        if (ARG_FROM_MYINFORMATION.equals(fromPage)) {
            getAppActionBar().showRightTitle();
        } else {
            getAppActionBar().hideRightTitle();
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout is set with setContentView in onCreate, so these base hooks do nothing here.
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start lists addresses added or edited on ReceivingAddressActivity
        // when the user comes back.
        loadAddresses();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadAddresses() {
        addressService.loadAddressList(new AddressLoader.AddressCallback<Addresses>() {
            @Override
            public void onLoaded(Addresses data) {
                if (data != null && data.getAddresses() != null) {
                    // addressId is given only when the adapter is first created. Later loads pass
                    // only the new data and the mode.
                    if (addressAdapter == null) {
                        addressAdapter = new AddressAdapter(addressService, data, isEditing, addressId);
                        addressListView.setAdapter(addressAdapter);
                    } else {
                        addressAdapter.refresh(data, isEditing);
                    }

                    // An empty list restores the non-editing title, the Edit label and the
                    // new-address button, so an address can be added.
                    if (data.getAddresses().isEmpty()) {
                        updateEditMode(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.action_bar_right_title:
                // The field is flipped first, then the header is updated and the list reloaded so
                // the adapter redraws its rows in the new mode.
                isEditing = !isEditing;
                updateEditMode(isEditing);
                loadAddresses();
                break;
            case R.id.build_new_address:
                Router.pageLocal(getActivity(),"com.cytavel.evvivio.module.address.ReceivingAddressActivity");
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field and changes only the action bar and the button. Callers
     * decide whether to update the field.
     */
    private void updateEditMode(boolean isEditing) {
        if (isEditing) {
            getAppActionBar().setTitle(R.string.edit_my_addresses);
            getAppActionBar().setRightTitle(R.string.done,this);
            buildNewAddressView.setVisibility(View.GONE);
        } else {
            getAppActionBar().setTitle(R.string.my_addresses);
            getAppActionBar().setRightTitle(R.string.edit,this);
            buildNewAddressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address = (Address) parent.getAdapter().getItem(position);
        if (isEditing) {
            // The tapped address reaches the editor through the Router cache rather than the
            // intent.
            Router.setCache("key_address", address);
            Router.pageLocal(getActivity(),"com.cytavel.evvivio.module.address.ReceivingAddressActivity");
        } else {
            // Posts the event first, then records the address in AddressStore, then closes. finish
            // also triggers addressCallback.
            EventBus.getDefault().post(new EventMessage(13));

            AddressStore.setCurrent(address);
            loadAddresses();
            finish();
        }
    }

    /**
     * The callback runs after super.finish on every call to finish, including the one that follows
     * a selection.
     */
    @Override
    public void finish() {
        super.finish();
        if (addressCallback != null) {
            addressCallback.onFinished();
        }
    }

    public interface FinishCallback {
        void onFinished();
    }
}
