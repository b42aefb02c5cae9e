/*
 * A RefreshListView whose rows, built by SlideBaseAdapter, slide sideways. On ACTION_DOWN, pickRow
 * finds the touched row and its travel range from the widths of the backs that both the list mode
 * and the row mode allow. A mostly horizontal drag past the touch slop cancels the list's own
 * handling and moves the front within that range. On release, settle snaps the front open or shut.
 * openFront remembers the one row left open, and a touch on another row closes it.
 */
package com.lorvinex.diupin.view.slidelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.lorvinex.diupin.view.RefreshListView;

/**
 * RefreshListView whose rows (from a SlideBaseAdapter) slide sideways to uncover their back layouts.
 */
public class SlideListView extends RefreshListView {

    public enum SlideMode {NONE, LEFT, RIGHT, BOTH}

    public enum SlideAction {SCROLL}

    private SlideMode slideMode = SlideMode.BOTH;
    private SlideAction slideRightAction = SlideAction.SCROLL;
    /**
     * The duration in milliseconds of the snap animation in settle.
     */
    private long animationTime = 200;
    private SlideBaseAdapter slideAdapter;
    private final int touchSlop;
    private float downX, downY;
    /**
     * front is the touched row's front, or null when that row cannot slide. openFront is the front
     * currently left open, if any.
     */
    private View front, openFront;
    /**
     * startTx is the front's offset at touch-down. minTx is zero or minus the right back's width,
     * and maxTx is zero or the left back's width.
     */
    private float startTx, minTx, maxTx;
    private boolean sliding;

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(SlideMode slideMode) {
        this.slideMode = slideMode;
    }

    public void setSlideRightAction(SlideAction action) {
        slideRightAction = action;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows slide only with a SlideBaseAdapter. Any other adapter leaves slideAdapter null, so
        // pickRow never picks a row.
        slideAdapter = adapter instanceof SlideBaseAdapter ? (SlideBaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    private boolean allows(SlideMode mode, SlideMode side) {
        return mode == SlideMode.BOTH || mode == side;
    }

    /** Finds the row under the finger and how far its front may move. */
    private void pickRow(float x, float y) {
        front = null;
        int pos = pointToPosition((int) x, (int) y);
        // pointToPosition counts header views but the adapter does not. Headers therefore give a
        // negative adapterPos and are skipped.
        int adapterPos = pos - getHeaderViewsCount();
        if (slideAdapter == null || pos == INVALID_POSITION || adapterPos < 0 || adapterPos >= slideAdapter.getCount()) {
            return;
        }
        SlideMode rowMode = slideAdapter.getSlideModeInPosition(adapterPos);
        // getChildAt takes an index among the visible children, which is why the first visible
        // position is subtracted.
        View row = getChildAt(pos - getFirstVisiblePosition());
        // A row needs at least one back plus the front before it can slide.
        if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
            return;
        }
        ViewGroup group = (ViewGroup) row;
        minTx = 0;
        maxTx = 0;
        // Every child except the last is a back. A right back is uncovered by moving the front
        // left, so it sets the negative limit: a right back 120px wide gives minTx -120.
        for (int i = 0; i < group.getChildCount() - 1; i++) {
            View back = group.getChildAt(i);
            if (Integer.valueOf(Gravity.RIGHT).equals(back.getTag()) && allows(slideMode, SlideMode.RIGHT) && allows(rowMode, SlideMode.RIGHT)) {
                minTx = -back.getWidth();
            } else if (Integer.valueOf(Gravity.LEFT).equals(back.getTag()) && allows(slideMode, SlideMode.LEFT) && allows(rowMode, SlideMode.LEFT)) {
                maxTx = back.getWidth();
            }
        }
        // When no side is allowed, front stays null and the list handles the whole gesture.
        if (minTx != 0 || maxTx != 0) {
            front = group.getChildAt(group.getChildCount() - 1);
            startTx = front.getTranslationX();
        }
    }

    private void settle(View view, float tx) {
        view.animate().translationX(tx).setDuration(animationTime).start();
        // Recording the open front lets the next ACTION_DOWN on a different row close it.
        openFront = tx == 0 ? null : view;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                pickRow(downX, downY);
                // Touching the row that is already open keeps it open, and the drag continues from
                // its current startTx.
                if (openFront != null && openFront != front) {
                    settle(openFront, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // For example, with a slop of 8, a move of dx 10, dy 4 starts a slide, while dx
                // 10, dy 12 leaves the list to scroll.
                if (!sliding && front != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    sliding = true;
                    // A copied ACTION_CANCEL makes the list drop its own press or scroll for this
                    // gesture. The copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    // The front follows the finger from startTx, clamped between minTx and maxTx.
                    front.setTranslationX(Math.max(minTx, Math.min(maxTx, startTx + dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    float tx = front.getTranslationX();
                    // Going past half of a limit opens the row fully, and anything less closes it.
                    // With minTx -120, tx -70 snaps to -120 and tx -50 snaps to 0.
                    settle(front, tx < minTx / 2 ? minTx : tx > maxTx / 2 ? maxTx : 0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
