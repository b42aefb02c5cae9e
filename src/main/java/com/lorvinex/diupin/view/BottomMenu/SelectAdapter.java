/*
 * Adapter for bottom menu rows: positions below items.length show those strings, and when
 * hasCancel is true one extra final position shows CANCEL in a lighter color.
 */
package com.lorvinex.diupin.view.BottomMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.R;

/**
 * 底部菜单的选项: one row per item, plus a last "取消" row when hasCancel is set.
 */
public class SelectAdapter extends BaseAdapter {

    public static final String CANCEL = "取消";

    private Context context;
    private String[] items;
    private boolean hasCancel;

    public SelectAdapter(Context context, String[] items, boolean hasCancel) {
        this.context = context;
        this.items = items;
        this.hasCancel = hasCancel;
    }

    @Override
    public int getCount() {
        // Three items with hasCancel give 4 rows, and position 3 is the cancel row.
        return items.length + (hasCancel ? 1 : 0);
    }

    @Override
    public String getItem(int position) {
        return getItemText(position);
    }

    public String getItemText(int position) {
        // Any position at or past items.length is the cancel row.
        return position < items.length ? items[position] : CANCEL;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_menu_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.itemText);
        text.setText(getItemText(position));
        // The color is set on every bind because a recycled view may last have shown the other
        // kind of row.
        text.setTextColor(context.getResources().getColor(
                position < items.length ? R.color.text_deep_content : R.color.text_shallow_content));
        return convertView;
    }
}
