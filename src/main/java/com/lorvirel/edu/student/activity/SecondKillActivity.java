/*
 * Shows one featured channel (its cover image, title and a buy button) beside a grid of that
 * channel's course packages, six to a page. The channel comes from the launching intent's
 * "secondKillSemesterBook" extra, or else from a GET to the recommend-channel endpoint. Either
 * way, page 1 of its packages is then requested through loadPackages. Each page that arrives is
 * cached in packagePages and sets currentPage and totalPage. The grid's click, selection and focus
 * handlers read the cached page for currentPage. The paging buttons, DPAD right and the buy button
 * (login first if no eduId, otherwise the pay dialog) all feed back into these loaders.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.adapter.PackageAdapter;
import com.lorvirel.edu.student.bean.Package;
import com.lorvirel.edu.student.bean.Packages;
import com.lorvirel.edu.student.bean.SemesterBook;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.student.util.Pay;
import com.lorvirel.edu.student.util.UpdateTagSingleton;
import com.lorvirel.edu.uc.HuanEduUC;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import tv.huan.sdk.pay2.jar.HuanPayManager;

public class SecondKillActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener {
	private static final String TAG = SecondKillActivity.class.getSimpleName();
	private Activity mContext;
	private TextView pageTV2, introduce;
	private GridView mGridView2;
	private LinearLayout mGridViewProgress;
	private LinearLayout mGridViewIsEmpty;
	private String classId;

	/**
	 * One list per loaded page, at index pageNo - 1. Paging moves one page at a time starting from
	 * page 1, so a new page arrives when the size is pageNo - 1 and gets appended there; a page
	 * loaded again replaces its slot.
	 */
	private List<List<Package>> packagePages = new ArrayList<List<Package>>();
	/**
	 * Stays 0 until a page with packages arrives, so next-page requests are refused before then.
	 */
	private int totalPage;

	private LinearLayout btn_buy_layout;
	private ImageView recommend_img;
	private TextView recommend_title;
	private Button btn_buy;
	private ImageButton btn_page_next, btn_page_previous;

	private HuanPayManager mHuanPayManager;

	/**
	 * Null until the intent or the network supplies a channel; the buy button does nothing while
	 * it is null.
	 */
	private SemesterBook semesterBook = null;
	/**
	 * 1-based number of the page currently in the grid.
	 */
	private int currentPage = 1;

	/**
	 * Last selected grid position; it is restored on the next page when paging with DPAD right.
	 */
	protected int mPosition = 0;

	/**
	 * Handed to HuanPayManager; it only logs each message's what value.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtils.i("pay handler what=" + msg.what);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate...");
		setContentView(R.layout.activity_second_kill);
		mContext = this;
		GlobalMethod.addActivity(this);
		init();

		// Created after init so the pay dialog can use it; released in onDestroy.
		mHuanPayManager = HuanPayManager.getInstance(mContext, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");
		initNavItemWithHuanID();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy...");
		// Undoes the GlobalMethod.addActivity registration made in onCreate.
		GlobalMethod.getActivities().remove(this);
		if (mHuanPayManager != null) {
			mHuanPayManager.destory();
		}

	}

	/**
	 * Hides the progress, empty view, title and buy area until data arrives, and registers every
	 * listener before the first request starts.
	 */
	private void init() {
		initNavItemWithHome();
		BitmapDrawable mainBackground = new BitmapDrawable(
				GlobalMethod.readBitMap(mContext, R.drawable.second_kill_bg));
		RelativeLayout main_layout = (RelativeLayout) findViewById(R.id.main_layout);
		main_layout.setBackgroundDrawable(mainBackground);

		pageTV2 = (TextView) findViewById(R.id.second_page2);

		mGridView2 = (GridView) findViewById(R.id.second_gridview2);

		mGridViewProgress = (LinearLayout) findViewById(R.id.gridview_progress);
		mGridViewIsEmpty = (LinearLayout) findViewById(R.id.ll_isEmpty);
		introduce = (TextView) findViewById(R.id.second_introduce);

		recommend_img = (ImageView) findViewById(R.id.featured_recommend_img);
		BitmapDrawable bmpDraw = new BitmapDrawable(GlobalMethod
				.readBitMap(mContext, R.drawable.img_default_500x500));
		recommend_img.setBackgroundDrawable(bmpDraw);

		recommend_title = (TextView) findViewById(R.id.featured_recommend_title);
		btn_buy_layout = (LinearLayout) findViewById(R.id.featured_recommend_btn_buy_layout);
		btn_buy = (Button) findViewById(R.id.featured_recommend_btn_buy);

		btn_page_next = (ImageButton) findViewById(R.id.page_next);
		btn_page_previous = (ImageButton) findViewById(R.id.page_previous);

		mGridViewProgress.setVisibility(View.GONE);
		mGridViewIsEmpty.setVisibility(View.GONE);

		recommend_title.setVisibility(View.INVISIBLE);
		btn_buy_layout.setVisibility(View.INVISIBLE);

		btn_buy.setOnClickListener(this);
		btn_page_next.setOnClickListener(this);
		btn_page_previous.setOnClickListener(this);
		btn_buy.setOnFocusChangeListener(this);
		mGridView2.setOnFocusChangeListener(this);

		mGridView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("pid",
						packagePages.get(currentPage - 1).get(position).pid);
				intent.putExtra("classId", classId);
				intent.putExtra("className",
						semesterBook != null ? semesterBook.class_name : "");
				intent.putExtra("keyId",
						semesterBook != null
								? Integer.parseInt(semesterBook.class_key_id) : -1);
				// Flag is the first five characters of classId parsed as an int, e.g. classId
				// "10234abc" gives 10234. classId needs at least five leading digits.
				int flag = Integer.parseInt(classId.subSequence(0, 5)
						.toString());
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});

		mGridView2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
					mPosition = position;
					introduce.setText(packagePages.get(currentPage - 1).get(position)
							.getSummary());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Started last so the views and listeners above are ready when results post back.
		initSecondKillSemesterBook();

	}

	/**
	 * 加载推荐专区
	 * */
	private void initSecondKillSemesterBook() {
		// Shown here; the loaders hide it again once a response comes in.
		mGridViewProgress.setVisibility(View.VISIBLE);

		// A channel passed in the intent skips the network request entirely.
		if (getIntent().hasExtra("secondKillSemesterBook")) {
			semesterBook = (SemesterBook) getIntent().getSerializableExtra(
					"secondKillSemesterBook");

			classId = semesterBook.class_id;
			AsyncImageLoader.getInstance(mContext).loadDrawable(
					ConstantUtil.Url.HOST + semesterBook.image,
					recommend_img, R.drawable.img_default_500x500, 1600L);
			recommend_title.setText("频道 " + semesterBook.class_name);

			recommend_title.setVisibility(View.VISIBLE);
			btn_buy_layout.setVisibility(View.VISIBLE);
			// Focusing the buy button fires onFocusChange, which fills the introduce text with the
			// channel's introduction.
			btn_buy.requestFocus();

			// isClick true keeps the grid from taking focus away from the buy button.
			loadPackages(currentPage, true);
		} else {
			loadSecondKillSemesterBook();
		}
	}

	/**
	 * 加载专区区域
	 * */
	private void loadSecondKillSemesterBook() {
		// 秒杀专区
		Bundle params = new Bundle();
		// The current eduId is sent as the HUAN_ID parameter.
		params.putString(ConstantUtil.Param.Key.HUAN_ID, eduId);
		AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
				+ ConstantUtil.Url.GET_RECOMMEND_CHANNEL, params,
				new AsyncTaskUtil.Callback() {

					@Override
					public void postResult(String result) {
						Log.i(TAG,
								"loadSecondKillSemesterBook...postResult==="
										+ result);
						// An empty reply, or one containing that error text, hides the grid and
						// page label and shows the empty view instead.
						if (TextUtils.isEmpty(result)
								|| result.contains("访问出错")) {
							mGridViewProgress.setVisibility(View.GONE);

							mGridView2.setVisibility(View.GONE);
							pageTV2.setVisibility(View.GONE);
							mGridViewIsEmpty.setVisibility(View.VISIBLE);
						} else {
							try {
								semesterBook = JSON.parseObject(result,
										SemesterBook.class);

								classId = semesterBook.class_id;
								AsyncImageLoader.getInstance(mContext)
										.loadDrawable(
												ConstantUtil.Url.HOST
														+ semesterBook.image,
												recommend_img,
												R.drawable.img_default_500x500,
												1600L);
								recommend_title.setText("频道 "
										+ semesterBook.class_name);

								recommend_title.setVisibility(View.VISIBLE);
								btn_buy_layout.setVisibility(View.VISIBLE);
								btn_buy.requestFocus();

								loadPackages(currentPage, true);
							} catch (Exception e) {
								e.printStackTrace();
								mGridViewProgress.setVisibility(View.GONE);
								mGridViewIsEmpty.setVisibility(View.VISIBLE);
							}
						}

					}

				});
	}

	/**
	 * 加载某个频道的所有课程包
	 * 
	 * @param pageNo
	 *            当前页
	 * @param isClick
	 *            为false时列表获取焦点并恢复选中位置
	 * */
	private void loadPackages(final int pageNo, final boolean isClick) {
		// The old grid, page label and empty view are hidden while the request runs.
		mGridViewProgress.setVisibility(View.VISIBLE);
		mGridView2.setVisibility(View.GONE);
		pageTV2.setVisibility(View.GONE);
		mGridViewIsEmpty.setVisibility(View.GONE);
		Bundle params = new Bundle();
		// The page size of 6 must match the divisor used for totalPage below.
		params.putString(ConstantUtil.Param.Key.PAGE_SIZE, 6 + "");
		params.putString(ConstantUtil.Param.Key.PAGE_NO, pageNo + "");
			params.putString(ConstantUtil.Param.Key.CLASS_ID, "" + classId);
		AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
				+ ConstantUtil.Url.QUERY_PACKAGE_INFO_BY_CLASSID, params,
				new AsyncTaskUtil.Callback() {

					@Override
					public void postResult(String result) {
							mGridViewProgress.setVisibility(View.GONE);
						Log.i(TAG, "loadPackages...classId===" + classId
								+ " postResult===" + result);
						// Stays true unless a non-empty package list arrives.
						boolean isEmpty = true;
						if (TextUtils.isEmpty(result)) {
								// currentPage moves only when a page comes, so after an empty
								// response it still names the page last shown.
						} else {

							Packages packages = new Packages();
							try {
								// If parsing fails, packages keeps the default-constructed object,
								// and its info is checked the same way as a parsed one.
								packages = JSON.parseObject(result, Packages.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							List<Package> pkgs = packages.getInfo();
							if (pkgs != null && pkgs.isEmpty() == false) {
								isEmpty = false;
								// currentPage changes only once a page actually has packages.
								currentPage = pageNo;
									// Each page is kept at index pageNo - 1, where the item
									// listeners read it, whichever order the pages come in.
									if (packagePages.size() >= pageNo) {
										packagePages.set(pageNo - 1, pkgs);
									} else {
										packagePages.add(pkgs);
									}
								int count = packages.getCount();


								PackageAdapter mAdapter = new PackageAdapter(
										mContext, pkgs, false);

								mGridView2.setAdapter(mAdapter);

								mGridView2.setVisibility(View.VISIBLE);
								clearGridViewSelectionInt(mGridView2);
								// DPAD right paging passes false, so the grid keeps focus and the
								// previous selection position is reapplied on the new page.
								if (!isClick) {
									mGridView2.requestFocus();
									mGridView2.setSelection(mPosition);
								}

								// Rounds up: a count of 13 gives (13 + 5) / 6 = 3 pages, 12 gives
								// 2, and 0 gives 0.
								totalPage = (count + 5) / 6;
								pageTV2.setText(currentPage + "/"
								+ totalPage);

								pageTV2.setVisibility(View.VISIBLE);
							}
						}

						// The empty view appears only for page 1; a later page that comes back
						// empty leaves the grid hidden and currentPage unchanged.
						if (isEmpty && pageNo == 1) {
								mGridViewIsEmpty.setVisibility(View.VISIBLE);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_previous:
			// Both paging buttons pass isClick true, so focus stays on the button.
			if (currentPage > 1) {
					loadPackages(currentPage - 1, true);
			} else {
				showToast(R.string.is_first_page);
			}
			break;
		case R.id.page_next:
				// Relies on totalPage from the last successful load.
				if (currentPage < totalPage) {
					loadPackages(currentPage + 1, true);
				} else {
					showToast(R.string.is_last_page);
				}
			break;
		case R.id.featured_recommend_btn_buy:
			// Without an eduId the button starts a login instead of a payment.
			if (TextUtils.isEmpty(eduId)) {
				// The login client is pointed at the host with a trailing slash before login
				// starts.
				ConstantUtil.updateHuanUCURL(ConstantUtil.Url.HOST + "/");
				HuanEduUC.getInstance().login(mContext,
						new HuanEduUC.UcCallback() {

							@Override
							public void postResult(int what,
									boolean isSucceed, String eduId) {
								Log.i(TAG, "recommend_btn_buy...postResult..."
										+ "what==" + what + "  isSucceed=="
										+ isSucceed + "  eduId==" + eduId);
								if (isSucceed) {
									// eduId is saved only on success, but the nav item is
									// refreshed in either case.
									GlobalMethod.savePreference(mContext, "eduId", eduId);
								}
								initNavItemWithHuanID();
							}

						});
			} else {
				if (semesterBook != null) {
					// If the update tag contains either string, isOtherPay is set; otherwise it is
					// cleared. It is passed to the pay dialog.
					if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains(
							"ALITV")
							|| UpdateTagSingleton.getUPDATE_TAG(mContext)
									.contains(
											"INPHIC")) {
						isOtherPay = true;
					} else {
						isOtherPay = false;
					}
					Pay.getInstance().showPayDialog(mContext, mHuanPayManager,
							isOtherPay, semesterBook, new Callback() {

								@Override
								public boolean handleMessage(Message msg) {
									// Once the pay dialog calls back, the channel is fetched from
									// the network again, and that reloads the packages on
									// currentPage.
									loadSecondKillSemesterBook();
									return true;
								}
							});
				}

			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defaults to handled; only unhandled keys fall through to the superclass.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// DPAD right pages forward only while the grid has focus; otherwise it moves focus as
			// usual.
			if (mGridView2.hasFocus()) {
				if (currentPage < totalPage) {
					loadPackages(currentPage + 1, false);
				} else {
					showToast(R.string.is_last_page);
				}
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.second_gridview2:
			if (hasFocus) {
				// getSelectedItemPosition returns a negative value when nothing is selected, so
				// the first item's summary is shown instead.
				int pos = mGridView2.getSelectedItemPosition();
				if (pos < 0) {
					pos = 0;
				}
				introduce
						.setText(packagePages.get(currentPage - 1).get(pos).getSummary());
			} else {
				if (!hasFocus) {
					// The grid's selection is cleared when focus leaves it.
					clearGridViewSelectionInt(v);
				}
			}
			break;
		case R.id.featured_recommend_btn_buy:
			if (hasFocus) {
				// A focused buy button shows the whole channel's introduction in place of a
				// package summary.
				introduce.setText(semesterBook.introduce);
			}
			break;
		default:
			break;
		}
	}

}
