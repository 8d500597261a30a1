/*
 * Wraps the ApiService address calls in plain callbacks. Each call subscribes a Delivery, which
 * gives the callback the result's data, or null if the request fails. load() answers first from
 * the address held in AddressStore, and otherwise falls through to loadDefaultAddress(), which
 * picks one address from loadAddressList().
 */
package com.cytavel.evvivio.data.address;

import android.content.Context;

import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.data.AddressStore;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * Loads and saves the user's shipping addresses. Each callback gets the answer, or null when the
 * call failed.
 */
public class AddressLoader {

    /**
     * Passed to ApiService.getService on each call; it is not cached as a service.
     */
    private final Context context;

    public AddressLoader(Context context) {
        this.context = context;
    }

    /**
     * The address picked for the order (AddressStore), else the default address.
     */
    public void load(AddressCallback<Address> callback) {
        // A stored address wins, and no request is made.
        if (AddressStore.getCurrent() != null) {
            callback.onLoaded(AddressStore.getCurrent());
            return;
        }
        // With nothing stored, the result comes from the network, so the callback runs later.
        loadDefaultAddress(callback);
    }

    /**
     * The default address (address_type 0), else the first one, else null.
     */
    public void loadDefaultAddress(final AddressCallback<Address> callback) {
        loadAddressList(new AddressCallback<Addresses>() {
            @Override
            public void onLoaded(Addresses data) {
                // Stays null if the list is null or empty, or the call failed.
                Address found = null;
                if (data != null && data.getAddresses() != null) {
                    for (Address address : data.getAddresses()) {
                        // && binds tighter than ||: the first address is taken, then replaced only
                        // by the first one of type 0. For example, types [1, 0, 0] pick the second
                        // address; [1, 1] keeps the first.
                        if (found == null || address.getAddress_type() == 0 && found.getAddress_type() != 0) {
                            found = address;
                        }
                    }
                }
                // A null here cannot tell a failed call from an empty list.
                callback.onLoaded(found);
            }
        });
    }

    public void loadAddressList(AddressCallback<Addresses> callback) {
        // Delivery hands back null on failure, so the list callback must check for null.
        ApiService.getService(context).getAddresses().subscribe(new Delivery<Addresses>(callback));
    }

    public void saveAddress(Address address, AddressCallback<Address> callback) {
        // Sends the fields without an id; the new address comes back in the result.
        ApiService.getService(context).addAddress(address.getShip_name(), address.getShip_phone(),
                address.getShip_district_id(), address.getShip_street(), address.getAddress_type())
                .subscribe(new Delivery<Address>(callback));
    }

    public void updateAddress(Address address, AddressCallback<Address> callback) {
        // Same fields as saveAddress, plus the existing id.
        ApiService.getService(context).updateAddress(address.getId(), address.getShip_name(), address.getShip_phone(),
                address.getShip_district_id(), address.getShip_street(), address.getAddress_type())
                .subscribe(new Delivery<Address>(callback));
    }

    public void deleteAddress(String addressId, AddressCallback<Address> callback) {
        // The callback gets the result's data, or null if the request fails.
        ApiService.getService(context).deleteAddress(addressId).subscribe(new Delivery<Address>(callback));
    }

    /**
     * Gets the result once per call; a null result means either that the call failed or that there
     * was no data.
     */
    public interface AddressCallback<T> {
        void onLoaded(T result);
    }

    /**
     * Adapts RxSubscriber to AddressCallback. It unwraps BaseResult on success and sends null on
     * failure, and it drops the codes and message.
     */
    private static class Delivery<T> extends RxSubscriber<BaseResult<T>> {

        private final AddressCallback<T> callback;

        Delivery(AddressCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onNext(BaseResult<T> result) {
            // getData() may itself be null; the callback then sees the same thing as a failure.
            callback.onLoaded(result.getData());
        }

        @Override
        protected void onFailure(int httpCode, int errorCode, String message) {
            // The HTTP code, error code and message are dropped.
            callback.onLoaded(null);
        }
    }
}
