// Stand-in for the Qupai SDK's square image cell (com.duanqu.qupai.widget.astickyheader.ui), which is not served here.
package com.duanqu.qupai.widget.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView as tall as it is wide; it tells the listener the size it took. */
public class SquareImageView extends ImageView {
    private OnMeasureListener onMeasureListener;

    public interface OnMeasureListener {
        void onMeasureSize(int width, int height);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasureSize(width, width);
        }
    }
}
