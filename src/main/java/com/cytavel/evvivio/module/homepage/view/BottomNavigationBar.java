/*
 * Builds a five-tab bottom bar from an inflated layout and keeps it in step with a ViewPager. The
 * constructor inflates the layout and gathers each tab's container, icon button and title into
 * parallel arrays indexed 0 to 4. It registers all three views of every tab as click targets on
 * this view. A click maps any of a tab's three ids to its index and moves the pager there. The
 * pager's page-selected callback then calls setCurrentPosition, which highlights that tab. Titles
 * come from online config with string resources as fallback, and the third tab is visible only
 * when the mall flag is on.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class BottomNavigationBar extends RelativeLayout implements View.OnClickListener {
	private ImageButton[] buttons;
	private TextView[] titles;
	private View[] containers;

	/**
	 * The three id arrays are parallel: index i in each names one part of tab i, so their order
	 * must match the pager's page order.
	 */
	private int[] buttonIds = {
			R.id.navigator_button_0,
			R.id.navigator_button_1,
			R.id.navigator_button_2,
			R.id.navigator_button_3,
			R.id.navigator_button_4 };
	
	private int[] titleIds = {
			R.id.navigator_txt_0,
			R.id.navigator_txt_1,
			R.id.navigator_txt_2,
			R.id.navigator_txt_3,
			R.id.navigator_txt_4 };
		
	private int[] containerIds = {
			R.id.navigator_container_0,
			R.id.navigator_container_1,
			R.id.navigator_container_2,
			R.id.navigator_container_3,
			R.id.navigator_container_4 };
		
	private ViewPager viewPager;
	private View dot4View,dot1View;

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true has to happen before initViews, because findViewById
		// only finds the children added here.
		LayoutInflater.from(context).inflate(R.layout.view_bottom_navigator, this, true);
		containers = new View[5];
		buttons = new ImageButton[5];
		titles = new TextView[5];
		initViews();
		initTitles();
	}

	private void initViews(){
		
		setBackgroundColor(getResources().getColor(R.color.new_action_bar_bg_color));
		// look up the five tabs and select the first one by default
		for (int i = 0; i < 5; i++) {
			containers[i] = findViewById(containerIds[i]);
			buttons[i] = (ImageButton) findViewById(buttonIds[i]);
			titles[i] = (TextView)findViewById(titleIds[i]);
			buttons[i].setOnClickListener(this);
			titles[i].setOnClickListener(this);
			containers[i].setOnClickListener(this);
		}
		// Only tab 0 starts selected; after that, selection comes from setCurrentPosition.
		buttons[0].setSelected(true);
		titles[0].setSelected(true);
		dot1View = findViewById(R.id.navigator_dot_1);
		dot4View = findViewById(R.id.navigator_dot_4);
	}
	
	private void initTitles(){
		titles[0].setText(AppConfig.getString("nav_one_title", getResources().getString(R.string.tab_home)));
		titles[1].setText(AppConfig.getString("nav_two_title", getResources().getString(R.string.tab_rank)));
		titles[2].setText(AppConfig.getString("nav_three_title", getResources().getString(R.string.tab_gift)));
		titles[3].setText(AppConfig.getString("nav_four_title", getResources().getString(R.string.tab_explore)));
		titles[4].setText(AppConfig.getString("nav_five_title", getResources().getString(R.string.tab_profile)));
		// GONE takes the third tab out of the layout, but page indexes stay fixed, so the fourth
		// tab still maps to position 3.
		containers[2].setVisibility(AppConfig.isMallEnabled() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Clicks switch pages only after this call; until then onClick changes nothing. Highlighting
	 * is driven by the listener added here, not by onClick, and each call adds one more listener
	 * to the given pager.
	 */
	public void setViewPager(ViewPager pager) {
		this.viewPager = pager;
		this.viewPager.addOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Any view id not matched below keeps position 0, so an unknown click target jumps to the
		// first page.
		int position = 0;
		switch (v.getId()) {
		case R.id.navigator_container_0:
		case R.id.navigator_button_0:
		case R.id.navigator_txt_0:
			position = 0;
			break;
		case R.id.navigator_container_1:
		case R.id.navigator_button_1:
		case R.id.navigator_txt_1:
			position = 1;
			break;
		case R.id.navigator_container_2:
		case R.id.navigator_button_2:
		case R.id.navigator_txt_2:
			position = 2;
			break;
		case R.id.navigator_container_3:
		case R.id.navigator_button_3:
		case R.id.navigator_txt_3:
			position = 3;
			break;
		case R.id.navigator_container_4:
		case R.id.navigator_button_4:
		case R.id.navigator_txt_4:
			position = 4;
			break;

		}
		if (viewPager != null) {
			// Passing false makes the pager jump straight to the page without a smooth scroll.
			viewPager.setCurrentItem(position, false);
		}
	}

	/**
	 * A position outside 0 to 4 deselects every tab. The try/catch keeps a failure on one tab from
	 * stopping the loop over the rest.
	 */
	public void setCurrentPosition(int position) {
		for (int i = 0; i < buttons.length; i++) {
			try {
				if (position == i) {
					buttons[i].setSelected(true);
					titles[i].setSelected(true);
				} else {
					buttons[i].setSelected(false);
					titles[i].setSelected(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setDot1Visible(boolean v){
		dot1View.setVisibility(v ? View.VISIBLE : View.GONE);
	}

	public View getMallView(){
		return containers[2];
	}
	
	public View getMeTabView(){
		return containers[4];
	}
	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			setCurrentPosition(position);
		}

	}
	
	public void setDot4Visible(boolean v) {
	
		dot4View.setVisibility(v?View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns null for an index outside 0 to 4; getTitle uses the same bounds.
	 */
	public ImageButton getButton(int index){
		if (index < 5 && index >=0) {
			return buttons[index];
		}
		return null;
	}
	
	public TextView getTitle(int index) {
		if (index < 5 && index >= 0) {
			return titles[index];
		}
		return null;
	}
}
