/*
 * Lets a TextView that holds clickable spans consume a touch only when the touch lands on a span.
 * LocalLinkMovementMethod must be the view's movement method: it finds the span under the finger,
 * fires it on release and sets linkHit. The view's onTouchEvent clears linkHit, passes the event
 * to super, which reaches the movement method, and then returns the flag. Touches anywhere else
 * therefore return false and fall through to the parent row.
 */
package com.lorvinex.diupin.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans that consumes a touch only when it hits a span, so a tap on plain text reaches the list row.
 */
public class TextViewFixTouchConsume extends TextView {

    /**
     * Only LocalLinkMovementMethod sets this, while super.onTouchEvent runs, and it is cleared at
     * the start of every event.
     */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        // The result from super is ignored, so touching plain text or padding leaves the event
        // unconsumed.
        return linkHit;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;

        /**
         * Creates one shared instance on first use. It keeps no state of its own, because the hit
         * is recorded on the widget passed in.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                // Turns the touch point into layout coordinates by removing the padding and adding
                // the scroll offset.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // getSpans(off, off) returns the spans that cover that character offset. When
                    // several do, only the first one is clicked.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        // DOWN is claimed as well, so the view keeps receiving the gesture and
                        // gets the UP that fires the click.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        if (widget instanceof TextViewFixTouchConsume) {
                            ((TextViewFixTouchConsume) widget).linkHit = true;
                        }
                        return true;
                    }
                }
            }
            // Moves, and touches that miss every span, get the default text scrolling, and linkHit
            // stays false.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
