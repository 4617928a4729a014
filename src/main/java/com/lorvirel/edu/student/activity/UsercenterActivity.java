/*
 * Shows a TabHost with two tabs whose contents are list_1 and list_2. Three lists are filled
 * through separate ExchangeViewManagers: list_1 and list_1_1 share container father1, and list_2
 * sits in father2. init finds the TabHost and TabWidget, builds the tabs, registers the tab-change
 * listener and selects mCurrentTab, and only then attaches the lists. onTabChanged swaps the
 * TabWidget background between a left and a right drawable according to the current tab id.
 */
package com.lorvirel.edu.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

public class UsercenterActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {

	public static final String TAB_APP = "精品应用";
	public static final String TAB_WEB = "热门应用";
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Never assigned here, so it stays 0 and init selects the first tab, TAB_APP.
	 */
	private int mCurrentTab;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umeng_ads);
		mContext = this;
		GlobalMethod.addActivity(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalMethod.getActivities().remove(this);
	}

	private void init() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// Needs mTabHost already found; setupTabs calls setup(), which a TabHost taken from a
		// layout by id requires before tabs are added.
		setupTabs();
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(mCurrentTab);

		ListView l1 = (ListView) findViewById(R.id.list_1);
		ListView l1_1 = (ListView) findViewById(R.id.list_1_1);
		ListView l2 = (ListView) findViewById(R.id.list_2);
		ViewGroup vg1 = (ViewGroup) findViewById(R.id.father1);
		ViewGroup vg2 = (ViewGroup) findViewById(R.id.father2);
		ExchangeDataService exchangeDataService1 = new ExchangeDataService();
		exchangeDataService1.setKeywords(TAB_APP);
		ExchangeViewManager manager1 = new ExchangeViewManager(mContext,
				exchangeDataService1);
		manager1.addView(vg1, l1);
		// Second featured-apps list in the same container
		ExchangeDataService exchangeDataService1_1 = new ExchangeDataService();
		// The _1 suffix keeps this keyword distinct from the first service's TAB_APP keyword.
		exchangeDataService1_1.setKeywords(TAB_APP + "_1");
		ExchangeViewManager manager1_1 = new ExchangeViewManager(mContext,
				exchangeDataService1_1);
		manager1_1.addView(vg1, l1_1);
		ExchangeDataService exchangeDataService2 = new ExchangeDataService();
		exchangeDataService2.setKeywords(TAB_WEB);
		// The progress wheel is turned off here for the TAB_WEB list, where UMengAdsActivity turns
		// it on.
		exchangeDataService2.show_progress_wheel = false;
		ExchangeViewManager manager2 = new ExchangeViewManager(mContext,
				exchangeDataService2);
		manager2.addView(vg2, l2);

	}

	private void setupTabs() {
		mTabHost.setup();
		/** 设置精品应用Tab. */
		View appTabIndicator = LayoutInflater.from(mContext).inflate(
				R.layout.activity_umeng_ads_tab_indicator, null);
		((TextView) appTabIndicator.findViewById(R.id.umeng_example_tab_text))
				.setText("精品应用");
		/** 设置热门应用Tab. */
		View webTabIndicator = LayoutInflater.from(mContext).inflate(
				R.layout.activity_umeng_ads_tab_indicator, null);
		((TextView) webTabIndicator.findViewById(R.id.umeng_example_tab_text))
				.setText("热门应用");
		// The tab ids are TAB_APP and TAB_WEB, the same constants onTabChanged compares against,
		// so changing one side stops the background switch.
		mTabHost.addTab(mTabHost.newTabSpec(TAB_APP).setIndicator(appTabIndicator)
				.setContent(R.id.list_1));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_WEB).setIndicator(webTabIndicator)
				.setContent(R.id.list_2));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Any other tab id leaves the background unchanged.
		if (TAB_APP.equals(tabId)) {
			mTabWidget
					.setBackgroundResource(R.drawable.umeng_example_two_tab_left);
		} else if (TAB_WEB.equals(tabId)) {
			mTabWidget
					.setBackgroundResource(R.drawable.umeng_example_two_tab_right);
		}

	}

}
