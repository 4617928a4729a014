/*
 * Shows one package's detail page on a remote-driven screen: the poster, title, provider, summary,
 * recommended packages, a buy or status button and a paged list of its videos. The pid comes from
 * either a plain intent extra or a HistoryPackage. Each onResume reloads the package details, and
 * their callback then loads the video list. The videos are fetched in one request and paged
 * locally by VideoAdapter, ten rows per page. The deal flag set by the details load decides
 * whether a row click plays the video or offers the buy dialog, and the buy button's focusable and
 * clickable state steers where focus and the DPAD_LEFT key go.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.adapter.CommonAdapter.PageListener;
import com.lorvirel.edu.student.adapter.PackageAdapter;
import com.lorvirel.edu.student.adapter.VideoAdapter;
import com.lorvirel.edu.student.bean.DetailPageInfos;
import com.lorvirel.edu.student.bean.HistoryPackage;
import com.lorvirel.edu.student.bean.Package;
import com.lorvirel.edu.student.bean.Video;
import com.lorvirel.edu.student.bean.Videos;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.AsyncTaskUtil.Callback;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lorvirel.edu.student.util.UpdateTagSingleton;
import com.lorvirel.edu.tvplayer.EduPlayerActivity;
import com.lorvirel.edu.tvplayer.bean.MediaBean;
import com.lorvirel.edu.tvplayer.util.Log_TvPlayer;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品详情页面
 */
public class DetailActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, PageListener, OnItemSelectedListener {
	private static final String TAG = DetailActivity.class.getSimpleName();
	/**
	 * This activity itself, used as the Context for adapters, the image loader, intents and
	 * dialogs.
	 */
	private Activity mContext;
	private TextView productTitle, contentProvider, introduce, pageInfo;
	private ImageButton pageNext, pagePrevious;
	private ImageView productImg;
	private GridView mGridView1;// 推荐区
	private List<Package> packages;// 推荐区包组合list
	private ListView videoListView;// 节目列表区
	private VideoAdapter videoAdapter;
	private LinearLayout mGrid_isEmpty, mVideoList_isEmpty;
	private String classId;// 学段id
	private String className;// 学段名称
	private String packageId;//包id
	/**
	 * Defaults to -1. It is replaced by the history entry's classkeyid when opened from history,
	 * and is passed on as semesterId, keyId and classKeyId.
	 */
	private int keyId = -1;

	/**
	 * Changed only by the history entry. It gives the page for the first video load and the row
	 * offset when a history item is selected.
	 */
	private int currentPage = 1;// 节目列表分页时当前页数
	private int videoListPageSize = 10;// 节目列表分页时每页记录数
	/**
	 * Ceiling of the video count over videoListPageSize, computed after each successful video load
	 * and shown as "current/total".
	 */
	private int totalPage = 0;// 节目列表分页时总共页数
	private LinearLayout decommendProgress, videoListViewProgress;

	/**
	 * Full video list from the last parsed response, or null before the first one. Paging,
	 * playback and the reload page choice in loadPackageById all read it.
	 */
	private List<Video> videoArr;
	/**
	 * Its deal value "0" makes row clicks play. loadPackageById also forces it to "0" for free
	 * packages.
	 */
	private DetailPageInfos detailPageInfos;
	private Package pkg;
	private Button btnToBuy;
	/**
	 * Non-null only when opened from play history. It then overrides the highlighted row and the
	 * initial focus in loadVideos.
	 */
	private HistoryPackage historyPackage;
	/**
	 * At most one buy dialog is kept; showDialogTobuy cancels any one still showing before
	 * creating the next.
	 */
	private Dialog dialog = null;

	/**
	 * Builds the views and reads the intent once; the network loads are left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		mContext = this;
		Log.i(TAG, "onCreate...");
		// Registers this activity in GlobalMethod's list; onDestroy removes it again.
		GlobalMethod.addActivity(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume...");
		// The package and its videos are fetched again on every resume, so returning from the
		// player or the buy page shows fresh data.
		initNavItemWithHuanID();
		initPackage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy...");
		GlobalMethod.getActivities().remove(this);
	}

	private void init() {
		initNavItemWithHome();
		findViewById(R.id.semester_book).setOnClickListener(this);// 对应教材可见
		pageInfo = (TextView) findViewById(R.id.current_page);
		productTitle = (TextView) findViewById(R.id.tv_product_title_content);
		((TextView) findViewById(R.id.tv_product_title_name)).setText(Html
				.fromHtml(getString(R.string.product_name)));
		contentProvider = (TextView) findViewById(R.id.tv_product_source);
		introduce = (TextView) findViewById(R.id.detail_introduce);
		productImg = (ImageView) findViewById(R.id.product_img);

		// The text fields stay hidden until a package response fills them, so placeholder text
		// never shows.
		productTitle.setVisibility(View.INVISIBLE);
		contentProvider.setVisibility(View.INVISIBLE);
		introduce.setVisibility(View.INVISIBLE);

		btnToBuy = (Button) findViewById(R.id.btn_to_buy);
		// The button stays hidden until the deal flag is known and its label and state are chosen.
		btnToBuy.setVisibility(View.INVISIBLE);
		btnToBuy.setOnClickListener(this);
		pageNext = (ImageButton) findViewById(R.id.page_next);
		pagePrevious = (ImageButton) findViewById(R.id.page_previous);
		pageNext.setOnClickListener(this);
		pagePrevious.setOnClickListener(this);
		mGrid_isEmpty = (LinearLayout) findViewById(R.id.ll_isEmpty1);
		mVideoList_isEmpty = (LinearLayout) findViewById(R.id.ll_isEmpty2);
		mGrid_isEmpty.setVisibility(View.GONE);
		mVideoList_isEmpty.setVisibility(View.GONE);

		// 鼓励、推荐GridView
		mGridView1 = (GridView) findViewById(R.id.gv_product_decommend);
		decommendProgress = (LinearLayout) findViewById(R.id.gv_product_decommend_progress);
		decommendProgress.setVisibility(View.VISIBLE);
		// 节目ListView
		videoListView = (ListView) findViewById(R.id.listview_video);
		videoListViewProgress = (LinearLayout) findViewById(R.id.listview_video_progress);
		videoListViewProgress.setVisibility(View.VISIBLE);
		videoListView.setOnItemClickListener(this);
		videoListView.setOnItemSelectedListener(this);

		// When the list loses focus, clearListViewSelectionInt is called so no row keeps its
		// highlight.
		videoListView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							clearListViewSelectionInt(v);
						}
					}

				});

		// 按健ID
		keyId = getIntent().getIntExtra("keyId", -1);
		// 学段ID
		classId = getIntent().getStringExtra("classId");
		// 学段名称
		className = getIntent().getStringExtra("className");
		// 从产品列表页进入
		if (getIntent().hasExtra("pid")) {
			// Entry from the product list supplies only the pid; keyId, classId and className come
			// from the extras read above.
			packageId = getIntent().getStringExtra("pid");
		} else if (getIntent().hasExtra("historyPackage")) {
			// 播放历史进入
			historyPackage = (HistoryPackage) getIntent().getSerializableExtra(
					"historyPackage");
			// Ids below the page size keep currentPage at 1, e.g. id 7 stays on the first page.
			if (historyPackage != null
					&& historyPackage.getMusicvideoid() >= videoListPageSize) {
				int tempId = historyPackage.getMusicvideoid();
				// The page that holds the history entry, whose id is its index in the list, e.g. id
				// 25 with page size 10 gives page 3 and id 20 gives page 3. Ids below the page size
				// leave the page at 1.
				currentPage = tempId / videoListPageSize + 1;
			}
			// A history entry overrides the pid, keyId, class id and class name taken from the
			// intent.
			packageId = historyPackage.pid;
			keyId = Integer.parseInt(historyPackage.classkeyid);
			classId = historyPackage.classid;
			className = historyPackage.classname;
		} else {
			// Neither extra leaves packageId null, so initPackage later shows empty fields and the
			// same toast.
			showToast("数据出错误，请返回重试！");
		}

		// Same focus rule as the video list: the grid loses its highlighted item when focus leaves
		// it.
		mGridView1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					clearGridViewSelectionInt(v);
				}
			}
		});
		mGridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the packages list that fed the grid's adapter in
				// loadPackageById.
				if (packages != null && !packages.isEmpty()) {
					// App entries launch a fixed external app-store detail activity with the app
					// id, if that store is installed.
					if (packages.get(position).mediaProperty
							.equals(ConstantUtil.Param.Value.MEDIA_PROPERTY_APP)) {
						// 点击应用
						if (GlobalMethod.isInstalledApp(mContext,
								"com.tcl.appmarket2")) {
							Intent intent = new Intent();
							ComponentName comp = new ComponentName(
									"com.tcl.appmarket2",
									"com.tcl.appmarket2.ActivityDetail");
							intent.setComponent(comp);
							intent.putExtra("appid",
									packages.get(position).app.getAppid());
							intent.putExtra("aidlFlag", true);
							intent.setAction("android.intent.category.MIAN");
							startActivity(intent);
						} else {
							showToast("应用商店未安装！！");
						}
					} else {
						// 非应用产品
						Intent intent = new Intent(mContext,
								DetailActivity.class);
						// Other entries open a new detail page for the clicked pid, forwarding the
						// class values, keyId and the background flag.
						intent.putExtra("pid", packages.get(position).pid);
						intent.putExtra("classId", classId);
						intent.putExtra("className", className);
						intent.putExtra("keyId", keyId);
						intent.putExtra("flag", getIntent().getIntExtra("flag",
								80001));
						startActivity(intent);
					}
				}
			}
		});
		videoAdapter = new VideoAdapter(mContext);
		videoAdapter.setPageListener(this);
		// A missing flag falls back to 80001.
		setBackgroundByFlag(getIntent().getIntExtra("flag",
				80001));
	}

	/**
	 * 加载包信息，查找此pid对应包的详细信息，包括介绍 以下为其中之一： 1：从产品列表页跳转会传递一个pid参数 2：从播放记录页跳转会传递一个historyPackage对象
	 */
	private void initPackage() {
		// 从产品列表页或播放记录页跳转会传递一个pid
		if (!TextUtils.isEmpty(packageId)) {
			// Pid comes either from the product list or from the history entry.
			loadPackageById();
		} else {
			productTitle.setText(Html.fromHtml(String.format(
					getString(R.string.product_name_content), "")));
			contentProvider.setText(Html.fromHtml(String.format(
					getString(R.string.product_source), "")));
			introduce.setText(Html.fromHtml(String.format(
					getString(R.string.product_introduce), "")));
			showToast("数据出错误，请返回重试！");
		}
	}

	/**
	 * Hides the grid behind its progress view and requests the package details for packageId and
	 * eduId. On failure it returns after a toast and leaves the progress view showing. On success
	 * it fills the texts and poster, builds the grid, then sets the buy button before loading the
	 * videos.
	 */
	private void loadPackageById() {
		decommendProgress.setVisibility(View.VISIBLE);
		mGridView1.setVisibility(View.GONE);
		Bundle params = new Bundle();
		params.putString(ConstantUtil.Param.Key.PID, packageId);
		params.putString(ConstantUtil.Param.Key.HUAN_ID, eduId);
		params.putString(ConstantUtil.Param.Key.MEDIA_PROPERTY,
				ConstantUtil.Param.Value.MEDIA_PROPERTY_MOVIE);
		Log.i(TAG, "loadPackageById  url=="
				+ ConstantUtil.Url.QUERY_PACKAGE_DETAILS_BY_PID + "?packageId="
				+ packageId);
		AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
				+ ConstantUtil.Url.QUERY_PACKAGE_DETAILS_BY_PID, params,
				new Callback() {
					@Override
					public void postResult(String result) {
						Log.i(TAG, "loadPackageById...result==" + result);
						// An empty body, or one containing the server's error text, counts as
						// failure.
						if (TextUtils.isEmpty(result)
								|| result.contains("访问出错")) {
							Log.d(TAG, "loadPackageById...失败！！");
							showToast("数据出错误，请返回重试！");
							return;
						}
						detailPageInfos = JSON.parseObject(result,
								DetailPageInfos.class);
						if (detailPageInfos == null
								|| detailPageInfos.packageInfo == null) {
							showToast("数据出错误，请返回重试！");
							return;
						}
						pkg = detailPageInfos.packageInfo;
						productTitle
								.setText(Html.fromHtml(String.format(
										getString(R.string.product_name_content),
										pkg.pname)));
						contentProvider.setText(Html.fromHtml(String.format(
								getString(R.string.product_source),
								pkg.contentproviderName == null ? ""
										: pkg.contentproviderName)));
						introduce.setText(Html.fromHtml(String.format(
								getString(R.string.product_introduce),
								pkg.getSummary() == null ? "" : pkg
										.getSummary())));
						// The poster URL is the host plus the package's poster path and loads in
						// the background into productImg.
						AsyncImageLoader
								.getInstance(mContext)
								.loadDrawable(
										ConstantUtil.Url.HOST + pkg.getPoster(),
										productImg);
						// 加载鼓励推荐
						packages = detailPageInfos.boundPackageInfo;
						// A missing or empty recommendation list shows the empty view, and the
						// grid stays hidden.
						if (packages == null || packages.isEmpty()) {
							// 如果列表空，加载鼓励空页面
							mGrid_isEmpty.setVisibility(View.VISIBLE);
						} else {
							PackageAdapter adapter = new PackageAdapter(
									mContext, packages, true);
							mGridView1.setAdapter(adapter);
							mGridView1.setVisibility(View.VISIBLE);
							// 清除推荐区域选中的item
							clearGridViewSelectionInt(mGridView1);
							Log.i(TAG, "mGridView1@@@@@@ "
									+ mGridView1.getSelectedItemPosition());
						}

						// 设置订购按钮以及对应标识
						btnToBuy.setVisibility(View.VISIBLE);
						// A deal of "0" means already ordered: the button only shows status, so it
						// is made non-focusable and non-clickable.
						if ("0".equals(detailPageInfos.deal)) {
							// 已订购
							btnToBuy.setText("已订购");
							btnToBuy.setFocusable(false);
							btnToBuy.setClickable(false);
							// 已订购，默认选定节目
							videoListView.requestFocus();
						} else {
							// 未订购
							if (TextUtils.isEmpty(pkg.getPrice())
									|| "0.0".equals(pkg.getPrice())
									|| "0".equals(pkg.getPrice())) {
								// 免费
								btnToBuy.setText("免 费");
								// A price that is empty, "0.0" or "0" counts as free, e.g. "0.00"
								// would not match and would be treated as paid.
								btnToBuy.setFocusable(false);
								btnToBuy.setClickable(false);
								// 未订购，但免费，默认选定节目
								detailPageInfos.setDeal("0");
								videoListView.requestFocus();
							} else {
								// 收费
								btnToBuy.setFocusable(true);
								// Only the paid case leaves the button focusable and clickable,
								// and loadVideos and onKeyDown test exactly that state.
								btnToBuy.setClickable(true);
								btnToBuy.requestFocus();
								// 清除推荐区域选中的item
								clearGridViewSelectionInt(mGridView1);
							}
						}
						productTitle.setVisibility(View.VISIBLE);
						contentProvider.setVisibility(View.VISIBLE);
						introduce.setVisibility(View.VISIBLE);
						decommendProgress.setVisibility(View.GONE);
						// Videos load only after the package details, because the focus choice
						// depends on the buy button state set above. A reload keeps the page that
						// the user paged to.
						loadVideos(videoArr == null ? currentPage : videoAdapter.getCurrentPage());
					}
				});
	}

	/**
	 * Requests every video of the package in one call (page size 100000, page 1) and lets
	 * VideoAdapter split it into pages of videoListPageSize. pageNo becomes the adapter's current
	 * page. Focus then goes to the history row, the buy button or the last selected row, in that
	 * order of precedence.
	 */
	private void loadVideos(final int pageNo) {
		if (!TextUtils.isEmpty(packageId)) {
			videoListViewProgress.setVisibility(View.VISIBLE);
			videoListView.setVisibility(View.GONE);
			pageInfo.setVisibility(View.GONE);
			Bundle params = new Bundle();
			params.putString(ConstantUtil.Param.Key.PAGE_SIZE, "100000");
			params.putString(ConstantUtil.Param.Key.PAGE_NO, "1");
			params.putString(ConstantUtil.Param.Key.PID, packageId);
			AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
					+ ConstantUtil.Url.QUERY_VIDEO_LIST_BY_PID, params,
					new Callback() {

						@Override
						public void postResult(String result) {
							Log.i(TAG, "loadVideos...currentPage===" + currentPage
									+ "...result===" + result);
							// Stays true on a failed request or an empty list, which shows the
							// empty view and moves focus to the previous-page button.
							boolean isEmpty = true;
							if (!TextUtils.isEmpty(result)
									&& !result.contains("访问出错")) {
								Videos videos = JSON.parseObject(result,
										Videos.class);
								videoArr = videos.getInfo();
								if (videoArr != null && !videoArr.isEmpty()) {
									isEmpty = false;
									Log.i(TAG,
											"videos.getCount()==="
													+ videos.getCount());
									// 高亮节目位置，有播放历史时取历史记录中的位置
									int historyPosition = videoAdapter
											.getHistoryPosition();
									// A history entry's musicvideoid replaces the highlight
									// position the adapter already held.
									if (historyPackage != null) {
										historyPosition = historyPackage
												.getMusicvideoid();
									}

									// e.g. 25 videos gives (25 + 9) / 10 = 3 pages, 20 gives 2,
									// and 0 gives 0.
									totalPage = getTotalPage(videos.getCount());
									videoAdapter
											.setPageSize(videoListPageSize);
									videoAdapter.setData(videoArr);
									videoAdapter.setCurrentPage(pageNo);
									videoAdapter
											.setHistoryPosition(historyPosition);
									videoListView.setAdapter(videoAdapter);
									videoListView.setVisibility(View.VISIBLE);
									// 清除节目列表选中的item
									clearListViewSelectionInt(videoListView);
									Log.i(TAG, "videoListView@@@@@@ "
											+ videoListView
													.getSelectedItemPosition());
									pageInfo.setText(videoAdapter
											.getCurrentPage() + "/" + totalPage);
									pageInfo.setVisibility(View.VISIBLE);
									if (historyPackage != null) {
										// 播放记录跳转后--高亮该节目
										videoListView.requestFocus();
										// The selection is relative to the visible page: id 25 on
										// currentPage 3 gives 25 - (3 - 1) * 10 = 5, the sixth
										// row.
										videoListView
												.setSelection(historyPackage
														.getMusicvideoid()
														- (currentPage - 1)
														* videoListPageSize);
									} else if (btnToBuy.isFocusable()
											|| btnToBuy.isClickable()) {
										// 如果未订购，并且非免费，默认选定订购按钮
										btnToBuy.requestFocus();
										// 清除节目列表选中的item
										clearListViewSelectionInt(videoListView);
									} else {
										// 遥控器可聚焦到节目列表第一条或者再次跳转该页面前定位的那条
										videoListView.requestFocus();
										// videoListPosition is the last row reported by
										// onItemSelected, or 0 if none was.
										videoListView
												.setSelection(videoListPosition);
									}
									Log.i(TAG, "videoListView@@@@@@ "
											+ videoListView
													.getSelectedItemPosition());
								}
							}
							videoListViewProgress.setVisibility(View.GONE);
							// The progress view is hidden in every case, even after a failed
							// request.
							if (isEmpty) {
								mVideoList_isEmpty.setVisibility(View.VISIBLE);
								pagePrevious.requestFocus();
							} else {
								mVideoList_isEmpty.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	// 加载各学段对应的背景
	private void setBackgroundByFlag(int flag) {
		BitmapDrawable d;
		RelativeLayout mainView = (RelativeLayout) findViewById(R.id.mainView);
		// Each of the four flags picks its own drawable; any other value uses the same one as
		// 80001.
		switch (flag) {
		case 80001:
			d = new BitmapDrawable(GlobalMethod.readBitMap(mContext,
					R.drawable.detail_mo_bg));
			break;
		case 80002:
			d = new BitmapDrawable(GlobalMethod.readBitMap(mContext,
					R.drawable.detail_xiao_bg));
			break;
		case 80003:
			d = new BitmapDrawable(GlobalMethod.readBitMap(mContext,
					R.drawable.detail_zhong_bg));
			break;
		case 80004:
			d = new BitmapDrawable(GlobalMethod.readBitMap(mContext,
					R.drawable.detail_gao_bg));
			break;

		default:
			d = new BitmapDrawable(GlobalMethod.readBitMap(mContext,
					R.drawable.detail_mo_bg));
			break;
		}

		mainView.setBackgroundDrawable(d);

	}

	/**
	 * The buy button and the textbook entry both open SemesterBookActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_buy:
		case R.id.semester_book: {
			Intent intent = new Intent(mContext, SemesterBookActivity.class);
			// semesterId is added only after a package has loaded, e.g. keyId 5 gives "5".
			if (pkg != null) {
				String semesterId = keyId + "";
				intent.putExtra("semesterId", semesterId);
			}
			startActivity(intent);
			break;
		}
		case R.id.page_previous:
			pagePrevious();
			break;
		case R.id.page_next:
			pageNext();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the adapter one page forward. It returns true only when getCurrentPage differs
	 * afterwards, and onKeyDown uses that to jump to the top row of the new page.
	 */
	private boolean pageNext() {
		if (videoArr != null && (!videoArr.isEmpty())) {
			int pageBefore = videoAdapter.getCurrentPage();
			videoAdapter.setCurrentPage(videoAdapter.getCurrentPage() + 1);
			videoAdapter.notifyDataSetChanged();
			pageInfo.setText(videoAdapter.getCurrentPage() + "/" + totalPage);
			if (pageBefore != videoAdapter.getCurrentPage()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike pageNext it reports nothing; the page number text is refreshed whether or not the
	 * page changed.
	 */
	private void pagePrevious() {
		if (videoArr != null && (!videoArr.isEmpty())) {
			videoAdapter.setCurrentPage(videoAdapter.getCurrentPage() - 1);
			videoAdapter.notifyDataSetChanged();
			pageInfo.setText(videoAdapter.getCurrentPage() + "/" + totalPage);
		}
	}

	/**
	 * Offers the way to the order page when a video of an unbought package is clicked.
	 */
	private void showDialogTobuy() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(
				R.layout.dialog_common_hint,
				null,false);
		// Cancelling any earlier dialog first keeps only one on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		dialog = new Dialog(mContext, R.style.common_dialog);
		dialog.setContentView(dialogView);
		TextView title = (TextView) dialogView
				.findViewById(R.id.dialog_common_hint_title);
		TextView content = (TextView) dialogView
				.findViewById(R.id.dialog_common_hint_content);
		Button btnBuy = (Button) dialogView
				.findViewById(R.id.dialog_common_hint_btn1);
		Button btnCancel = (Button) dialogView
				.findViewById(R.id.dialog_common_hint_btn2);

		title.setText("收费节目");
		content.setText("该节目为收费节目，只有购买相关频道后才可观看，您是否前往频道订购页面？");
		btnBuy.setText("确  定");
		btnCancel.setText("取  消");

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});

		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the buy button's click path, so confirming opens SemesterBookActivity
				// exactly as pressing the button would.
				btnToBuy.performClick();
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Ignores clicks until the package details have loaded. When they have, it plays if the deal
	 * is "0" and otherwise offers the buy dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (detailPageInfos == null || pkg == null) {
			showToast("数据未加载完毕，请稍后重试！");
			return;
		}
		if (!TextUtils.isEmpty(detailPageInfos.getDeal())
				&& detailPageInfos.getDeal().equals("0")) {
			// The row position is offset by videoAdapter.cursor to give the playIndex into the
			// full playlist built from videoArr.
			playVideo(videoAdapter.cursor + position);
		} else {
			showDialogTobuy();
		}
	}

	/**
	 * Integer ceiling division of the count by the page size.
	 */
	private int getTotalPage(int totalNum) {
		return (totalNum + videoListPageSize - 1) / videoListPageSize;
	}

	/**
	 * Hands the whole package's video list to the player as MediaBean items, starting at position.
	 * It also passes the package, user and class values the player needs for history upload, and
	 * records an analytics event.
	 */
	private void playVideo(int position) {
		Log.i(TAG, "playVideo...");
		Intent intent = new Intent(mContext, EduPlayerActivity.class);
		ArrayList<MediaBean> playlist1 = new ArrayList<MediaBean>();
		if (videoArr != null && !videoArr.isEmpty()) {
			for (Video media : videoArr) {
				MediaBean m1 = new MediaBean();
				m1.name = media.getName();
				// A CDN video with a non-empty address plays from the CDN host with urlType 1. Any
				// other video uses the TPS host plus its tpsId and format, with urlType 0.
				if (media.getPlayType().equals("CDN")
						&& (!TextUtils.isEmpty(media.getCdnAddress()))) {
					m1.playUrl = ConstantUtil.Url.VIDEO_PLAY_HOST__CDN
							+ media.getCdnAddress();
					m1.urlType = 1;
				} else {
					m1.playUrl = ConstantUtil.Url.VIDEO_PLAY_HOST_TPS
							+ media.getTpsId() + media.getFormat();
					m1.urlType = 0;
				}
				m1.imageUrl = media.getPoster();
				m1.id = String.valueOf(media.getMid());
				// Every item is marked "0" here, since this method is reached only when the deal
				// flag is "0".
				m1.isBuy = "0";// 已购买的
				playlist1.add(m1);
			}
		}

		intent.putParcelableArrayListExtra("playList",
				playlist1);
		intent.putExtra("playIndex", position);
		intent.putExtra("isUploadHistory", true);
		// versions is 0 when the update tag contains "DOMY", otherwise 2.
		if (UpdateTagSingleton.getUPDATE_TAG(mContext).contains("DOMY")) {
			intent.putExtra("versions", 0);
		} else {
			intent.putExtra("versions", 2);
		}
		LogUtils.i("player huanId = " + eduId);
		intent.putExtra("huanId", eduId);
		intent.putExtra("pid", pkg.pid);
		intent.putExtra("pname", pkg.pname);
		intent.putExtra("clientCode",
				ConstantUtil.Param.Value.CLIENTCODE_STUDENT);
		// 播放视频事件
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", pkg.pname);
		MobclickAgent.onEvent(mContext, "playVideo", map);

		// 上传视频播放记录用
		intent.putExtra("classId", classId);
		intent.putExtra("classNamess", className);
		intent.putExtra("classKeyId", keyId + "");

		try {
			startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Reads the index, played time, duration and media item returned by the player and only logs
	 * them. It does this only for result code 0, non-null data and a non-empty eduId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()...");
		if (resultCode == 0 && data != null && (!TextUtils.isEmpty(eduId))) {
			int position = data.getExtras().getInt("playIndex");
			long playedTime = data.getExtras().getLong("playedTime");
			long durationTime = data.getExtras().getLong("durationTime");
			MediaBean mediaBean = (MediaBean) data.getExtras().getParcelable("mediaObject");
			Log_TvPlayer.i(TAG , "position="+position+" playedTime="+playedTime+" durationTime"+durationTime
					+ " name="+mediaBean.name);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Remaps remote keys while the video list has focus and passes every other case to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (videoListView.hasFocus()) {
				// Any DOWN press while the list is focused pages forward instead of moving a row,
				// and the key is consumed even on the last page.
				if (pageNext()) {
					videoListView.setSelection(0);
				}
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The rules are checked in order. A non-clickable button with a visible grid always
			// goes to the grid. A clickable button takes rows 0 to 4, e.g. row 2 goes to the buy
			// button. Rows 5 and up go to the grid if visible, otherwise to the button.
			if (videoListView.hasFocus() && !btnToBuy.isClickable()
					&& mGridView1.getVisibility() == View.VISIBLE) {
				mGridView1.requestFocus();
				return true;
			}
			if (videoListView.hasFocus() && btnToBuy.isClickable()
					&& (videoListView.getSelectedItemPosition() < 5)) {
				btnToBuy.requestFocus();
				return true;
			}
			if (videoListView.hasFocus()
					&& (videoListView.getSelectedItemPosition() > 4)
					&& mGridView1.getVisibility() == View.VISIBLE) {

				mGridView1.requestFocus();
				return true;
			}
			if (videoListView.hasFocus()
					&& (videoListView.getSelectedItemPosition() > 4)
					&& mGridView1.getVisibility() != View.VISIBLE) {
				btnToBuy.requestFocus();
				return true;
			}

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callback from the adapter when paging back is refused at the first page.
	 */
	@Override
	public void isFirstPage() {
		showToast(R.string.is_first_page);
	}

	@Override
	public void isLastPage() {
		showToast(R.string.is_last_page);
	}

	/**
	 * Remembers the selected row so loadVideos can restore it on the next reload.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.videoListPosition = position;
		Log.i(TAG, "videoListView onItemSelected position===" + position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Starts at 0, so the first load without history selects the top row.
	 */
	private int videoListPosition = 0;

}
