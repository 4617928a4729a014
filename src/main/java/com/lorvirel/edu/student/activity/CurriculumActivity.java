/*
 * Shows the signed-in user's play history in pages of six, split across two grids of up to three
 * items each, with a text area giving the summary of the focused or selected item. init wires the
 * listeners and, when an id exists, calls loadPackages(1); that method fetches a page by HTTP GET,
 * and its callback stores the page in packagePages and fills both grids and the page labels. Every
 * listener reads packagePages at currentPage - 1, and indices in the second grid are offset by
 * three. D-pad left on the first grid and right on the second change currentPage and reload.
 */
package com.lorvirel.edu.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.adapter.CurriculumAdapter;
import com.lorvirel.edu.student.bean.HistoryPackage;
import com.lorvirel.edu.student.bean.HistoryPackages;
import com.lorvirel.edu.student.util.AsyncTaskUtil;
import com.lorvirel.edu.student.util.ConstantUtil;
import com.lorvirel.edu.student.util.GlobalMethod;

import java.util.ArrayList;
import java.util.List;

public class CurriculumActivity extends BaseActivity implements View.OnFocusChangeListener {
    private static final String TAG = CurriculumActivity.class.getSimpleName();
    /**
     * Own field, set again in onCreate, separate from the base class field of the same name.
     */
    private Activity mContext;
    private TextView   pageTV1;
    private TextView   pageTV2;
    private GridView   mGridView1;
    private GridView   mGridView2;
    private TextView   introduce;
    private LinearLayout   ll_isEmpty1;
    private LinearLayout   ll_isEmpty2;
    /**
     * Index i holds the items of page i + 1 as returned by the server, up to six each; the grids
     * and the focus handler read the entry at currentPage - 1.
     */
    private List<List<HistoryPackage>> packagePages = new ArrayList<List<HistoryPackage>>();

    /**
     * 1-based page on screen; only the D-pad handling changes it, just before a reload.
     */
    private int currentPage = 1;
    /**
     * Count of six-item pages, computed from the server count after each successful load; it stays
     * 0 until then, which blocks paging right.
     */
    private int totalPage =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate...");
        setContentView(R.layout.activity_curriculum);
        mContext = this;
        GlobalMethod.addActivity(this);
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
        // Removes this screen from the GlobalMethod activity list it joined in onCreate.
        GlobalMethod.getActivities().remove(this);
    }

    private void init() {
        initNavItemWithHome();
        // This is already the curriculum screen, so its own nav button is disabled.
        findViewById(R.id.curriculums).setClickable(false);

        BitmapDrawable d= new BitmapDrawable(GlobalMethod.readBitMap(mContext, R.drawable.course_bg));
        findViewById(R.id.main_layout).setBackgroundDrawable(d);
        
        pageTV1   = (TextView) findViewById(R.id.second_page1);
        pageTV2   = (TextView) findViewById(R.id.second_page2);
        mGridView1 = (GridView) findViewById(R.id.second_gridview1);
        mGridView2 = (GridView) findViewById(R.id.second_gridview2);

        ll_isEmpty1 = (LinearLayout) findViewById(R.id.ll_isEmpty1);
        ll_isEmpty2 = (LinearLayout) findViewById(R.id.ll_isEmpty2);
        ll_isEmpty1.setVisibility(View.GONE);
        ll_isEmpty2.setVisibility(View.GONE);

        introduce  = (TextView) findViewById(R.id.second_introduce);

        //设置 首次获得焦点时 默认获取第一个项目的内容
        mGridView1.setOnFocusChangeListener(this);
        mGridView2.setOnFocusChangeListener(this);

        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,DetailActivity.class);
                // Items in the first grid map straight to page indices 0 to 2. The flag is the
                // first five characters of classid read as an integer, so classid "10203..." gives
                // 10203; classid needs at least five leading digits or parsing throws.
                intent.putExtra("historyPackage", packagePages.get(currentPage - 1).get(position));
                int tempFlag = Integer.parseInt(packagePages.get(currentPage - 1).get(position).getClassid().substring(0, 5));
                intent.putExtra("flag",tempFlag);
                intent.putExtra("classId", packagePages.get(currentPage - 1).get(position).classid);
                intent.putExtra("keyId", packagePages.get(currentPage - 1).get(position).classkeyid);
                startActivity(intent);
            }
        });

        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,DetailActivity.class);
                // The second grid shows items 3 to 5 of the page, so its position p maps to index
                // p + 3.
                intent.putExtra("historyPackage", packagePages.get(currentPage - 1).get(position +3));
                int tempFlag = Integer.parseInt(packagePages.get(currentPage - 1).get(position +3).getClassid().substring(0, 5));
                intent.putExtra("classId", packagePages.get(currentPage - 1).get(position +3).classid);
                intent.putExtra("keyId", packagePages.get(currentPage - 1).get(position +3).classkeyid);
                intent.putExtra("flag",tempFlag);
                startActivity(intent);
            }
        });		

        mGridView1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The shared text view shows the summary of the item the highlight moved to.
                introduce.setText(packagePages.get(currentPage - 1).get(position).getSummary());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });
        mGridView2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                introduce.setText(packagePages.get(currentPage - 1).get(position+3).getSummary());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        });

        
        // Fills eduId; when it stays empty no request is made and both empty placeholders replace
        // the grids and page labels.
        initNavItemWithHuanID();
        if (TextUtils.isEmpty(eduId)) {
            mGridView1.setVisibility(View.GONE);
            mGridView2.setVisibility(View.GONE);
            pageTV1.setVisibility(View.GONE);
            pageTV2.setVisibility(View.GONE);
            ll_isEmpty1.setVisibility(View.VISIBLE);
            ll_isEmpty2.setVisibility(View.VISIBLE);
        } else {
            loadPackages(1);
        }

    }

    private void loadPackages(final int pageNo) {
        // The dialog stays up until the request callback cancels it.
        GlobalMethod.showProgressDialog(this, null, getString(R.string.please_wait));

        Bundle params = new Bundle();
        // Six items per page, the same divisor used for totalPage.
        params.putString(ConstantUtil.Param.Key.PAGE_SIZE, "6");
        params.putString(ConstantUtil.Param.Key.PAGE_NO, "" + pageNo);
        params.putString(ConstantUtil.Param.Key.HUAN_ID, "" + eduId);
        // INVISIBLE rather than GONE keeps the grids' space in the layout while loading; the
        // callback shows them again only when data arrives.
        mGridView1.setVisibility(View.INVISIBLE);
        mGridView2.setVisibility(View.INVISIBLE);
        pageTV1.setVisibility(View.GONE);
        pageTV2.setVisibility(View.GONE);
        AsyncTaskUtil.doGet(mContext, ConstantUtil.Url.HOST + ConstantUtil.Url.QUERY_PLAY_HISTORY, params, new AsyncTaskUtil.Callback() {

            @Override
            public void postResult(String result) {
                GlobalMethod.cancelProgressDialog();
                Log.i(TAG, "loadPackages...result===" + result);
                boolean isEmpty = true;
                // A blank result, or one containing the server's error text, is handled like an
                // empty page.
                if (!TextUtils.isEmpty(result) && !result.contains("访问出错")) {
                    HistoryPackages packages = JSON.parseObject(result, HistoryPackages.class);
                    List<HistoryPackage> packageList = packages.getInfo();
                    if (packageList != null && !packageList.isEmpty()) {
                        isEmpty = false;
                        // 每页数据按页号存放，重新加载时替换旧数据
                        if (packagePages.size() >= pageNo) {
                            packagePages.set(pageNo - 1, packageList);
                        } else {
                            // Appending puts the page at index pageNo - 1 only when the list
                            // already holds pageNo - 1 pages, as when paging forward one step at a
                            // time.
                            packagePages.add(packageList);
                        }
                        int packageSize = packageList.size();
                        int total = packages.getCount();
                        Log.i(TAG, "loadPackages...total===" + total + "  ");
                        // The first three items go to the first grid; any further items, up to
                        // three more, go to the second.
                        mGridView1.setAdapter(new CurriculumAdapter(mContext, packageSize > 3 ? packageList.subList(0, 3) : packageList));
                        mGridView1.setVisibility(View.VISIBLE);
                        mGridView1.requestFocus();
                        clearGridViewSelectionInt(mGridView1);
                        // Labels count half-pages of three items. With a total of 14, subTotal
                        // gives 5, so on currentPage 2 the labels read 3/5 and 4/5.
                        pageTV1.setText(((currentPage-1)*2+1)+"/"+subTotal(total));
                        pageTV1.setVisibility(View.VISIBLE);

                        // The second label and grid appear only when another half-page exists and
                        // this page holds more than three items; otherwise they stay hidden from
                        // the start of loadPackages.
                        if (((currentPage-1)*2+1)< subTotal(total)) {
                            pageTV2.setText(((currentPage-1)*2+2)+"/"+subTotal(total));
                            if (packageSize > 3) {
                                mGridView2.setAdapter(new CurriculumAdapter(mContext, packageList.subList(3, packageSize)));
                                mGridView2.setVisibility(View.VISIBLE);
                                pageTV2.setVisibility(View.VISIBLE);
                                clearGridViewSelectionInt(mGridView2);
                            } 

                        } 

                        
                        // Ceiling division: 14 items give (14 + 5) / 6 = 3 pages.
                        totalPage=(total+6-1)/6;
                    } 
                } 
                // Placeholders show only for an empty first page; an empty later page hides them
                // while the grids stay invisible.
                if (isEmpty&&pageNo==1) {
                    ll_isEmpty1.setVisibility(View.VISIBLE);
                    ll_isEmpty2.setVisibility(View.VISIBLE);
                } else {
                    ll_isEmpty1.setVisibility(View.GONE);
                    ll_isEmpty2.setVisibility(View.GONE);
                }
            }
        });
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.second_gridview1:
            //获得焦点时显示选中项（默认第一项）的内容，失去焦点时清除选中
            if (hasFocus) {
                int position = mGridView1.getSelectedItemPosition();
                // With no selection yet the position is -1, so the first item of that grid is
                // summarised.
                position = position < 0 ? 0 : position;
                introduce.setText(packagePages.get(currentPage - 1).get(position).getSummary());
            } else if (!hasFocus) {
                clearGridViewSelectionInt(v);
            }
            break;
        case R.id.second_gridview2:
            if (hasFocus) {
                int position = mGridView2.getSelectedItemPosition();
                position = position < 0 ? 0 : position;
                // Adding 3 maps the second grid onto items 3 to 5 of the page.
                introduce.setText(packagePages.get(currentPage - 1).get(position + 3).getSummary());
            } else if (!hasFocus) {
                clearGridViewSelectionInt(v);
            }
            break;
        }

    }


    /**
     * Ceiling of count / 3, the number of three-item half-pages; 7 gives (7 + 2) / 3 = 3.
     */
    private int subTotal(int count){
        return (count+3-1)/3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left pages back only from the first grid and right pages forward only from the
            // second, so moving between the two grids keeps normal D-pad focus movement.
            if (mGridView1.hasFocus()&&currentPage>1) {
                // currentPage changes before the request, so the callback builds its labels from
                // the new page number.
                loadPackages(--currentPage);
                return true;
            } else if (mGridView1.hasFocus()&&currentPage==1) {                
            	showToast(R.string.is_first_page);
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mGridView2.hasFocus()&&currentPage<totalPage) {
                loadPackages(++currentPage);
                return true;
            } else if ((mGridView2.hasFocus()&& currentPage==totalPage)||(mGridView1.hasFocus()&&pageTV2.getVisibility()==View.GONE)) {                
            	showToast(R.string.is_last_page);
                return true;
            }
            break;

        }
        // Other keys, and arrow presses that reach here unhandled, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
