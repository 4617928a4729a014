/*
 * Stand-in for Umeng's ad exchange view (com.umeng.newxp): fills a ListView with the ads that
 * its ExchangeDataService holds, one row built in code each, with the ad's name and an action
 * Button whose id is the app's umeng_xp_ad_action_btn; pressing it says which ad was chosen.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {

	private final Context context;
	private final ExchangeDataService service;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		this.context = context;
		this.service = service;
	}

	public void addView(ViewGroup parent, ListView listView) {
		final int actionId = context.getResources().getIdentifier("umeng_xp_ad_action_btn", "id", context.getPackageName());
		listView.setAdapter(new ArrayAdapter<String>(context, 0, service.getAds()) {
			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				final String name = getItem(position);
				LinearLayout row = new LinearLayout(context);
				TextView title = new TextView(context);
				title.setText(name);
				Button action = new Button(context);
				action.setId(actionId);
				action.setText("下载");
				action.setFocusable(false);
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
					}
				});
				row.addView(title);
				row.addView(action);
				return row;
			}
		});
	}
}
