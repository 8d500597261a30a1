/*
 * Edits a recipient's address and returns it to the caller. The name, phone and district live in
 * the first item of AddressDetailAdapter, while the street detail is typed into an EditText. A
 * "ReceiverDetail" parcelable in the launching intent prefills both. The contact and district
 * pickers report back through onActivityResult, which writes into the adapter and sets it on the
 * list again so the rows show the new values. The finish action checks the fields and returns an
 * "AddressDetail" parcelable with RESULT_OK.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.application.MyApplication.TrackerName;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.AddressDetailAdapter;
import com.cytavel.evvivio.view.AddressDetailAdapter.AddressDetailItem;
import com.umeng.analytics.MobclickAgent;

public class AddressDetailActivity extends Activity {
	private ListView infoList;
	private AddressDetailAdapter addressDetailAdapter;
	private EditText editAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		
		MyApplication application = (MyApplication) getApplication();
		Tracker tracker = application.getTracker(TrackerName.APP_TRACKER);
		// A screen view is reported once per creation, not on each resume.
		tracker.setScreenName("AddressDetail");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.title_address_detail);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		TextView txtBack = (TextView) findViewById(R.id.txt_back);
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView rightText = (TextView) findViewById(R.id.right_text);
		rightText.setText(R.string.finished);
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This listener reads addressDetailAdapter and editAddress, which are assigned
				// further down in onCreate; clicks can only arrive after onCreate returns.
				AddressDetailItem item = addressDetailAdapter.getItem(0);
				if (isAddressInfoValid(item)) {
					Intent intent = new Intent();
					// Arguments go in the order name, phone, district names, district ids, then
					// the detail text.
					AddressDetail addressDetail = new AddressDetail(item.receiverName, item.phoneNumber, item.receiverLocation, item.locationId, editAddress.getText().toString());
					intent.putExtra("AddressDetail", addressDetail);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		editAddress = (EditText)findViewById(R.id.edit_address);
		addressDetailAdapter = new AddressDetailAdapter(this);
		infoList = (ListView) findViewById(R.id.info_list);
		infoList.setAdapter(addressDetailAdapter);
		
		Intent intent = getIntent();
		if (intent != null) {
			AddressDetail addressDetail = intent.getParcelableExtra("ReceiverDetail");
			// Without a prefill object the adapter keeps its own initial values and the detail
			// field stays empty.
			if (addressDetail != null) {
				addressDetailAdapter.setAddressName(addressDetail.getDistrictName());
				addressDetailAdapter.setAddressId(addressDetail.getDistrictId());
				addressDetailAdapter.setName(addressDetail.getName());
				addressDetailAdapter.setPhone(addressDetail.getPhone());
				editAddress.setText(addressDetail.getDetail());
				// Setting the same adapter again makes the list rebuild its rows from the values
				// set above.
				infoList.setAdapter(infoList.getAdapter());
			}
		}
	}
	
	/**
	 * Checks the fields in display order and shows a toast only for the first empty one. With both
	 * name and phone empty, only the name message appears and the result is false. True is
	 * returned only when all four are non-empty.
	 */
	private boolean isAddressInfoValid(AddressDetailItem item) {
		boolean result = false;
		if (item.receiverName.length() == 0) {
			Utils.makeToast(this, "请完善收件人姓名");
		} else if (item.phoneNumber.length() == 0) {
			Utils.makeToast(this, "请完善收件人电话");
		} else if (item.getFullAddress().length() == 0) {
			Utils.makeToast(this, "请完善收件人所在地区");
		} else if (editAddress.getText().length() == 0) {
			Utils.makeToast(this, "请完善收件人详细地址");
		} else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Request codes are the constants defined on AddressDetailAdapter. Results with any other
	 * code, or not RESULT_OK, leave the form unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	     super.onActivityResult(requestCode, resultCode, data);

	     switch (requestCode) {
	     case AddressDetailAdapter.PICK_CONTACT:
	    	 // picked contact
	    	 if (resultCode == RESULT_OK) {
	    		 Uri contactData = data.getData();
	    		 Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
	    		 // Only the first row of the picked contact is read. If the cursor is empty
	    		 // nothing changes, and the cursor is closed in both cases.
	    		 if (cursor.moveToFirst()) {
	    		    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	    		    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	    	        addressDetailAdapter.setName(name);
					addressDetailAdapter.setPhone(phoneNumber);
	    	        infoList.setAdapter(infoList.getAdapter());
	    		}
	    		 cursor.close();
	    	 }
	    	 break;
	     case AddressDetailAdapter.PICK_ADDRESS:
	    	 // picked district
	    	 if (resultCode == RESULT_OK) {
	    		 // The district picker returns parallel arrays of names and ids, both stored as
	    		 // given.
	    		 String[] addressName = data.getStringArrayExtra("AddressName");
	    		 int[] addressId = data.getIntArrayExtra("AddressId");
	    		 addressDetailAdapter.setAddressName(addressName);
	    		 addressDetailAdapter.setAddressId(addressId);
				 infoList.setAdapter(infoList.getAdapter());
	    	 }
	    	 break;
	     }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
