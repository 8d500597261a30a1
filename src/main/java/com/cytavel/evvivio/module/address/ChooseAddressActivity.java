/*
 * Lets the user pick a delivery address and confirm a gift exchange with it. parseArguments takes
 * the credit gift, scratch record or id from saved state, or else from Router's cache and the
 * intent URI, and onSaveInstanceState writes them back. On each start the default address is
 * loaded first and then the list, so a selection exists before rows and buttons are shown. The
 * action bar's selected flag tracks whether there are any addresses, and the confirm click reads
 * that flag together with the current selection to start one of three exchange paths.
 */
package com.cytavel.evvivio.module.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.adapter.AddressAdapter;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
import com.cytavel.evvivio.bean.credit_mall.CreditGift;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.biz.creditmall.helper.CreditMallRouter;
import com.cytavel.evvivio.module.credit.CreditExchanger;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChooseAddressActivity extends LwsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView addressListView;

    private View newAddressButton;

    private AddressLoader addressService;

    private AddressAdapter addressAdapter;

    /**
     * Starts as the default address from AddressLoader and is replaced by a tap. Confirming needs
     * it to be non-null.
     */
    private Address selectedAddress;

    private CreditGift creditGift;

    private ScratchRecord scratchRecord;

    private String addressId;

    private View emptyView;

    @Override
    protected boolean parseArguments(Bundle savedInstanceState) {
        // Saved state takes priority, so a recreated activity uses the values written in
        // onSaveInstanceState instead of the Router cache.
        if (savedInstanceState != null) {
            addressId = savedInstanceState.getString("id");
            creditGift = savedInstanceState.getParcelable("credit_exchange_gift");
            scratchRecord = savedInstanceState.getParcelable("lottery_exchange_gift");
        } else {
            addressId = getIntent().getData().getQueryParameter("id");
            creditGift = (CreditGift) Router.getCache("credit_exchange_gift");
            scratchRecord = (ScratchRecord) Router.getCache("lottery_exchange_gift");
        }
        // at least one of the id, the credit gift or the scratch record is required
        return !(TextUtils.isEmpty(addressId) && null == creditGift && null == scratchRecord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.select_addresses);
        getAppActionBar().setRightTitle(R.string.confirm, this);
        // Confirm starts unselected and becomes selected only after the list loads with at least
        // one address.
        getAppActionBar().setRightOptionSelected(false);

        addressListView = findView(R.id.address_list);
        newAddressButton = findView(R.id.build_new_address);
        emptyView = findView(com.cytavel.evvivio.module.R.id.no_content_view);
    }

    @Override
    protected void bindListeners() {
        addressListView.setOnItemClickListener(this);
        newAddressButton.setOnClickListener(this);
        findViewById(R.id.create_address).setOnClickListener(this);
    }

    @Override
    protected void initService() {
        addressService = new AddressLoader(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // creditGift is written only when present, while scratchRecord and the id are written even
        // when null and read back as null.
        if (null != creditGift) {
            outState.putParcelable("credit_exchange_gift", creditGift);
        }
        outState.putParcelable("lottery_exchange_gift", scratchRecord);
        outState.putString("id", addressId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads everything, so addresses created on ReceivingAddressActivity show up
        // when the user returns.
        loadDefaultAddress();
    }

    private void loadDefaultAddress() {
        addressService.loadDefaultAddress(new AddressLoader.AddressCallback<Address>() {
            @Override
            public void onLoaded(Address address) {
                selectedAddress = address;
                // The list load is chained inside this callback, so selectedAddress is set before
                // the confirm state is computed.
                loadAddressList();
            }
        });
    }

    private void loadAddressList() {
        addressService.loadAddressList(new AddressLoader.AddressCallback<Addresses>() {
            @Override
            public void onLoaded(Addresses data) {
                if (data != null && data.getAddresses() != null) {
                    if (addressAdapter == null) {
                        // The adapter is built in selecting mode with no address id, unlike the
                        // one in AddressManagerActivity.
                        addressAdapter = new AddressAdapter(addressService, data, false, null);
                        addressListView.setAdapter(addressAdapter);
                    } else {
                        addressAdapter.refresh(data, false);
                    }
                }

                // The selected state doubles as an "addresses exist" flag. If the data or its list
                // is null and no adapter exists yet, it becomes false and the empty view is shown.
                getAppActionBar().setRightOptionSelected(addressAdapter != null && addressAdapter.getCount() > 0);

                if (getAppActionBar().getRightOptionSelected()) {
                    addressListView.setVisibility(View.VISIBLE);
                    newAddressButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    addressListView.setVisibility(View.GONE);
                    newAddressButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (ClickGuard.tryClick()) return;
        switch (view.getId()) {
            case R.id.action_bar_right_title:
                // Exactly one path runs, in priority order: credit gift, then scratch record, then
                // the plain id. For example, with both a gift and a record present only
                // CreditMallRouter is used. Nothing happens when there is no selection or the list
                // is empty.
                if (getAppActionBar().getRightOptionSelected() && selectedAddress != null) {
                    if (null != creditGift) {
                        CreditMallRouter.openExchange(this, creditGift.getPromo_credit(), creditGift.getId(), selectedAddress.getId());
                    } else if (null != scratchRecord) {
                        CreditExchanger.exchangeGift(this, scratchRecord, selectedAddress.getId());
                    } else if (!TextUtils.isEmpty(addressId)) {
                        CreditExchanger.exchangeGift(this, addressId, selectedAddress.getId());
                    }
                }
                break;
            case R.id.build_new_address:
            // The list's new-address button and the empty view's create button open the same page.
            case R.id.create_address:
                Router.pageLocal(getActivity(), "com.cytavel.evvivio.module.address.ReceivingAddressActivity");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedAddress = (Address) parent.getAdapter().getItem(position);
        // Records the choice in AddressStore as well as locally, then reloads through
        // loadAddressList, which also recomputes the confirm state.
        AddressStore.setCurrent(selectedAddress);
        loadAddressList();
    }


}
