/*
 * Shows a server-loaded list of semester goods in pages of six, split across two grids of three,
 * and sells them through a payment dialog. loadData fetches the list on every resume, computes the
 * page count and fills the grids; nextPage and previousPage rebuild a page from subList views of
 * the same goodsList when the D-pad left or right key crosses a page edge. An item click refreshes
 * that item's deal from the server, then hands it to connectPay. A pay result of 1000 reloads the
 * list. The two position fields remember the focused grid so a reload can restore focus.
 */
package com.lorvirel.edu.student.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.adapter.SemesterBookAdapter;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.student.util.Pay;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import tv.huan.sdk.pay2.jar.HuanPayManager;

/**
 * Listens for focus on both grids so the position fields always name the grid that last gained
 * focus.
 */
public class SemesterBookActivity extends BaseActivity implements View.OnFocusChangeListener {

	private static final String TAG = SemesterBookActivity.class.getSimpleName();

	private GridView mGridView1, mGridView2;
	 
	private TextView pageTV1, pageTV2;
	private LinearLayout ll_isEmpty1, ll_isEmpty2;

	/**
	 * One-based page of six goods. Each page shows two sub-pages of three, numbered in pageTV1 and
	 * pageTV2.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until loadData succeeds. onKeyDown compares against it to stop paging past the end.
	 */
	private int totalPage = 0;
	/**
	 * Null until the first successful load. The grid adapters receive subList views of this list,
	 * not copies, so updating an element here changes what they show.
	 */
	private List<SemesterBook> goodsList;
	/**
	 * Optional. When no grid position is remembered, loadData uses it to open the page holding the
	 * good whose class_key_id matches.
	 */
	private String semesterId;
	
	/**
	 * Index inside the grid, or -1 for none. Each selection or focus handler resets the other
	 * field to -1, so at most one grid is remembered at a time.
	 */
	protected int mGridView1Position = -1;
	protected int mGridView2Position = -1;
	
	/**
	 * Created in onCreate with mHandler, then resumed in onResume and released in onDestroy.
	 */
	private HuanPayManager mHuanPayManager;
	/**
	 * Kept so that showing the closed-payment hint again first cancels the one already on screen.
	 */
	private AlertDialog myDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate...");
		
		setContentView(R.layout.activity_semester_book);
		GlobalMethod.addActivity(this);
		mContext = this;
		init();
		if(getIntent().hasExtra("semesterId")){
			semesterId = getIntent().getStringExtra("semesterId");
			Log.i(TAG, "semesterId=="+semesterId);
		}
    	// mHandler is a field initializer, so it is already set when this runs.
    	mHuanPayManager = HuanPayManager.getInstance(mContext, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i(TAG, "onResume...");
		
		initNavItemWithHuanID();
		mHuanPayManager.onResume();
		
		// The list is reloaded on every resume, not only the first. With no network only the
		// dialog appears and the grids keep their previous content.
		if (!GlobalMethod.isNetworkAvailable(mContext)) {			
			GlobalMethod.setNetworkDialog(mContext).show();
		} else
			loadData();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i(TAG, "onDestroy...");
		
		GlobalMethod.getActivities().remove(this);
		
		if (mHuanPayManager != null) {
        	mHuanPayManager.destory();
		}
	}

	/**
	 *     初始化 View 及变量
	 */
	private void init() {
		initNavItemWithHome();
		// This screen's own navigation entry is made non-clickable. It also takes the initial
		// focus at the end of init.
		findViewById(R.id.semester_book).setClickable(false);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.semester_bg));	//  替换背景图
		findViewById(R.id.main_layout).setBackgroundDrawable(bitmapDrawable);

	
		pageTV1 = (TextView) findViewById(R.id.second_page1);
		pageTV2 = (TextView) findViewById(R.id.second_page2);

		mGridView1 = (GridView) findViewById(R.id.second_gridview1);
		mGridView2 = (GridView) findViewById(R.id.second_gridview2);

		ll_isEmpty1 = (LinearLayout)findViewById(R.id.ll_isEmpty1);
		ll_isEmpty2 = (LinearLayout)findViewById(R.id.ll_isEmpty2);
		
		ll_isEmpty1.setVisibility(View.GONE);
		ll_isEmpty2.setVisibility(View.GONE);

		
		mGridView1.setOnFocusChangeListener(this);
		mGridView2.setOnFocusChangeListener(this);
		
		mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "mGridView1_onItemClick...position="+position);

				// Converts the grid position to an index in goodsList. On page 2, position 1 of
				// the first grid gives (2-1)*6+1 = 7.
				mGridViewItemClick((currentPage - 1) * 6 + position);
			}
		});

		mGridView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selection events that arrive before any data is loaded are ignored, so the
				// remembered positions are left alone.
				if(goodsList == null || goodsList.isEmpty()) return;
				
				mGridView1Position = position;
                mGridView2Position = -1 ;
                Log.d(TAG, "mGridView1 onItemSelected mGridView1Position=="+mGridView1Position+"  mGridView2Position=="+mGridView2Position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "mGridView2_onItemClick...position="+position);

				// The second grid holds slots 3 to 5 of the page, hence the extra 3. On page 1,
				// position 2 maps to 5.
				mGridViewItemClick((currentPage - 1) * 6 + position + 3);
			}
		});

		mGridView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(goodsList == null || goodsList.isEmpty()) return;
				
				mGridView2Position = position;
				mGridView1Position = -1 ;
                Log.d(TAG, "mGridView2 onItemSelected mGridView1Position=="+mGridView1Position+"  mGridView2Position=="+mGridView2Position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		findViewById(R.id.semester_book).requestFocus();
	}
	
	
	/**
	 * position is an index into goodsList. When payment is enabled and an id exists, the method
	 * asks the server for the class's current deal, copies it onto the cached item, then opens
	 * payment.
	 */
	private void mGridViewItemClick(final int position){
		if (ConstantUtil.IS_STOP_PAY) {
			showPopupTemporarilyClosed();
		} else {

			if (TextUtils.isEmpty(eduId)) {
				Toast.makeText(mContext, R.string.not_id, Toast.LENGTH_LONG).show();
			} else {
				GlobalMethod.showProgressDialog(mContext, null, getString(R.string.please_wait));   //  显示加载框
				Log.i(TAG, "查询点击的频道信息之前=====classId=="+ goodsList.get(position).class_id);
				Bundle bundle = new Bundle();
				bundle.putString(ConstantUtil.Param.Key.HUAN_ID, eduId);
				bundle.putString(ConstantUtil.Param.Key.CLASS_ID, goodsList.get(position).class_id);
				AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST + ConstantUtil.Url.GET_RECOMMEND_CHANNEL, bundle, new AsyncTaskUtil.Callback() {

					@Override
					public void postResult(String result) {
						
						Log.i(TAG, "查询点击的频道信息" + "=====" + result);

						GlobalMethod.cancelProgressDialog();
						// A failed request is recognised by an empty result or by the error marker
						// text inside it.
						if (!TextUtils.isEmpty(result) && !result.contains("访问出错"))
						{
							SemesterBook tempSemesterBook = JSON.parseObject(result, SemesterBook.class);
							if(tempSemesterBook != null){
								goodsList.get(position).deal = tempSemesterBook.deal;
								
								// Only the adapter of the focused grid is notified. Because the
								// adapters wrap views of goodsList, the new deal appears without
								// rebuilding the page.
								if(mGridView1.hasFocus()){
									((SemesterBookAdapter)mGridView1.getAdapter()).notifyDataSetChanged();
								}else if(mGridView2.hasFocus()){
									((SemesterBookAdapter)mGridView2.getAdapter()).notifyDataSetChanged();
								}
							}
						}
						
						// Runs whether or not the query succeeded. On failure the item keeps the
						// deal it was loaded with.
						connectPay(position);
					}
				});
			}
		}
	}
	
	
	private void showPopupTemporarilyClosed(){
		
		//  屏蔽支付
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View dialogView = inflater.inflate(R.layout.dialog_common_hint, null);
		((TextView)dialogView.findViewById(R.id.dialog_common_hint_title)).setText("温馨提示");
		((TextView)dialogView.findViewById(R.id.dialog_common_hint_content)).setText("对不起暂时无法支付,支付系统正在完善中...敬请期待！");
		// The shared hint layout has two buttons. Only btn1 is kept, and it acts as a back button.
		Button btn2 = (Button)dialogView.findViewById(R.id.dialog_common_hint_btn2);
		Button btn1 = (Button)dialogView.findViewById(R.id.dialog_common_hint_btn1);
		btn2.setVisibility(View.GONE);
		btn1.setText("返  回");
		// Cancels any earlier copy so that only one hint dialog is open.
		if(myDialog!= null && myDialog.isShowing()){
			myDialog.cancel();
		}
		myDialog = new AlertDialog.Builder(mContext).create();
		myDialog.show();
		// The dialog is shown first, then its content is replaced with the inflated hint view at
		// wrap-content size.
		myDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myDialog!= null && myDialog.isShowing()){
					myDialog.cancel();
				}
			}
		});

	}
	
	
	/**
	 * Hides the empty hints and both grids while the request runs. The callback then rebuilds the
	 * current page and restores focus.
	 */
	private void loadData() {
		
		ll_isEmpty1.setVisibility(View.GONE);
		ll_isEmpty2.setVisibility(View.GONE);
		
		GlobalMethod.showProgressDialog(SemesterBookActivity.this, null, getString(R.string.please_wait));
		Bundle bundle = new Bundle();
		bundle.putString(ConstantUtil.Param.Key.HUAN_ID, eduId);
		mGridView1.setVisibility(View.INVISIBLE);
		mGridView2.setVisibility(View.INVISIBLE);

		AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST + ConstantUtil.Url.QUERY_CLASS_CHANNEL_INFO, bundle, new AsyncTaskUtil.Callback() {

			@Override
			public void postResult(String result) {

				Log.d(TAG, "获取频道订购数据 result= " + result);
				GlobalMethod.cancelProgressDialog();
				boolean isEmpty = true;

				if (!TextUtils.isEmpty(result) && !result.contains("访问出错")) {
					try {
						goodsList = JSON.parseArray(result, SemesterBook.class);
						if(goodsList != null && !goodsList.isEmpty()){
							isEmpty = false;
							
							int packageSize = goodsList.size();
							int total = goodsList.size();
							// Rounds up to whole pages of six. For 7 goods, 7 % 6 is 1, so
							// totalPage is 1 + 1 = 2.
							totalPage = (total % 6 == 0) ? total / 6 : (total / 6) + 1;
							Log.d(TAG, "goodsList  total=="+total);
							
							if (currentPage == 1) {
								// The remembered positions are saved before the grids are rebuilt
								// and restored afterwards. The focus restore below therefore uses
								// the values from before the reload, even if the rebuild changes
								// them.
								int savedGridView1Position = mGridView1Position;
								int savedGridView2Position = mGridView2Position;
								Log.d(TAG, "savedGridView1Position=="+savedGridView1Position+"  savedGridView2Position=="+savedGridView2Position);
								
								mGridView1.setAdapter(new SemesterBookAdapter(mContext, packageSize > 3 ? goodsList.subList(0, 3) : goodsList));
								mGridView1.setVisibility(View.VISIBLE);
								
								// Sub-page numbers for page 1. With 7 goods subTotal is 3, giving
								// "1/3" and "2/3".
								pageTV1.setText(String.valueOf((currentPage - 1) * 2 + 1) + '/' + subTotal(total));
								pageTV1.setVisibility(View.VISIBLE);
								pageTV2.setText(String.valueOf((currentPage - 1) * 2 + 2) + '/' + subTotal(total));
								
								clearGridViewSelectionInt(mGridView1);
								// The second grid appears only when a second sub-page exists. With
								// 3 goods subTotal is 1, 1 < 1 is false, and the grid and its
								// label are hidden.
								if((currentPage - 1) * 2 + 1 < subTotal(total)){
									if(packageSize > 3){
										mGridView2.setAdapter(new SemesterBookAdapter(mContext, goodsList.subList(3, Math.min(6, packageSize))));
										mGridView2.setVisibility(View.VISIBLE);
										pageTV2.setVisibility(View.VISIBLE);
										clearGridViewSelectionInt(mGridView2);
									}else{
										mGridView2.setVisibility(View.GONE);
										pageTV2.setVisibility(View.GONE);
									}
								}else{
									mGridView2.setVisibility(View.GONE);
									pageTV2.setVisibility(View.GONE);
								}
								
								Log.d(TAG, "savedGridView1Position=="+savedGridView1Position+"  savedGridView2Position=="+savedGridView2Position);
								mGridView1Position = savedGridView1Position;
				                mGridView2Position = savedGridView2Position;
							} else {
								// On later pages (for example after a purchase reload) nextPage
								// rebuilds the same page instead.
								nextPage(currentPage);
							}
							
							Log.d(TAG, "mGridView1Position=="+mGridView1Position+"  mGridView2Position=="+mGridView2Position);
		        			// Focus returns to whichever grid was remembered. When neither is
		        			// remembered, the semesterId target is used, falling back to the first
		        			// grid.
		        			if(mGridView1Position < 0 && mGridView2Position >=0){
		        				mGridView2.requestFocus();
		        				mGridView2.setSelection(mGridView2Position);
		        			}else if(mGridView1Position >= 0 && mGridView2Position < 0){
		        				mGridView1.requestFocus();
		        				mGridView1.setSelection(mGridView1Position);
		        			}else{
		        				if(!TextUtils.isEmpty(semesterId)){
		        					for(SemesterBook sb : goodsList){
		        						if(sb.class_key_id.equals(semesterId)){
		        							// Converts the match to page and slot. At list index
		        							// 7, index is 8, so the page is 2 and the slot is 8-6
		        							// = 2. Slot 2 is not above 3, so the first grid gets
		        							// selection 1. At list index 9 the slot is 4, so the
		        							// second grid gets selection 0.
		        							int index = goodsList.indexOf(sb)+1;
		        							currentPage = (index % 6 == 0) ? index / 6 : (index / 6) + 1;
		        							Log.i(TAG, "index=="+index+"   currentPage=="+currentPage+" 准备加载当前页...");
		        							nextPage(currentPage);
		        							index = index-(currentPage-1)*6;
		        							Log.i(TAG, "焦点 index=="+index+" 当前页加载完毕....");
		        							if(index > 3){
		        								index = index-4;
		        								mGridView2.requestFocus();
		        								mGridView2.setSelection(index);
		        							}else{
		        								index=index-1;
		        								mGridView1.requestFocus();
		        								mGridView1.setSelection(index);
		        							}
		        							break;
		        						}
		        					}
		        					
		        				}else{
		        					mGridView1.requestFocus();
		        				}
		        			}
							
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Both hints show when the request failed, returned nothing, or did not parse into
				// a list.
				if(isEmpty){
					ll_isEmpty1.setVisibility(View.VISIBLE);
					ll_isEmpty2.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Keys are consumed only at page edges. Otherwise the default handling moves focus between
		// and within the grids.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left from the first grid means leaving the page to the left. The page is decremented
			// before previousPage rebuilds it.
			if(mGridView1.hasFocus()){
				if(currentPage > 1){
					--currentPage;
					previousPage(currentPage);
				}else{
					showToast(R.string.is_first_page);
				}
				return true;
			}
			break;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(mGridView2.hasFocus() && currentPage < totalPage){
				++currentPage;
				nextPage(currentPage);
				return true;
			}else if((mGridView2.hasFocus() && currentPage == totalPage) || (mGridView1.hasFocus() && pageTV2.getVisibility() == View.GONE)){
				showToast(R.string.is_last_page);
				return true;
			}
			break;
			
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Rebuilds page i (one-based). The first grid gets items [start, start+3) and the second gets
	 * [start+3, start+6), each clamped to the list size. The second grid is built only when items
	 * remain past the first three. Callers keep i within totalPage, so start stays inside the
	 * list.
	 */
	private void nextPage(int i) {
		mGridView1.setVisibility(View.INVISIBLE);
		mGridView2.setVisibility(View.INVISIBLE);
		// Made visible up front, then hidden again below when the page has no second sub-page.
		pageTV2.setVisibility(View.VISIBLE);
		
		Log.d(TAG, "nextPage.."+"i="+i);
		
		int start = (i- 1) * 6;
		int end1 = start+3;
		// For 7 goods on page 2, start is 6 and end1 would be 9, so it is clamped to 7 and only
		// the first grid is shown.
		if(end1 >= goodsList.size()){
			end1 = goodsList.size();
			pageTV2.setVisibility(View.GONE);
		}else{
			int end2 = (i- 1) * 6+6;
			if(end2 > goodsList.size()){
				end2 = goodsList.size();
			}
			mGridView2.setAdapter(new SemesterBookAdapter(mContext, goodsList.subList((i- 1) * 6+3, end2)));
			mGridView2.setVisibility(View.VISIBLE);
			clearGridViewSelectionInt(mGridView2);
		}
	
		mGridView1.setAdapter(new SemesterBookAdapter(mContext, goodsList.subList(start, end1)));
		mGridView1.setVisibility(View.VISIBLE);
		// Every page change puts focus on the first grid.
		mGridView1.requestFocus();
		clearGridViewSelectionInt(mGridView1);
		pageTV1.setText(String.valueOf((i-1)* 2 + 1) + '/' + subTotal(goodsList.size()) );
		pageTV2.setText(String.valueOf((i- 1) * 2+ 2) + '/' + subTotal(goodsList.size()));
	}
	
	/**
	 * Reached only after the page is decremented in onKeyDown, so currentPage equals i here, and
	 * the page being returned to lies before the last one. For i = 1 the first grid shows [0, 3)
	 * and the second shows [3, 6), each clamped to the list size.
	 */
	private void previousPage(int i) {
		mGridView1.setVisibility(View.INVISIBLE);
		mGridView2.setVisibility(View.INVISIBLE);
		Log.d(TAG, "previousPage.."+"i="+i);
		
		int end1 = i * 6 - 3;
		if(end1 > goodsList.size()){
			end1 = goodsList.size();
		}
			
		mGridView1.setAdapter(new SemesterBookAdapter(mContext, goodsList.subList(i * 6- 6, end1)));
		mGridView1.setVisibility(View.VISIBLE);
		mGridView1.requestFocus();
		clearGridViewSelectionInt(mGridView1);
	
		int end2 = currentPage * 6;
		if(end2 > goodsList.size()){
			end2 = goodsList.size();
		}
		mGridView2.setAdapter(new SemesterBookAdapter(mContext, goodsList.subList(i * 6- 3, end2)));
		mGridView2.setVisibility(View.VISIBLE);
		clearGridViewSelectionInt(mGridView2);
		
		// Page i always has both sub-pages here, so both labels are shown.
		pageTV1.setText(String.valueOf((i - 1) * 2 + 1) + '/' + subTotal(goodsList.size()));
		pageTV2.setText(String.valueOf((i - 1) * 2+ 2) + '/' + subTotal(goodsList.size()));
		pageTV1.setVisibility(View.VISIBLE);
		pageTV2.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Number of three-item sub-pages, using ceiling division. For 7 goods this is (7+2)/3 = 3; for
	 * 0 goods it is 0.
	 */
	private int subTotal(int totalPackage) {
		return (totalPackage + 3 - 1) / 3;
	}
	
	
	/////////////////////////////   支付模块   ///////////////////////////////////////
	
	private Handler mHandler = new Handler() {

		//  支付回调
		@Override
		public void handleMessage(Message msg) {
			// Messages from the pay manager are only logged. Purchase results that trigger a
			// reload arrive through the callback passed in connectPay.
			LogUtils.i("pay handler what=" + msg.what);
		}
	};

	
	
	private void connectPay(int mPosition) {
		
		Log.i(TAG, "connectPay...mPosition="+mPosition+"  goodsList.size()-1="+(goodsList.size()-1));

		// Guards against an index beyond the end of the list, in which case no dialog opens.
		if (mPosition <= goodsList.size() - 1) {
			
			final SemesterBook semester = goodsList.get(mPosition);

			if (semester != null) {
				
				if (GlobalMethod.isThridPay(mContext))
					isOtherPay = true;
				else
					isOtherPay = true;
				
				// The pay dialog reports back through this callback instead of mHandler.
				Pay.getInstance().showPayDialog(mContext, mHuanPayManager, isOtherPay, semester, new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {

						switch (msg.what) {
						// A successful purchase reloads the list so the page reflects the new
						// order state. The current page and remembered grid are kept.
						case 1000:    //  购买成功
							loadData();
							break;

						default:
							break;
						}

						return true;
					}
				});

			}

		}
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// On gaining focus, a grid records its selected index and clears the other grid's record.
		// On losing focus, the grid is passed to clearGridViewSelectionInt.
		switch (v.getId()) {
		
		case R.id.second_gridview1:
			if(hasFocus){
				mGridView1Position = mGridView1.getSelectedItemPosition();
				mGridView2Position = -1;
                Log.d(TAG, "mGridView1 onFocusChange mGridView1Position=="+mGridView1Position+"  mGridView2Position=="+mGridView2Position);
			}else{
				if (!hasFocus) {
					clearGridViewSelectionInt(v);
				}
			}
			break;
			
		case R.id.second_gridview2:
			if(hasFocus){
				mGridView2Position = mGridView2.getSelectedItemPosition();
				mGridView1Position = -1;
                Log.d(TAG, "mGridView2 onFocusChange mGridView1Position=="+mGridView1Position+"  mGridView2Position=="+mGridView2Position);
			}else{
				if (!hasFocus) {
					clearGridViewSelectionInt(v);
				}
			}
			break;

		default:
			break;
		}
	}
}
