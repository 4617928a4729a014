/*
 * Shows two D-pad navigable ad lists side by side. Each list is filled by its own
 * ExchangeViewManager, built on a data service keyed with TAB_APP or TAB_WEB. Item-selected
 * listeners record each list's last selected row in l1Position and l2Position. The focus, key and
 * left/right handlers reapply those rows whenever a list gains focus, so switching lists returns
 * to the same row. A delayed message posted at the end of init polls until l1 has rows and then
 * focuses it; onDestroy cancels that message and removes the activity from GlobalMethod's list.
 */
package com.lorvirel.edu.student.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

public class UMengAdsActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private static final String TAG = UMengAdsActivity.class.getSimpleName();
	public static final String TAB_APP = "精品应用";
	public static final String TAB_WEB = "热门应用";
	// Keeps retrying every second until the first list has items, then focuses it.
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				if (l1.getChildCount() > 0) {
					l1.requestFocus();
					l1.setSelection(l1Position);
					// Drops any other queued what-1 message, so no further poll runs once l1 has
					// been focused.
					if (handler.hasMessages(1))
						handler.removeMessages(1);
				} else {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			}
		}
	};
	private Context mContext;
	ListView l1;
	/**
	 * Last row selected in l1, written by its item-selected listener; it starts at 0, so the first
	 * focus lands on the top row.
	 */
	int l1Position;
	ListView l2;
	/**
	 * Same role as l1Position, for l2.
	 */
	int l2Position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umeng_ads2);
		mContext = this;
		GlobalMethod.addActivity(this);
		init();
		initNavItemWithHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initNavItemWithHuanID();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalMethod.getActivities().remove(this);
		// Cancels the poll so a pending message does not touch l1 after the activity is destroyed.
		handler.removeMessages(1);
	}

	private void init() {

		BitmapDrawable bd = new BitmapDrawable(GlobalMethod.readBitMap(
				mContext, R.drawable.ads_bg));
		RelativeLayout mainView = (RelativeLayout) findViewById(R.id.mainView);
		mainView.setBackgroundDrawable(bd);

		l1 = (ListView) findViewById(R.id.list_1);
		l2 = (ListView) findViewById(R.id.list_2);
		// Both lists report to onFocusChange, which restores their remembered row when they gain
		// focus.
		l1.setOnFocusChangeListener(this);
		l2.setOnFocusChangeListener(this);
		l1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "l1.setOnItemSelected...position==" + position);
				l1Position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		l1.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Wrap around to the first item when moving down from the last one
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& l1.getSelectedItemPosition() == (l1.getAdapter()
							.getCount() - 1)) {
						Log.i(TAG, "onKey...l1.setSelection(" + 0 + ")");
						l1.requestFocus();
						l1.setSelection(0);
						handled = true;
					} else {
						// Any other DOWN key event, including the key-up of a DOWN press,
						// reapplies the remembered row and returns false, so the ListView still
						// makes its own move. For example, with 5 rows and row 4 selected, the
						// branch above instead jumps to row 0 and consumes the event.
						l1.requestFocus();
						l1.setSelection(l1Position);
					}
					break;

				default:
					break;
				}
				return handled;
			}
		});
		l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row click is forwarded to the action button inside the row view, so every row
				// must contain R.id.umeng_xp_ad_action_btn.
				view.findViewById(R.id.umeng_xp_ad_action_btn).performClick();
			}
		});

		l2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "l2.setOnItemSelected...position==" + position);
				l2Position = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		l2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Wrap around to the first item when moving down from the last one
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& l2.getSelectedItemPosition() == (l2.getAdapter()
							.getCount() - 1)) {
						Log.i(TAG, "onKey...l2.setSelection(" + 0 + ")");
						l2.requestFocus();
						l2.setSelection(0);
						handled = true;
					} else {
						// As for l1: below the last row, the remembered l2 row is reapplied and
						// the event passes on to the ListView.
						l2.requestFocus();
						l2.setSelection(l2Position);
					}
					break;

				default:
					break;
				}
				return handled;
			}
		});
		l2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.findViewById(R.id.umeng_xp_ad_action_btn).performClick();
			}
		});

		ViewGroup vg1 = (ViewGroup) findViewById(R.id.father1);
		ViewGroup vg2 = (ViewGroup) findViewById(R.id.father2);
		ExchangeDataService exchangeDataService1 = new ExchangeDataService();
		exchangeDataService1.setKeywords(TAB_APP);
		ExchangeViewManager manager1 = new ExchangeViewManager(mContext,
				exchangeDataService1);
		// manager1 receives container vg1 and list l1 together with the TAB_APP data service; l2
		// is wired the same way below.
		manager1.addView(vg1, l1);

		ExchangeDataService exchangeDataService2 = new ExchangeDataService();
		exchangeDataService2.setKeywords(TAB_WEB);
		exchangeDataService2.show_progress_wheel = true;
		ExchangeViewManager manager2 = new ExchangeViewManager(mContext,
				exchangeDataService2);
		manager2.addView(vg2, l2);
		// Starts the poll one second after setup, since l1 may still have no child rows right
		// after addView.
		handler.sendEmptyMessageDelayed(1, 1000);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			Log.i(TAG, "onFocusChange...");
			switch (v.getId()) {
			case R.id.list_1:
				Log.i(TAG, "onFocusChange...l1.setSelection(" + l1Position
						+ ")");
				// requestFocus keeps focus on a list that already has it; setSelection then
				// restores the row saved by the item-selected listener.
				l1.requestFocus();
				l1.setSelection(l1Position);
				break;
			case R.id.list_2:
				Log.i(TAG, "onFocusChange...l2.setSelection(" + l2Position
						+ ")");
				l2.requestFocus();
				l2.setSelection(l2Position);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Left moves from l2 to l1 and right moves from l1 to l2, each restoring the remembered
		// row and consuming the key. For example, right on l1 with l2Position 3 focuses l2 at row
		// 3. Keys that do not switch lists, including left on l1, go to BaseActivity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (l2.hasFocus()) {
				l1.requestFocus();
				l1.setSelection(l1Position);
				handled = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (l1.hasFocus()) {
				l2.requestFocus();
				l2.setSelection(l2Position);
				handled = true;
			}
			break;
		default:
			break;
		}
		if (!handled)
			return super.onKeyDown(keyCode, event);
		else
			return handled;
	}

}
