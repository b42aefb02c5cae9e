/*
 * A vertical layout that sizes its data child as its height minus the tab's height, and then grows
 * its own height by the header's height.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvinex.diupin.R;

public class DetailView extends LinearLayout {
    public DetailView(Context context) {
        this(context, null);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int headerHeight = 0;
        View header = findViewById(R.id.datail_view_header_id);
        if(header != null){
            headerHeight = header.getMeasuredHeight();
        }

        int tabHeight = 0;
        View tab = findViewById(R.id.datail_view_tab_id);
        if(tab != null){
            tabHeight = tab.getMeasuredHeight();
        }

        // 指定data高度，以便main不会超出边界
        int dataHeight = getMeasuredHeight() - tabHeight;
        View dataView = findViewById(R.id.datail_view_data_id);
        if(dataView != null){
            ViewGroup.LayoutParams params = dataView.getLayoutParams();
            params.height = dataHeight;
              // The data child is measured again so its new fixed height takes effect in this
              // pass.
              measureChild(dataView, widthMeasureSpec, heightMeasureSpec);
        }

       // Example: 1000 plus a 200 header reports 1200, so the header sits above the data and tab
       // area in extra height.
       setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight() + headerHeight);
    }
}
