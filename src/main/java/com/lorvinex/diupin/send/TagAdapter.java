/*
 * Backs the tag search list with one header row followed by one row per search result. Position 0
 * shows the text set by setTag, and position n shows result n-1. getItem does not apply this
 * offset, so callers must subtract one themselves.
 */
package com.lorvinex.diupin.send;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.TagList;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    BaseActivity activity;
    List<TagList.TagInfo> lists;
    String tag;

    public TagAdapter(BaseActivity activity, List<TagList.TagInfo> lists) {
        this.activity = activity;
        this.lists = lists;
    }

    public void setTag(String tag){
        this.tag=tag;
    }

    @Override
    public int getCount() {
        // One row more than there are results, for the header; an empty result list still shows
        // the header.
        return lists.size()+1;
    }

    @Override
    public TagList.TagInfo getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call; convertView is never reused.
        convertView = activity.getLayoutView(R.layout.item_search_tag_layout);
        TextView tagText = (TextView)convertView.findViewById(R.id.tagText);
        if(position==0){
            tagText.setText(tag);
        }else {
            tagText.setText(lists.get(position-1).getName());
        }

        return convertView;
    }
}
