/*
 * Adapts a list of Address entries for a ListView. Each row is a reused or new AddressItemView,
 * bound to the loader, the row position and the address. It also gets whether the address type is
 * 0, the selected address id and the editing flag. refresh swaps in new data and mode and redraws
 * the list, while the selected id stays fixed for the adapter's life.
 */
package com.cytavel.evvivio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Addresses;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.view.AddressItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the address list: each an AddressItemView, in edit mode or with a radio button.
 */
public class AddressAdapter extends BaseAdapter {

    private final AddressLoader addressLoader;
    private final String selectedId;
    private List<Address> addresses = new ArrayList<>();
    private boolean isEditing;

    public AddressAdapter(AddressLoader addressLoader, Addresses data, boolean isEditing, String selectedId) {
        this.addressLoader = addressLoader;
        this.selectedId = selectedId;
        refresh(data, isEditing);
    }

    public void refresh(Addresses data, boolean isEditing) {
        // The list is taken as is from data; a null list would make getCount throw.
        this.addresses = data.getAddresses();
        this.isEditing = isEditing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids building a new row on every scroll; the cast holds because
        // getView only ever returns AddressItemView rows.
        AddressItemView view = convertView != null ? (AddressItemView) convertView : new AddressItemView(parent.getContext(), null);
        Address address = getItem(position);
        view.bind(addressLoader, position, address, address.getAddress_type() == 0, selectedId, isEditing);
        return view;
    }
}
