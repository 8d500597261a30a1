/*
 * Shows the addresses fetched through AddressRepository and lets the user either pick one or
 * switch into an edit mode where tapping an address opens it for editing. Startup settings come
 * from Router cache entries "key_address_from" and "key_address_callback", plus an "address_id"
 * intent extra that is handed to the adapter. The list is reloaded on every onStart, so returning
 * from the create or edit page shows fresh data. The editMode flag is shared by the title bar
 * toggle, the adapter and onItemClick, and the optional FinishCallback runs whenever the activity
 * finishes.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.adapter.AddressAdapter;
import com.cytavel.evvivio.data.address.AddressRepository;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.event.AddressChangedEvent;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

public class AddressManagerActivity extends RetrofitBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView addressList;
    private RelativeLayout buildAddressLayout;

    private AddressAdapter adapter;
    private AddressRepository repository;

    private boolean editMode;
    private TextView rightText;

    private String addressId;
    private String fromSource;
    private FinishCallback finishCallback;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);

        // A null source or the confirm-order source opens in selection mode with editMode false;
        // any other non-null source starts with editMode true.
        fromSource = (String) Router.getCache("key_address_from");
        if (fromSource == null || "from_confirm_order_activity".equals(fromSource)) {
            getTitleBar().setTitle(R.string.select_addresses);
        } else {
            editMode = true;
            getTitleBar().setTitle(R.string.my_addresses);
        }

        addressId = getIntent().getStringExtra("address_id");
        repository = new AddressRepository(this);
        addressList = (ListView) findViewById(R.id.address_list);
        addressList.setOnItemClickListener(this);
        buildAddressLayout = (RelativeLayout) findViewById(R.id.rl_build_new_address);
        buildAddressLayout.setOnClickListener(this);

        // Read once here and kept for finish(), which calls it only when it is non-null.
        finishCallback = (FinishCallback) Router.getCache("key_address_callback");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list after coming back from
        // ReceivingAddressActivity.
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

// -------------------------------------------------------------------------------
//
//  data
//
// -------------------------------------------------------------------------------

    private void loadAddresses() {
        // Returns without touching the list when the result or its inner list is null. The adapter
        // is created once and later refreshed in place through update, which passes the current
        // editMode each time.
        repository.fetchAddresses(new AddressRepository.AddressCallback<Addresses>() {
            @Override
            public void onLoaded(Addresses addresses) {
                if (addresses == null || addresses.getAddresses() == null) {
                    return;
                }

                if (adapter == null) {
                    adapter = new AddressAdapter(repository, addresses, editMode, addressId);
                    addressList.setAdapter(adapter);
                } else {
                    adapter.update(addresses, editMode);
                }

                // With no addresses the title, button text and create row go back to the non-edit
                // state; only the UI is reset, and the editMode field keeps its value.
                if (addresses.getAddresses().isEmpty()) {
                    setEditMode(false);
                }
            }
        });
    }

// -------------------------------------------------------------------------------
//
//  override
//
// -------------------------------------------------------------------------------

    @Override
    public void addRightMenu(LinearLayout layout) {
        super.addRightMenu(layout);
        getLayoutInflater().inflate(R.layout.menu_right_text, layout);
        rightText = (TextView) layout.findViewById(R.id.right_text);
        rightText.setText(R.string.edit);
        rightText.setOnClickListener(this);
        // From the my-information source the edit toggle is hidden, so the user cannot switch
        // modes there.
        if ("from_myinfomation_activity".equals(fromSource)){
            rightText.setVisibility(View.GONE);
        }else {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.rl_build_new_address:
                Router.pageLocal(getContext(), "com.cytavel.evvivio.ReceivingAddressActivity");
                break;

            case R.id.right_text:
                // The field is flipped first and the UI synced from it; the adapter only receives
                // the new editMode on the next loadAddresses call.
                editMode = !editMode;
                setEditMode(editMode);
                break;

            default:
                break;
        }
    }

    /**
     * Changes only the title, the right text and the visibility of the create row; it never writes
     * the editMode field.
     */
    private void setEditMode(boolean isEditMode) {
        if (isEditMode){
            getTitleBar().setTitle(R.string.edit_my_addresses);
            rightText.setText(R.string.done);

            // 编辑模式时隐藏‘创建收货地址’
            findViewById(R.id.rl_build_new_address).setVisibility(View.GONE);
        }else {
            getTitleBar().setTitle(R.string.my_addresses);
            rightText.setText(R.string.edit);

            // 退出编辑模式时显示‘创建收货地址’
            findViewById(R.id.rl_build_new_address).setVisibility(View.VISIBLE);
        }
    }

// -------------------------------------------------------------------------------
//
//  onItemClick
//
// -------------------------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode the tapped address is cached under "key_address" for the edit page.
        // Otherwise an AddressChangedEvent is posted, the address is stored as selected in
        // AddressStore, and the activity finishes.
        final Address address = (Address) parent.getAdapter().getItem(position);
        if (editMode){
            Router.setCache("key_address", address);
            Router.pageLocal(getContext(), "com.cytavel.evvivio.ReceivingAddressActivity");
        }else {
            EventBus.getDefault().post(new AddressChangedEvent(13));
            AddressStore.setSelected(address);
            loadAddresses();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if(finishCallback != null){
            finishCallback.onFinished();
        }
    }

// -------------------------------------------------------------------------------
//
//  other
//
// -------------------------------------------------------------------------------

    public interface FinishCallback {
        public void onFinished();
    }
}
