/*
 * Hosts the orders-list fragment and opens OrderDetailActivity with the position of a tapped
 * order. When the screen was opened with the LookupOrder extra, the back button first starts
 * MainActivity and then closes, so the user lands on the home screen rather than leaving the app.
 */
package com.cytavel.evvivio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.view.MyOrdersListFragment;
import com.umeng.analytics.MobclickAgent;

public class MyOrderActivity extends FragmentActivity implements MyOrdersListFragment.OnOrderItemClickListener {

	private MyOrdersListFragment ordersListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setCustomView(R.layout.actionbar_other);

		final Intent intent = getIntent();

		((TextView) findViewById(R.id.title)).setText(R.string.orders);
		TextView backText = (TextView) findViewById(R.id.txt_back);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra is read from the launch intent captured in onCreate and defaults to
				// false when absent.
				if (intent.getBooleanExtra("LookupOrder", false)) {
					startActivity(new Intent(MyOrderActivity.this,
							MainActivity.class));
					finish();
				} else {
					finish();
				}
			}
		});

		// The fragment is added only on a fresh start. After recreation the fragment manager has
		// already restored it, so it is found again by its class-name tag, and adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			ordersListFragment = new MyOrdersListFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.order, ordersListFragment,
					MyOrdersListFragment.class.getName());
			ft.commit();
		} else {
			ordersListFragment = (MyOrdersListFragment) getSupportFragmentManager()
					.findFragmentByTag(MyOrdersListFragment.class.getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onOrderItemClick(int position) {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		// Only the position is passed, so OrderDetailActivity must resolve the order from that
		// index.
		intent.putExtra("OrderPos", position);
		startActivity(intent);
	}
}
