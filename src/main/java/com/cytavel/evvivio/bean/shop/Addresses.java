/*
 * Wraps a list of Address entries, and the list is null until set.
 */
package com.cytavel.evvivio.bean.shop;

import java.util.List;

public class Addresses {
    private List<Address> addresses;

    public Addresses() {
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }
}
