/*
 * Base list adapter that can page a shared list, showing only pageSize items from the current
 * page. getCount, getItem and getItemId turn a row position into an absolute list index using
 * currentPage, pageSize and cursor. setCurrentPage keeps the page inside the list and tells the
 * PageListener when it reaches the first or last page. Subclasses only supply getView, and they
 * read rows through getItem and getItemId so that paging is applied.
 */
package com.lorvirel.edu.student.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

public abstract class CommonAdapter<V> extends BaseAdapter {
    private static final String TAG = CommonAdapter.class.getSimpleName();


    protected List<V> list = null;
    /**
     * Pages are numbered from 1.
     */
    protected int currentPage = 1;
    protected int pageSize = 5;//每页显示size
    /**
     * Absolute list index of the first row on the current page, (currentPage - 1) * pageSize;
     * getCount, setCurrentPage and setPageSize refresh it.
     */
    public int cursor = 0;
    protected boolean autoPaging = true;//是否自动分页
    protected Context context;
    protected PageListener pageListener;// 页码监听器
    protected Object tag;

    public CommonAdapter(Context context) {
        this.context = context;
    }

    /**
     * 复制这个适配器，产生一个新的
     *
     * @return
     */
    public CommonAdapter<V> copyAdapter() {
        // The copy draws its rows through this adapter's getView, so row content follows this
        // adapter's page state, not the copy's.
        CommonAdapter<V> r = new CommonAdapter<V>(context) {
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.i("copyAdapter", this.getData().size() + "," + CommonAdapter.this.getData().size());
                return CommonAdapter.this.getView(position, convertView, parent);
            }
        };
        // setData resets the page to 1, so it must run before setCurrentPage, which also needs the
        // list to clamp the page. The copy shares the same list object.
        r.setData(this.list);
        r.setCurrentPage(this.currentPage);
        r.setPageSize(this.pageSize);
        r.setAutoPaging(this.autoPaging);
        r.setPageListener(this.pageListener);
        r.setTag(this.tag);
        return r;
    }


    @Override
    public int getCount() {
        int r = 0;
        if (list != null && list.size() > 0) {
            int j = 0;
            if (autoPaging) {
                // Example: 7 items, pageSize 5, page 2 gives cursor 5, so 2 rows are left and the
                // count is 2.
                cursor = (currentPage - 1) * pageSize;
                if (list.size() > cursor) {
                    j = list.size() - cursor;
                    if (j < pageSize) {
                        r = j;
                    } else {
                        r = pageSize;
                    }
                } else if (currentPage == 1) {
                    r = 0;
                } else {
                    // The page is past the data, for instance after removals. setCurrentPage steps
                    // it down one page and reports the last page, and the recount repeats until a
                    // page has data. Example: 7 items, pageSize 5, page 3 gives cursor 10, which
                    // is past the list, so the page becomes 2 and the count is 2.
                    this.setCurrentPage(currentPage);
                    r = this.getCount();
                }
            } else {
                r = list.size();
            }
        }
        return r;
    }




    @Override
    public V getItem(int position) {
        V r = null;
        if (autoPaging) {
            // Same offset as cursor, computed here so it does not depend on getCount having run
            // first.
            int c = (currentPage - 1) * pageSize;
            if (c + position < list.size()) {
                r = list.get(c + position);
            }
        } else {
            if (position < list.size()) {
                r = list.get(position);
            }
        }
        return r;
    }

    /**
     * 设置数据，同时设置当前显示页码为第一页
     *
     * @param d
     */
    public void setData(List<V> d) {
        list = d;
        currentPage = 1;
    }


    public List<V> getData() {
        return list;
    }

    /**
     * 按位置删除(支持分页素具)
     *
     * @param p
     */
    public void remove(int p) {
        if (list != null && list.size() > 0) {
            if (autoPaging) {
                // The page-relative position becomes an absolute index.
                p += (currentPage - 1) * pageSize;
            }
            list.remove(p);
        }
    }

    /**
     * 按数据对象删除记录（可以和ListView单选结合使用）
     *
     * @param v
     */
    public void remove(V v) {
        if (list != null && list.size() > 0) {
            list.remove(v);
        }
    }

    public void removeAll() {
        if (list != null) {
            list.clear();
        }
    }

    public void removeAll(Collection<?> c) {
        if (list != null) {
            list.removeAll(c);
        }
    }

    public void append(List<V> d) {
        if (d != null) {
            list.addAll(d);
        }
    }

    @Override
    public long getItemId(int position) {
        // The absolute index depends on cursor being current for the displayed page.
        return cursor + position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 页码操作接口
     */
    public static interface PageListener {
        /**
         * 数据位于第一页
         */
        public abstract void isFirstPage();

        /**
         * 数据位于最后一页
         */
        public abstract void isLastPage();
    }


    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 设置当前页码（例如：中转到第2页）
     *
     * @param p
     */
    public void setCurrentPage(int p) {
        if (autoPaging) {
            if (list != null && list.size() > 0) {
                int rc = getPageCount();
                // Only one page is stepped back per call; getCount repeats the call when more are
                // needed.
                if (p > rc) {
                    p--;
                    if (pageListener != null) {
                        pageListener.isLastPage();// 渲染当前页为末页
                    }
                } else if (p < 1) {
                    p = 1;
                    if (pageListener != null) {
                        pageListener.isFirstPage();// 渲染当前页为首页
                    }
                }
            } else {
                // An empty list always sits on page 1.
                p = 1;
            }
        }
        currentPage = p;
        // Without auto paging the page number is stored unclamped.
        cursor = (currentPage - 1) * pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // cursor must track the new page size, or getItemId would give indexes based on the old
        // size.
        cursor = (currentPage - 1) * pageSize;
    }

    public int getPageCount() {
        int r = 0;
        if (list != null && list.size() > 0) {
            // Ceiling division: 10 items with pageSize 5 give 2 pages, and 11 items give 3.
            if (list.size() % pageSize == 0) {
                r = list.size() / pageSize;
            } else {
                r = list.size() / pageSize + 1;
            }
        }
        return r;
    }

    public boolean isAutoPaging() {
        return autoPaging;
    }

    public void setAutoPaging(boolean autoPaging) {
        this.autoPaging = autoPaging;
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored here rather than passed on to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
