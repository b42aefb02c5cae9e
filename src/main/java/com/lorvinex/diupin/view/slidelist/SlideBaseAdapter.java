/*
 * Builds the rows for SlideListView. Subclasses give a front layout and up to two back layouts for
 * each position. createConvertView stacks them in a FrameLayout with the backs first and the front
 * last, and tags each back with its Gravity side. SlideListView reads those tags and the backs'
 * widths to decide which way, and how far, the front may slide. getSlideModeInPosition works out
 * the allowed sides from which back ids are non-zero.
 */
package com.lorvinex.diupin.view.slidelist;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Adapter for SlideListView: each row is a front layout over the back layouts that sliding the front uncovers.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

    protected Context mContext;

    public SlideBaseAdapter(Context context) {
        mContext = context;
    }

    /** 前面显示的布局 */
    public abstract int getFrontViewId(int position);

    /** 左边的背面布局, 0 为没有 */
    public abstract int getLeftBackViewId(int position);

    /** 右边的背面布局, 0 为没有 */
    public abstract int getRightBackViewId(int position);

    /** The sides this row may slide to: those that have a back layout. */
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        boolean left = getLeftBackViewId(position) != 0;
        boolean right = getRightBackViewId(position) != 0;
        // For example, a left back id with a right id of 0 gives LEFT, and both ids 0 give NONE.
        return left && right ? SlideListView.SlideMode.BOTH : left ? SlideListView.SlideMode.LEFT
                : right ? SlideListView.SlideMode.RIGHT : SlideListView.SlideMode.NONE;
    }

    /** The row: back layouts at their sides, the front layout on top (last child). */
    protected View createConvertView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        FrameLayout row = new FrameLayout(mContext);
        addBack(inflater, row, getLeftBackViewId(position), Gravity.LEFT);
        addBack(inflater, row, getRightBackViewId(position), Gravity.RIGHT);
        // The front is added last so it draws over the backs and is the last child, which is the
        // child SlideListView moves.
        View front = inflater.inflate(getFrontViewId(position), row, false);
        row.addView(front);
        return row;
    }

    private void addBack(LayoutInflater inflater, FrameLayout row, int layoutId, int gravity) {
        // An id of 0 means there is no back on this side.
        if (layoutId == 0) {
            return;
        }
        View back = inflater.inflate(layoutId, row, false);
        // Copies the params inflated for this row, then pins the back to its side at full row
        // height, centred vertically.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(back.getLayoutParams());
        lp.gravity = gravity | Gravity.CENTER_VERTICAL;
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        // SlideListView.pickRow compares this Integer tag with Gravity.LEFT and Gravity.RIGHT to
        // tell the back's side.
        back.setTag(gravity);
        row.addView(back, lp);
    }
}
