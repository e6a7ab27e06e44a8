/*
 * Extends LinkMovementMethod to draw a background behind the link being touched. Every touch event
 * first removes the previous highlight span. A new one is added only for an ACTION_DOWN that lands
 * on a ClickableSpan. Link clicks themselves are still handled by the superclass.
 */
package com.belrevex.access.open.fastaccess.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks in a TextView, with the touched link's background set to the pressed colour while
 * it is held and to the normal colour otherwise.
 */
public class MovementMethod extends LinkMovementMethod {
    private final int normalBgColor;
    private final int pressedBgColor;
    /**
     * The single highlight span currently in the buffer, or null; it is kept so the next event can
     * remove it.
     */
    private BackgroundColorSpan pressedSpan;

    public MovementMethod(int normalBgColor, int pressedBgColor) {
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (pressedSpan != null) {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int offset = widget.getOffsetForPosition(event.getX(), event.getY());
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length > 0) {
                pressedSpan = new BackgroundColorSpan(pressedBgColor);
                // The highlight covers exactly the first matched link's range; with overlapping
                // links, only links[0] is marked.
                buffer.setSpan(pressedSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Sets the view's own selection highlight to the normal colour before the superclass
        // handles the event.
        widget.setHighlightColor(normalBgColor);
        return super.onTouchEvent(widget, buffer, event);
    }
}
