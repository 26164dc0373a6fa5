/*
 * Turns a finger lifted over a compound drawable into a callback. onTouchEvent asks hitDrawable
 * which side was hit, passes that side to the listener set through setDrawableClickListener, and
 * consumes the event. Any other touch gets the normal EditText handling.
 */
package com.miroza.smartcalling.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that tells its DrawableClickListener when a tap lands on one of its compound
 * drawables.
 */
public class CustomEditText extends AppCompatEditText {
    private DrawableClickListener clickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch counts, so a press or drag still moves the cursor. With no
        // listener set, no hit test is made.
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = hitDrawable((int) event.getX(), (int) event.getY());
            if (target != null) {
                clickListener.onClick(target);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** The side whose drawable lies under (x, y), or null; drawables are in the order left, top, right, bottom. */
    private DrawableClickListener.DrawablePosition hitDrawable(int x, int y) {
        Drawable[] drawables = getCompoundDrawables();
        // Sides are tested in a fixed order. A tap in a corner where the left and top zones
        // overlap reports LEFT.
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        // The right zone is measured back from the view's right edge. With width 480, right
        // padding 16 and a drawable 48 wide, any x from 416 up is a hit.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        return null;
    }
}
