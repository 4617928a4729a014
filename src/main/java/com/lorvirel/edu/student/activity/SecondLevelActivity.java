/*
 * Shows a D-pad-driven catalogue: a row of tab buttons, one per sub-type fetched for the category
 * in the intent's "flag" extra, and two six-item grids that together show one twelve-item page of
 * packages for the selected tab. Control runs onCreate, init, loadTypeByFlag, then loadTypes,
 * whose callback builds the tabs and clicks one; onClick then calls loadPackages, and D-pad left
 * and right in onKeyDown call it again to page. The listeners share currentPage and packagePages:
 * grid 1 maps position p to item p of entry currentPage - 1, and grid 2 maps it to item p + 6.
 * Choosing a package starts DetailActivity with its pid and the selected tab's ids.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.adapter.PackageAdapter;
import com.lorvirel.edu.student.bean.Package;
import com.lorvirel.edu.student.bean.Packages;
import com.lorvirel.edu.student.bean.SubType;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and focus listener for every tab button and as the focus listener for both
 * grids; onFocusChange tells them apart by view id.
 */
public class SecondLevelActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener {
    private static final String TAG = SecondLevelActivity.class.getSimpleName();
    private TextView introduce;
    private GridView mGridView1, mGridView2;
    private TextView pageTV1, pageTV2;
    private LinearLayout tabLinear, ll_isEmpty1, ll_isEmpty2;
    /**
     * Tab buttons in the order of types; each button's id is its index in this list, which onClick
     * and onFocusChange rely on.
     */
    private List<Button> tabs = new ArrayList<Button>();
    /**
     * Number of twelve-item server pages, the ceiling of count / 12, set after each successful
     * load and 0 until then.
     */
    private int totalPage;
    /**
     * Sub-types from the last loadTypes response; index i matches tabs.get(i).
     */
    private List<SubType> types;
    /**
     * Package pages appended on every successful load; the grid listeners read the entry at
     * currentPage - 1.
     */
    private List<List<Package>> packagePages = new ArrayList<List<Package>>();
    /**
     * 1-based server page; changed only by resetParam, onClick and a successful loadPackages.
     */
    private int currentPage = 1;
    /**
     * Static, so the background-level counter is shared by every instance of this activity;
     * createTabButtons resets it to 0 after its last button.
     */
    private static int backGroundLevel = 0;
    /**
     * Category from the intent, used to pick the background and sent as the parent id of the type
     * query.
     */
    private int flag = -1;
    private RelativeLayout mainView;
    /**
     * keyId, classId and className are copied from the selected type in onClick and passed to
     * DetailActivity; classId is also the class-id parameter of loadPackages.
     */
    private int keyId;
    private String classId;
    /**
     * Index of the tab selected last, -1 before any selection; clicking that tab again is ignored.
     */
    private int lastClickPosition = -1;
    private Activity mContext;
    private String className;
    /**
     * Text sizes are set in SP, using dimension resources divided by density (see onClick).
     */
    int unit;
    float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate...");
        setContentView(R.layout.activity_second_level);
        mContext = this;
        GlobalMethod.addActivity(this);
        unit = TypedValue.COMPLEX_UNIT_SP;

        float[] datas = new float[4];
        // Fills datas with width, height, density and density DPI, in the order the log line reads
        // them; only the density is kept.
        GlobalMethod.getScreenWidthHeightDensityDensityDPI(mContext, datas);
        density = datas[2];
        Log.i(TAG, "ScreenWidth="+datas[0]+" Height="+datas[1]+" Density="+datas[2]+" DensityDPI=="+datas[3]);

        // Without a network only the dialog is shown and init never runs, so no view is bound and
        // no listener is set.
        if (!GlobalMethod.isNetworkAvailable(mContext)) {
            GlobalMethod.setNetworkDialog(mContext).show();
            return;
        }
        init();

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
        // Undoes the registration made by addActivity in onCreate.
        GlobalMethod.getActivities().remove(this);
    }

    private void init() {

        initNavItemWithHome();

        mainView = (RelativeLayout) findViewById(R.id.main_layout);

        tabLinear = (LinearLayout) findViewById(R.id.tab_layout);
        pageTV1 = (TextView) findViewById(R.id.second_page1);
        pageTV2 = (TextView) findViewById(R.id.second_page2);

        introduce = (TextView) findViewById(R.id.second_introduce);

        ll_isEmpty1 = (LinearLayout) findViewById(R.id.ll_isEmpty1);
        ll_isEmpty2 = (LinearLayout) findViewById(R.id.ll_isEmpty2);
        // The empty placeholders stay hidden until a load fails or returns nothing.
        ll_isEmpty1.setVisibility(View.GONE);
        ll_isEmpty2.setVisibility(View.GONE);
        mGridView1 = (GridView) findViewById(R.id.second_gridview1);
        mGridView2 = (GridView) findViewById(R.id.second_gridview2);
        // Focus on either grid refreshes the summary text; see onFocusChange.
        mGridView1.setOnFocusChangeListener(this);
        mGridView2.setOnFocusChangeListener(this);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                // Grid 1 holds the first six items of the current page, so its position indexes
                // the page directly.
                intent.putExtra("pid", packagePages.get(currentPage - 1).get(position)
                        .pid);
                intent.putExtra("flag", flag);
                intent.putExtra("keyId", keyId);
                intent.putExtra("classId", classId);
                intent.putExtra("className", className);
                startActivity(intent);
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, DetailActivity.class);
                // Grid 2 shows items 6 to 11, so its position is shifted by 6; for example its
                // third cell opens item 8 of the page.
                intent.putExtra("pid", packagePages.get(currentPage - 1).get(position + 6)
                        .pid);
                intent.putExtra("flag", flag);
                intent.putExtra("keyId", keyId);
                intent.putExtra("classId", classId);
                intent.putExtra("className", className);
                startActivity(intent);
            }
        });
        mGridView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // Moving the D-pad selection shows that package's summary in the introduce text.
                introduce.setText(packagePages.get(currentPage - 1).get(position)
                        .getSummary());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGridView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                introduce.setText(packagePages.get(currentPage - 1).get(
                        position + 6).getSummary());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A missing extra falls back to 80001, which loads the same image as the default branch
        // below.
        flag = getIntent().getIntExtra("flag", 80001);
        loadTypeByFlag();
    }

    /**
     * 装载当前类别的背景图
     */
    private void loadTypeByFlag() {
        Bitmap bitmap = null;
        switch (flag) {
            case 80001:// 魔
                bitmap = GlobalMethod.readBitMap(mContext, R.drawable.mo_bg);
                break;
            case 80002:// 小
                bitmap = GlobalMethod.readBitMap(mContext, R.drawable.xiao_bg);
                break;
            case 80003:// 中
                bitmap = GlobalMethod.readBitMap(mContext, R.drawable.zhong_bg);
                break;
            case 80004:// 高
                bitmap = GlobalMethod.readBitMap(mContext, R.drawable.gao_bg);
                break;
            default:
                bitmap = GlobalMethod.readBitMap(mContext, R.drawable.mo_bg);
                break;
        }
        mainView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        loadTypes();
    }

    /**
     * 加载类别
     */
    private void loadTypes() {
        GlobalMethod.showProgressDialog(this, null, getString(R.string.please_wait));
        Bundle params = new Bundle();
        // flag is sent as the parent id, and up to 40 types are asked for in one page.
        params.putString(ConstantUtil.Param.Key.PARENT_ID, flag + "");
        params.putString(ConstantUtil.Param.Key.PAGE_SIZE, "40");
        // The grids and page labels stay hidden until a package page arrives.
        mGridView1.setVisibility(View.INVISIBLE);
        mGridView2.setVisibility(View.INVISIBLE);
        pageTV1.setVisibility(View.GONE);
        pageTV2.setVisibility(View.GONE);
        resetParam();
        LogUtils.i("loadTypes PARENT_ID=" + flag);
        AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
                + ConstantUtil.Url.QUERY_CLASS_INFO_BY_PARENTID, params,
                new AsyncTaskUtil.Callback() {
                    @Override
                    public void postResult(String result) {
                        Log.i(TAG, "loadTypes...result==" + result);
                        // An empty body or one holding the server's error text counts as failure:
                        // the dialog closes, both placeholders appear and no tabs are built.
                        if (TextUtils.isEmpty(result) || result.contains("访问出错")) {
                            GlobalMethod.cancelProgressDialog();
                            showToast("数据加载失败，请稍后重试！！");
                            ll_isEmpty1.setVisibility(View.VISIBLE);
                            ll_isEmpty2.setVisibility(View.VISIBLE);
                            return;
                        }
                        // fastjson maps the JSON array onto SubType objects.
                        types = JSON.parseArray(result, SubType.class);
                        if (null == types || types.isEmpty() || types.size() <= 0) {
                            GlobalMethod.cancelProgressDialog();
                            showToast("数据加载失败，请稍后重试！！");
                            ll_isEmpty1.setVisibility(View.VISIBLE);
                            ll_isEmpty2.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Tabs are built before any click, so tabs.get(i) exists for the selection
                        // below.
                        createTabButtons();
                        GlobalMethod.cancelProgressDialog();
                        Log.i(TAG, "intent get extra classId=="+getIntent().getStringExtra("classId"));
                        // When the caller passes a classId, the matching tab is opened; if no type
                        // matches, no tab is selected and no packages load, and the loading dialog
                        // is already closed.
                        if (getIntent().hasExtra("classId")) {
                            LogUtils.i("getIntent().hasExtra");
                            for (int i = 0; i < types.size() && i < tabs.size(); i++) {
                                if (getIntent().getStringExtra("classId").equals(types.get(i).getId())) {
                                    onClick(tabs.get(i));
                                    break;
                                }
                            }
                        } else {
                            LogUtils.i("not getIntent()");
                            // types is non-empty at this point, so tabs has at least one button to
                            // open.
                            onClick(tabs.get(0));
                        }
                    }
                });
    }

    /**
     * 创建Tab按钮
     */
    private void createTabButtons() {
        for (int i = 0; i < types.size(); i++) {
            Button button = (Button) LayoutInflater.from(this).inflate(
                    R.layout.tab_button_layout, null);

            button.setText(types.get(i).getName());
            // The id is the index, so onClick and onFocusChange can reach types.get(i) and
            // tabs.get(i) from the view.
            button.setId(i);
            // Background levels cycle 0, 1, 2; with five types the buttons get levels 0, 1, 2, 0,
            // 1.
            if (i > 0 && i % 3 == 0) {
                backGroundLevel = 0;
            }
            button.getBackground().setLevel(backGroundLevel);
            backGroundLevel++;
            // Resetting after the last button makes the next build start at level 0, since the i %
            // 3 reset never fires for i = 0.
            if (i == types.size() - 1) {
                backGroundLevel = 0;
            }
            button.setOnClickListener(this);
            button.setOnFocusChangeListener(this);
            tabLinear.addView(button);
            tabs.add(button);
        }
    }

    private void resetParam() {
        // Returns to the first page with no page count, before any package request of a new
        // category.
        currentPage = 1;
        totalPage = 0;
    }

    private void loadPackages(int pageNo) {
        // Clears the placeholders and hides the grids and labels, so nothing from the previous
        // page shows during the request.
        GlobalMethod.showProgressDialog(this, null, getString(R.string.please_wait));
        ll_isEmpty1.setVisibility(View.GONE);
        ll_isEmpty2.setVisibility(View.GONE);
        mGridView1.setVisibility(View.INVISIBLE);
        mGridView2.setVisibility(View.INVISIBLE);
        pageTV1.setVisibility(View.GONE);
        pageTV2.setVisibility(View.GONE);

        Bundle params = new Bundle();
        // Twelve packages per request, split six and six across the grids; pageNo is 1-based.
        params.putString(ConstantUtil.Param.Key.PAGE_SIZE, "12");
        params.putString(ConstantUtil.Param.Key.PAGE_NO, pageNo + "");
        params.putString(ConstantUtil.Param.Key.CLASS_ID, classId + "");
        AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST
                + ConstantUtil.Url.QUERY_PACKAGE_INFO_BY_CLASSID, params, new AsyncTaskUtil.Callback() {
            @Override
            public void postResult(String result) {
                Log.i(TAG, "loadPackages...postResult==" + result);
                // The dialog is closed first, whatever the outcome.
                GlobalMethod.cancelProgressDialog();
                boolean isEmpty = true;

                if (TextUtils.isEmpty(result) || result.contains("访问出错")) {
                    // currentPage moves only when a page comes, so after a failed load it still
                    // names the page last shown.
                } else {
                    Packages packages = JSON.parseObject(result, Packages.class);
                    List<Package> packageList = packages.getInfo();
                    if (null != packageList && !packageList.isEmpty()) {
                        isEmpty = false;
                        // currentPage and packagePages change only here, after a non-empty page.
                        currentPage = pageNo;
                        packagePages.add(packageList);
                        int packageSize = packageList.size();
                        int total = packages.getCount();
                        // Each server page spans two six-item screens. With a count of 20,
                        // subTotal is 4: page 1 labels 1/4 and 2/4, and page 2 labels 3/4 and 4/4,
                        // since 3 < 4.
                        if ((currentPage - 1) * 2 + 1 < subTotal(total)) {
                            pageTV2.setText((currentPage - 1) * 2 + 2 + "/"
                                    + subTotal(total));
                            // With six or fewer items, grid 2 keeps the INVISIBLE state set at the
                            // top and its label stays hidden.
                            if (packageSize > 6) {
                                mGridView2.setAdapter(new PackageAdapter(mContext,
                                        packageList.subList(6, packageSize), false));
                                mGridView2.setVisibility(View.VISIBLE);
                                pageTV2.setVisibility(View.VISIBLE);
                                clearGridViewSelectionInt(mGridView2);
                                Log.i(TAG, "mGridView2##### "+mGridView2.getSelectedItemPosition());
                            }
                        } else {
                            // On the last screen grid 2 is GONE; onKeyDown treats a GONE right
                            // label as the last page.
                            mGridView2.setVisibility(View.GONE);
                            pageTV2.setVisibility(View.GONE);
                        }
                        // Grid 1 gets the first six items, or all of them when there are six or
                        // fewer.
                        mGridView1.setAdapter(new PackageAdapter(mContext, packageSize > 6 ? packageList.subList(
                                0, 6) : packageList, false));
                        mGridView1.setVisibility(View.VISIBLE);
                        clearGridViewSelectionInt(mGridView1);
                        Log.i(TAG, "mGridView1##### "+mGridView1.getSelectedItemPosition());
                        pageTV1.setText((currentPage - 1) * 2 + 1 + "/"
                                + subTotal(total));
                        pageTV1.setVisibility(View.VISIBLE);
                        // Focus and selection move to the first cell of grid 1, so the D-pad
                        // starts there on every new page.
                        mGridView1.requestFocus();
                        mGridView1.requestFocusFromTouch();
                        mGridView1.setSelection(0);
                        // Integer ceiling of total / 12: a count of 20 gives 31 / 12 = 2 pages, 24
                        // gives 2 and 25 gives 3.
                        totalPage = (total + 11) / 12;
                    }
                }

                // The placeholders appear only when page 1 fails or is empty; after a failed later
                // page both grids stay hidden.
                if (isEmpty && pageNo == 1) {
                    ll_isEmpty1.setVisibility(View.VISIBLE);
                    ll_isEmpty2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Returns early when no tab has been built yet.
        if (null == tabs || tabs.size() <= 0) {
            return;
        }
        // The id is the tab index set in createTabButtons.
        int i = v.getId();
        Button but = (Button) v;
        // Re-clicking the selected tab does nothing, so the same class is not reloaded.
        if (i == lastClickPosition) {
            return;
        }
        but.setTextAppearance(mContext, R.style.textBold);
        // getDimension returns pixels; dividing by density gives a density-independent number,
        // which setTextSize scales again as SP. For example, 36 px at density 1.5 becomes 24 SP.
        but.setTextSize(unit, (getResources()
                .getDimension(R.dimen.font_large)) / density);
        Log.i(TAG, "font_large==="+getResources()
                .getDimension(R.dimen.font_large)/density);
        but.setSelected(true);
        // The previous tab is restored before lastClickPosition is overwritten, because
        // cancelLastSelected reads the old index.
        cancelLastSelected();
        lastClickPosition = i;
        classId = types.get(i).getId();
        keyId = types.get(i).getKeyid();
        className = types.get(i).getName();
        // Old pages are dropped so that entry 0 holds the new class's first page when it arrives.
        packagePages.clear();
        currentPage = 1;
        loadPackages(currentPage);
    }

    /**
     * 将上次选中Button恢复状态
     */
    private void cancelLastSelected() {
        // -1 means no tab has been selected yet, so there is nothing to restore.
        if (lastClickPosition != -1) {
            Button lastBut = tabs.get(lastClickPosition);
            lastBut.setSelected(false);
            lastBut.setTextAppearance(mContext, R.style.textNormal);
            // Uses the same pixel-to-SP conversion as onClick, with the medium-large size.
            lastBut.setTextSize(unit, (getResources()
                    .getDimension(R.dimen.font_medium_large)) / density);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case (R.id.second_gridview1):
                // The packagePages check prevents indexing before any page has loaded; a negative
                // selected position (no selection) falls back to the first item.
                if (hasFocus && !packagePages.isEmpty()) {
                    int position = mGridView1.getSelectedItemPosition();
                    if (position < 0) {
                        position = 0;
                    }
                    introduce.setText(packagePages.get(currentPage - 1).get(position)
                            .getSummary());
                } else if (!hasFocus) {
                    clearGridViewSelectionInt(v);
                }
                break;
            case (R.id.second_gridview2):
                if (hasFocus && !packagePages.isEmpty()) {
                    int position = mGridView2.getSelectedItemPosition();
                    if (position < 0) {
                        position = 0;
                    }
                    // Uses the same offset of 6 as grid 2's click listener.
                    introduce.setText(packagePages.get(currentPage - 1).get(position + 6)
                            .getSummary());
                } else if (!hasFocus) {
                    clearGridViewSelectionInt(v);
                }
                break;
            default:
                switch (v.getId()) {
                    case (R.id.second_gridview1):
                    case (R.id.second_gridview2):
                        break;
                    default:
                        // Any other view is a tab whose id indexes tabs. Across the four focus and
                        // selected pairs, focused tabs get white text, and focused unselected ones
                        // also get the large size; unfocused selected tabs become bold and large;
                        // unfocused unselected ones return to medium-large black.
                        int id = v.getId();
                        if (tabs.get(id).hasFocus() && tabs.get(id).isSelected()) {
                            tabs.get(id).setTextColor(getResources().getColor(R.color.white));
                        } else if (tabs.get(id).hasFocus() && !tabs.get(id).isSelected()) {
                            tabs.get(id).setTextSize(unit, (getResources()
                                    .getDimension(R.dimen.font_large)) / density);
                            tabs.get(id).setTextColor(getResources().getColor(R.color.white));
                        } else if (!tabs.get(id).hasFocus() && tabs.get(id).isSelected()) {
                            tabs.get(id).setTextAppearance(mContext, R.style.textBold);
                            tabs.get(id).setTextSize(unit, (getResources()
                                    .getDimension(R.dimen.font_large)) / density);
                        } else if (!tabs.get(id).hasFocus() && !tabs.get(id).isSelected()) {
                            tabs.get(id).setTextSize(unit, (getResources()
                                    .getDimension(R.dimen.font_medium_large)) / density);
                            tabs.get(id).setTextColor(getResources().getColor(R.color.black));
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only receives keys that the focused view did not handle.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Right from grid 2 loads the next server page; with totalPage 2 and currentPage 1
                // it requests page 2.
                if (mGridView2.hasFocus() && currentPage < totalPage) {
                    loadPackages(currentPage + 1);
                    return true;
                } else if ((mGridView2.hasFocus() && currentPage == totalPage) || (mGridView1.hasFocus() && pageTV2.getVisibility() == View.GONE)) {
                    showToast(R.string.is_last_page);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left from grid 1 goes back a page, or shows the first-page notice on page 1; the
                // key is consumed either way.
                if (mGridView1.hasFocus()) {
                    if (currentPage > 1) {
                        loadPackages(currentPage - 1);
                    } else {
                        showToast(R.string.is_first_page);
                    }
                    return true;
                }
        }
        // Other keys, and right presses that match no branch, go to BaseActivity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按每个GridView显示6项计算总屏数
     */
    private int subTotal(int totalPackage) {
        // Integer ceiling of total / 6: 20 packages give 25 / 6 = 4 screens, 13 give 3 and 0 give
        // 0.
        return (totalPackage + 6 - 1) / 6;
    }
}
