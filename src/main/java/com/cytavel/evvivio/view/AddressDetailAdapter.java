/*
 * Backs a four-row receiver form in a list, with name, phone, district and address rows, each
 * having its own view type and layout. All rows share one AddressDetailItem. Text watchers copy
 * edits into it as the user types, the setters let the host activity fill it from picker results,
 * and getView copies its values back into the widgets. The name row's contact link and the
 * district row start pickers through startActivityForResult with PICK_CONTACT or PICK_ADDRESS, so
 * the host's result handling can tell them apart. Values from the setters show only after getView
 * runs again for that row.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.ChooseDistrictActivity;

public class AddressDetailAdapter extends BaseAdapter {

    /**
     * Type values 0 to 3 must stay below getViewTypeCount so the list recycles a row only into a
     * position with the same layout.
     */
    private static final int TYPE_RECEIVER_NAME = 0;
    private static final int TYPE_PHONE = 1;
    private static final int TYPE_DISTRICT = 2;
    private static final int TYPE_ADDRESS = 3;

    /**
     * Request codes that the name and district rows pass to startActivityForResult on
     * parentActivity.
     */
    public static final int PICK_CONTACT = 0;
    public static final int PICK_ADDRESS = 1;

    private Activity parentActivity;
    private AddressDetailItem addressDetailItem;

    public AddressDetailAdapter(Activity activity) {
        parentActivity = activity;
        // The location array holds exactly three entries, because getFullAddress and the setters
        // index 0 to 2.
        addressDetailItem = new AddressDetailItem("", "", new String[]{ "", "", "" }, new int[]{0, 0, 0}, "");
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public int getViewTypeCount() {
        // There is one type per row, so a recycled convertView always comes from the same layout
        // as the position asking for it.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_RECEIVER_NAME;

            case 1:
                return TYPE_PHONE;

            case 2:
                return TYPE_DISTRICT;

            case 3:
                return TYPE_ADDRESS;
            default:
                // This branch is not reached while getCount returns 4.
                return -1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        LayoutInflater inflater = LayoutInflater.from(parentActivity);

        switch (type) {

            case TYPE_ADDRESS:
                // Listeners are bound only when a row is first inflated. Current values are
                // written to recycled rows as well, so setter values appear after a refresh.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.receiver_address_item, parent, false);

                    convertView.setClickable(false);
                }
                break;

            case TYPE_DISTRICT:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.receiver_district_item, parent, false);


                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the district chooser, whose result returns to parentActivity
                            // under PICK_ADDRESS.
                            Intent intent = new Intent(parentActivity, ChooseDistrictActivity.class);
                            parentActivity.startActivityForResult(intent, PICK_ADDRESS);
                        }
                    });
                }
                TextView districtText = (TextView)convertView.findViewById(R.id.text_district_value);
                // The text is refreshed on every call, so district names stored through
                // setAddressName appear once the list redraws.
                districtText.setText(addressDetailItem.getFullAddress());
                break;

            case TYPE_PHONE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.receiver_phone_item, parent, false);

                    final EditText editPhone = (EditText)convertView.findViewById(R.id.edit_phone);
                    editPhone.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Reads the field directly, which holds the same text as s.
                            addressDetailItem.phoneNumber = editPhone.getText().toString();
                        }
                    });
                }
                // Set after the watcher is attached, so afterTextChanged stores the same value back.
                EditText phoneText = (EditText)convertView.findViewById(R.id.edit_phone);
                // Calling setText only on a mismatch avoids resetting the field, and moving its
                // cursor, on each redraw while the user is typing.
                if (!phoneText.getText().toString().equals(addressDetailItem.phoneNumber)) {
                    phoneText.setText(addressDetailItem.phoneNumber);
                }
                break;

            case TYPE_RECEIVER_NAME:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.receiver_name_item, parent, false);

                    TextView importContact = (TextView)convertView.findViewById(R.id.import_contact);
                    final EditText editName = (EditText)convertView.findViewById(R.id.edit_receiver_name);
                    editName.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            addressDetailItem.receiverName = editName.getText().toString();
                        }
                    });

                    importContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks an entry from the contacts' phone numbers, and the result
                            // returns to parentActivity under PICK_CONTACT.
                            Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            parentActivity.startActivityForResult(contactIntent, PICK_CONTACT);
                        }
                    });
                }
                EditText nameText = (EditText)convertView.findViewById(R.id.edit_receiver_name);
                // Uses the same guard as the phone row, so matching text is left untouched.
                if (!nameText.getText().toString().equals(addressDetailItem.receiverName)) {
                    nameText.setText(addressDetailItem.receiverName);
                }
                break;
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AddressDetailItem getItem(int position) {
        // Every position returns the same live object, so callers see the current form values and
        // can change them.
        return addressDetailItem;
    }

    public void setName(String name) {
        addressDetailItem.receiverName = name;
    }

    public void setPhone(String phone) {
        addressDetailItem.phoneNumber = phone;
    }

    public void setAddressName(String[] name) {
        // Copies into the existing three-slot array. name needs at least three entries or this
        // throws ArrayIndexOutOfBoundsException.
        addressDetailItem.receiverLocation[0] = name[0];
        addressDetailItem.receiverLocation[1] = name[1];
        addressDetailItem.receiverLocation[2] = name[2];
    }

    public void setAddressId(int[] id) {
        // Uses the same element-wise copy as setAddressName, so id needs at least three entries.
        addressDetailItem.locationId[0] = id[0];
        addressDetailItem.locationId[1] = id[1];
        addressDetailItem.locationId[2] = id[2];
    }

    /**
     * Mutable holder for the form values. As an inner class, each instance keeps a reference to
     * its adapter.
     */
    public class AddressDetailItem {
        /**
         * receiverLocation ends up as the passed array itself. locationId gets a new zero-filled
         * array of the same length, so only the argument's length is used.
         */
        public AddressDetailItem(String name, String phone, String[] location, int[] locationId, String address) {
            receiverLocation = new String[location.length];
            this.locationId = new int[locationId.length];
            receiverName = name;
            phoneNumber = phone;
            receiverLocation = location;
            addressDetail = address;
        }

        public String getFullAddress() {
            // Concatenates the three names with no separator, so {"A", "B", "C"} gives "ABC" and a
            // null entry appears as "null".
            return receiverLocation[0] + receiverLocation[1] + receiverLocation[2];
        }

        public String receiverName;
        public String phoneNumber;
        public String[] receiverLocation;
        public int[] locationId;
        public String addressDetail;
    }
}
