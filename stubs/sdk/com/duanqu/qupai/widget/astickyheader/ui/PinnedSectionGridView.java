// Stand-in for the Qupai SDK's sectioned grid (com.duanqu.qupai.widget.astickyheader.ui), which is not served here: a plain GridView.
package com.duanqu.qupai.widget.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PinnedSectionGridView extends GridView {
    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
