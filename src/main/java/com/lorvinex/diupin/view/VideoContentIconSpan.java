/*
 * Draws an ImageSpan drawable from a fixed point tied to the font ascent. The verticalAlignment
 * given to the constructor is not used by this draw method. mContext is kept only to compute the
 * small extra offset.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.lorvinex.diupin.until.DiupinUtil;

/**
 * 在文字中嵌入图标的span，图标按文字ascent对齐
 */
public class VideoContentIconSpan extends ImageSpan {

    private Context mContext;

    public VideoContentIconSpan(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
    }

    public VideoContentIconSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
        mContext = context;
    }

    public VideoContentIconSpan(Context context, Drawable d) {
        super(d);
        mContext = context;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final Drawable b = getDrawable();
        canvas.save();
        int offset = DiupinUtil.dp2Px(mContext, 1);
        // ascent is negative. Example: a baseline y of 40, an ascent of -30 and an offset of 3
        // draw the drawable from 13. save and restore keep this translation from affecting later
        // drawing.
        int transY = y + paint.getFontMetricsInt().ascent + offset;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
