/*
 * Draws the loaded ranges of a 0..max span as a horizontal bar. setMax allocates boolean slots, at
 * most one per pixel of measured width. addLoadedIndex scales a position onto a slot, marks it and
 * invalidates. onDraw joins each run of marked slots into one line at mid-height. onMeasure
 * supplies the width and height used for the cap and the coordinates, and sets a stroke equal to
 * the view height so lines fill the bar vertically.
 */
package com.lorvinex.diupin.video.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 已经加载线段
 */
public class LoadedLineView extends View {
    // 总长
    private int cMax;
    // 已加载位置
    private boolean[] cLoadedPoints;
    // 已加载点个数
    private int cPointCount;
    // 画笔
    private Paint cPaint;
    private int cHeight;
    private int cWidth;

    public LoadedLineView(Context context) {
        super(context);
        init(context);
    }

    public LoadedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        cPaint = new Paint();
    }

    /**
     * Caps the array at the view width so each slot is at least one pixel wide. cWidth is the
     * value from the last measure, and no cap applies before the first measure; if cMax is not
     * positive the array is left as it was.
     */
    private void initLoadedPoints() {
        // 最多与view同宽
        if (cWidth > 0 && cMax > cWidth) {
            cLoadedPoints = new boolean[cWidth];
        }
        else if (cMax > 0) {
            cLoadedPoints = new boolean[cMax];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cHeight = MeasureSpec.getSize(heightMeasureSpec);
        cWidth = MeasureSpec.getSize(widthMeasureSpec);
        cPaint.setStrokeWidth(cHeight);
    }

    /**
     * For a positive max this replaces the slot array, so all earlier marks are cleared.
     */
    public void setMax(int max) {
        this.cMax = max;
        initLoadedPoints();
    }

    public void setLoadedColor(int loadedColor) {
        cPaint.setColor(loadedColor);
    }

    /**
     * The slot is length * pos / max in integer math: 100 slots and max 1000 put positions 250
     * through 259 in slot 25. Only a newly marked slot raises the count and invalidates, so
     * repeated positions cost no redraw. pos must be in 0..max-1.
     */
    public void addLoadedIndex(int loadedPos) {
        boolean nDraw = cMax > 0;
        if (nDraw) {
            int loadedIndex = cLoadedPoints.length * loadedPos / cMax;
            if (!cLoadedPoints[loadedIndex]) {
                cLoadedPoints[loadedIndex] = true;
                cPointCount++;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cPointCount == 0) {
            return;
        }
        // The first pass counts runs of marked slots so the array for Canvas.drawLines can hold
        // four floats per run, x0 y0 x1 y1.
        int ptsCount = 0;
        boolean nStart = false;
        for (int i = 0; i < cLoadedPoints.length; i++) {
            if (cLoadedPoints[i]) {
                if (!nStart) {// 遇到新的开始点
                    nStart = true;
                }
            }
            else {
                if (nStart) {// 一段结束
                    ptsCount++;
                }
                nStart = false;
            }
        }
        if (nStart) {// 最后一段需要补充
            ptsCount++;
        }
        else if (ptsCount == 0) {// 无线段
            return;
        }
        float[] pts = new float[ptsCount * 4];
        int addedCount = 0;
        // 记录开始点
        int start = -1;
        // The second pass computes x = (width - 1) * slot / (length - 1). With slots [on, on, off,
        // on] and width 301, the first run closes at unmarked slot 2, giving a line from x 0 to
        // 200.
        for (int i = 0; i < cLoadedPoints.length; i++) {
            if (cLoadedPoints[i]) {
                if (start == -1) {// 遇到新的开始点
                    start = i;
                }
            }
            else {
                if (start > -1) {// 一段结束
                    pts[addedCount * 4] = (cWidth - 1) * start * 1.0f / (cLoadedPoints.length - 1);
                    pts[addedCount * 4 + 1] = cHeight / 2.f;
                    pts[addedCount * 4 + 2] = (cWidth - 1) * i * 1.0f / (cLoadedPoints.length - 1);
                    pts[addedCount * 4 + 3] = cHeight / 2.f;
                    addedCount++;
                }
                start = -1;
            }
        }
        // A run that reaches the last slot ends at x = width - 1, so slot 3 above gives a line
        // from 300 to 300.
        if (start > -1) {// 最后一段需要补充
            pts[addedCount * 4] = (cWidth - 1) * start * 1.0f / (cLoadedPoints.length - 1);
            pts[addedCount * 4 + 1] = cHeight / 2.f;
            pts[addedCount * 4 + 2] = cWidth - 1;
            pts[addedCount * 4 + 3] = cHeight / 2.f;
        }
        canvas.drawLines(pts, cPaint);
    }
}
