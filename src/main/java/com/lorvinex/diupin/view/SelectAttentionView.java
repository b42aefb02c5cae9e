/*
 * Shows a string array as wrapping rows of toggle buttons and tracks which ones are selected.
 * setAttentions creates one AttentionChild per string. Each click goes through
 * mChildSelectCallback, which updates mSelectedList keyed by position and passes the current
 * selection to the OnAttentionSelectListener. onMeasure and onLayout wrap children into lines,
 * with mChildMargin between neighbours and mLinesMargin between lines, and layoutLines can centre
 * each finished line. All children share the height set by generateDefaultLayoutParams.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvinex.diupin.R;
import com.lorvinex.diupin.until.DiupinUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectAttentionView extends ViewGroup {

    private final static int CHILD_HEIGHT = 30;
    private int mChildHeight;

    /* 关注内容 */
    private String[] mAttentions;

    /* 上下margin */
    private int mLinesMargin;

    /* 左右margin */
    private int mChildMargin;

    /* 每行是否水平居中 */
    private boolean isHorizontalCenter;

    /* 选中的关注 */
    private SparseArray<AttentionChild> mSelectedList = new SparseArray<>();

    /* 选中监听 */
    private OnAttentionSelectListener mAttentionSelectListener;

    public SelectAttentionView(Context context) {
        this(context, null);
    }

    public SelectAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every row is this tall; onMeasure multiplies it by the line count.
        mChildHeight = DiupinUtil.dp2Px(context, CHILD_HEIGHT);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SelectAttentionView);
        int cont = a.getIndexCount();
        // Only attributes present in XML are visited, so isHorizontalCenter stays false when the
        // attribute is absent, and the getBoolean default of true is never used.
        for (int i = 0; i < cont; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.SelectAttentionView_attentions:
                    String[] atts = (String[]) a.getTextArray(attr);
                    // Runs after the field initializers, so mChildSelectCallback and mSelectedList
                    // already exist when the children are built here.
                    setAttentions(atts);
                    break;
                case R.styleable.SelectAttentionView_linesMargin:
                    setLinesMargin(a.getDimensionPixelSize(attr, 0));
                    break;
                case R.styleable.SelectAttentionView_childMargin:
                    setChildMargin(a.getDimensionPixelOffset(attr, 0));
                    break;
                case R.styleable.SelectAttentionView_isHorizontalCenter:
                    setHorizontalCenter(a.getBoolean(attr, true));
                    break;
            }
        }

        a.recycle();

    }

    /**
     * 设置选择view内容
     *
     * @param atts 选择关注内容
     */
    public void setAttentions(String[] atts) {

        // A null or empty array is ignored, which keeps the current buttons and selection.
        // Otherwise all old buttons and selections are replaced, and each child's position equals
        // its index.
        if (atts != null && atts.length != 0) {
            mAttentions = atts;
            removeAllViews();
            mSelectedList.clear();
            for (int i = 0; i < mAttentions.length; i++) {
                AttentionChild child = new AttentionChild(getContext(),
                        mAttentions[i], i, mChildSelectCallback);
                // Added without layout params, so each child gets generateDefaultLayoutParams:
                // wrap-content width and mChildHeight height.
                addView(child);
            }
        }
    }

    /**
     * 设置上下间距
     */
    public void setLinesMargin(int margin) {
        if (mLinesMargin != margin) {
            mLinesMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置左右间距
     */
    public void setChildMargin(int margin) {
        if (mChildMargin != margin) {
            mChildMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 每行是否水平居中
     */
    public void setHorizontalCenter(boolean hc) {
        if (isHorizontalCenter != hc) {
            isHorizontalCenter = hc;
            requestLayout();
        }
    }

    /**
     * 获取选中的关注
     */
    public String[] getSelected() {
        // SparseArray keeps its keys sorted, so the result is in button order, not tap order. It
        // is empty when nothing is selected.
        String[] atts = new String[mSelectedList.size()];
        for (int i = 0; i < mSelectedList.size(); i++) {
            atts[i] = mSelectedList.valueAt(i).getAttention();
        }
        return atts;
    }

    /**
     * 监听选中状态回掉
     */
    public void setAttentionSelectListener(
            OnAttentionSelectListener attentionSelectListener) {
        mAttentionSelectListener = attentionSelectListener;
    }

    /**
     * 宽度自适应、高度为child高度的lp
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, mChildHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int calWidth = 0;
        int calHeight = 0;
        int lines = 1;
        int uesdSpace = 0;
        int limit = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        limit = widthSize - getPaddingLeft() - getPaddingRight();

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // A child too wide for any line, or one that exactly fills the current line while more
            // children follow, counts a new line and sets the width to the full limit. Its width
            // is not added to uesdSpace.
            if ((childWidth + mChildMargin) >= limit
                    || ((uesdSpace + mChildMargin + childWidth) == limit && i < getChildCount() - 1)) {
                lines++;
                uesdSpace = 0;
                calWidth = limit;
                continue;
            }
            // 换行
            if (uesdSpace + mChildMargin + childWidth > limit) {
                if (uesdSpace >= calWidth) {
                    calWidth = uesdSpace;
                }
                lines++;
                uesdSpace = 0;
                i--;
                continue;
            }
            uesdSpace += (uesdSpace == 0 ? 0 : mChildMargin) + childWidth;
        }
        // In that example the last row (120) is narrower than 250, so the width stays 250. A
        // single row uses its own width.
        if (lines == 1 || uesdSpace > calWidth) {
            calWidth = uesdSpace;
        }

        // 计算view宽度
        calWidth += getPaddingLeft() + getPaddingRight();
        // 计算view高度
        calHeight = lines * mChildHeight + (lines - 1) * mLinesMargin
                + getPaddingTop() + getPaddingBottom();

        // EXACTLY 模式处理
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only an EXACTLY width overrides the computed one. The height spec is never read, so two
        // lines always give 2 * mChildHeight + mLinesMargin plus vertical padding.
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY)
            calWidth = specWidth;

        setMeasuredDimension(calWidth, calHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each line's children and their planned rects are collected in lineChildList. layoutLines
        // places them only once the line is complete, so centring can use the line's final right
        // edge.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int left = 0;
        int top = 0;
        boolean isNewLine = true;
        List<Pair<View, Rect>> lineChildList = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = getChildAt(i);
            if (isNewLine) {
                if (i == 0) {
                    // 第一行从paddingTop开始
                    top = getPaddingTop();
                    left = getPaddingLeft();
                } else {
                    // Starting a new line flushes the previous one and moves down one row plus
                    // mLinesMargin.
                    layoutLines(lineChildList);
                    lineChildList.clear();
                    left = getPaddingLeft();
                    // 前一条已经换行，需要叠加高度
                    top += mChildHeight + mLinesMargin;
                }
                isNewLine = false;
            } else {
                left += mChildMargin;
            }

            // A child at least as wide as the inner width is placed at once on its own row,
            // without centring, after the pending line is flushed. isNewLine then makes the next
            // child start a fresh row.
            if (child.getMeasuredWidth() >= viewWidth) {
                layoutLines(lineChildList);
                lineChildList.clear();
                left = getPaddingLeft();
                if (i != 0) {
                    top += mChildHeight + mLinesMargin;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top
                        + child.getMeasuredHeight());
                isNewLine = true;
                continue;
            }

            // 换行
            if (left + child.getMeasuredWidth() > viewWidth) {
                isNewLine = true;
                i--;
                continue;
            }
            // 保存每个child的layout
            lineChildList.add(Pair.create(child, new Rect(left, top, left
                    + child.getMeasuredWidth(), top + child.getMeasuredHeight())));
            left += child.getMeasuredWidth();

            // The last child flushes its line here; a final over-wide child was already placed by
            // the branch above.
            if (i == getChildCount() - 1) {
                layoutLines(lineChildList);
            }
        }
    }

    private void layoutLines(List<Pair<View, Rect>> lineChildList) {
        if (lineChildList.size() > 0) {
            int offsetToCenter = 0;

            // Example: width 400, paddingRight 20 and a last right edge of 300 give an offset of
            // (400 - 20 - 300) / 2 = 40, which is added to every child in the line.
            if (isHorizontalCenter) {
                Pair<View, Rect> pa = lineChildList.get(lineChildList.size() - 1);
                int lineWidthIsUsed = pa.second.right;
                offsetToCenter = (this.getWidth() - this.getPaddingRight() - lineWidthIsUsed) / 2;
            }

            for (Pair<View, Rect> pair : lineChildList) {
                View view = pair.first;
                view.layout(pair.second.left + offsetToCenter,
                        pair.second.top, pair.second.right + offsetToCenter,
                        pair.second.bottom);
            }
        }
    }

    private static class AttentionChild extends Button implements
            OnClickListener {

        private final static int LEFT_PADDING = 10;

        private String mAttention;
        private boolean isSelected;
        private int mPositionInParent;

        private Callback mCallback;

        public AttentionChild(Context context, String att, int position,
                              Callback cb) {
            super(context);
            setOnClickListener(this);
            mAttention = att;
            mPositionInParent = position;
            mCallback = cb;
            isSelected = false;
            this.setText(mAttention);
            this.setTextSize(13);
            this.setGravity(Gravity.CENTER);
            this.setSingleLine(true);
            this.setEllipsize(TextUtils.TruncateAt.END);
            int padding = DiupinUtil.dp2Px(context, LEFT_PADDING);
            this.setPadding(padding, 0, padding, 0);
            setState();
        }

        public String getAttention() {
            return mAttention;
        }

        public int getPosition() {
            return mPositionInParent;
        }

        @Override
        public void onClick(View v) {
            // Toggles, restyles, then reports. mCallback is always mChildSelectCallback, because
            // setAttentions is the only place children are built.
            isSelected = !isSelected;
            setState();
            mCallback.onSelected(this, isSelected);
        }

        private void setState() {
            int textColor = isSelected ? getResources().getColor(
                    R.color.white) : getResources().getColor(
                    R.color.text_content_color);
            this.setTextColor(textColor);

            int bgRes = isSelected ? R.drawable.select_attention_child_bg_true
                    : R.drawable.select_attention_child_bg_false;
            this.setBackgroundResource(bgRes);
        }

    }

    private interface Callback {
        void onSelected(AttentionChild child, boolean select);
    }

    private Callback mChildSelectCallback = new Callback() {

        @Override
        public void onSelected(AttentionChild child, boolean select) {
            if (select) {
                // Keyed by position, so tapping the same button twice adds one entry and then
                // removes it.
                mSelectedList.put(child.getPosition(), child);
            } else {
                mSelectedList.delete(child.getPosition());
            }

            // After each toggle the listener gets a new array of all selected strings, in position
            // order.
            if (mAttentionSelectListener != null) {
                String[] atts = new String[mSelectedList.size()];
                for (int i = 0; i < mSelectedList.size(); i++) {
                    atts[i] = mSelectedList.valueAt(i).getAttention();
                }
                mAttentionSelectListener.onSelect(atts);
            }
        }
    };

    public interface OnAttentionSelectListener {
        void onSelect(String[] atts);
    }
}
