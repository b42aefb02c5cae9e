/*
 * Styles a span of text with a fixed colour and an optional underline, and forwards its clicks to
 * a no-argument listener.
 */
package com.lorvinex.diupin.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SimpleClickableSpan extends ClickableSpan {

    private boolean isShowTextLine;
    private int mSpanColor;

    private SpanTextOnClickListener mTextOnClickListener;

    public SimpleClickableSpan(int spanColor, boolean showTextLine) {
        super();

        this.mSpanColor = spanColor;
        this.isShowTextLine = showTextLine;
    }

    /**
     * 设置点击监听
     */
    public void setSpanTextOnClickListener(SpanTextOnClickListener listener) {
        mTextOnClickListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets the colour and underline directly instead of calling super, so the default link
        // styling is not used.
        ds.setColor(mSpanColor);
        ds.setUnderlineText(isShowTextLine);
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click does nothing.
        if (mTextOnClickListener != null)
            mTextOnClickListener.onClick();
    }

    public interface SpanTextOnClickListener {
        void onClick();
    }
}
