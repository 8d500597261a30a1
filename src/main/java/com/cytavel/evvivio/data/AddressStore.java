package com.cytavel.evvivio.data;

import com.cytavel.evvivio.bean.shop.Address;

/**
 * The address picked for the order being placed; AddressLoader.load answers it before the
 * user's default address.
 */
public class AddressStore {

    private static Address current;

    public static Address getCurrent() {
        return current;
    }

    public static void setCurrent(Address address) {
        current = address;
    }
}
