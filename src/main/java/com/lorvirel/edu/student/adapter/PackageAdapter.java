/*
 * Binds Package records to tiles that each show a poster, a title and at most one corner badge.
 * The isRecomm flag chosen at construction picks which layout is inflated, and both layouts must
 * contain the same view ids. Recycled rows keep their views in a ViewHolder stored as the row tag.
 */
package com.lorvirel.edu.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirel.edu.student.R;
import com.lorvirel.edu.student.bean.Package;
import com.lorvirel.edu.student.util.AsyncImageLoader;
import com.lorvirel.edu.student.util.ConstantUtil;

import java.util.List;

/**
 * 包装Data适配器
 */
public class PackageAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<Package> packages;
    /**
     * Fixed at construction; it only chooses the layout, which means recycled rows always match
     * it.
     */
    private boolean isRecomm = false;
    private Context mContext;

    public PackageAdapter(Context context, List<Package> list, boolean isRecomm) {
        this.mInflater = LayoutInflater.from(context);
        this.packages = list;
        this.isRecomm = isRecomm;
        this.mContext = context;
    }

    public void setlist(List<Package> list) {
        this.packages = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (isRecomm) {
                convertView = mInflater.inflate(R.layout.detail_bound_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.package_item, null);
            }
            holder.img = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.free = (ImageView) convertView.findViewById(R.id.superscript_free);
            holder.app = (ImageView) convertView.findViewById(R.id.superscript_app);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Package pack = packages.get(position);
        // Both badges are hidden on every bind first, so a recycled row does not keep the badge
        // from its previous item.
        holder.free.setVisibility(View.GONE);
        holder.app.setVisibility(View.GONE);
        AsyncImageLoader.getInstance(mContext).loadDrawable(ConstantUtil.Url.HOST + pack.getPoster(), holder.img);
        holder.title.setText(pack.pname);

        // The app badge takes precedence; a package whose media property is the app value never
        // gets the free badge.
        if (pack.mediaProperty.equals(ConstantUtil.Param.Value.MEDIA_PROPERTY_APP)) {
            holder.app.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(pack.getPrice()) || "0".equals(pack.getPrice()) || "0.0".equals(pack.getPrice())) {
            holder.free.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public ImageView free;
        public ImageView app;
    }
}
