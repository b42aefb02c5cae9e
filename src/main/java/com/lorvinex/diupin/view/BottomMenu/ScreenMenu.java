/*
 * List menu shown from the bottom. setAdapter and setOnItemClickListener can be chained. getView
 * builds a ListView over the given SelectAdapter and forwards its row taps to the caller.
 */
package com.lorvinex.diupin.view.BottomMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvinex.diupin.R;

/**
 * 底部列表菜单: shows a SelectAdapter's rows; a tap on a row closes the menu and reports the row.
 */
public class ScreenMenu extends BottomBaseMenu {

    private SelectAdapter adapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ScreenMenu(Context context) {
        super(context);
    }

    public ScreenMenu setAdapter(SelectAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public ScreenMenu setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
        return this;
    }

    @Override
    protected View getView() {
        View view = LayoutInflater.from(context).inflate(R.layout.screen_menu_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.menuList);
        // The adapter is read only when the view is built here, so setAdapter must be called
        // before this runs.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The menu is closed before the caller's listener runs; with a null listener a tap
                // only closes the menu.
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, v, position, id);
                }
            }
        });
        return view;
    }
}
