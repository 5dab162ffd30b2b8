/*
 * Places children left to right and wraps to a new row when the next child would cross the right
 * padding edge. onMeasure and onLayout run the same wrapping walk over the children, so the
 * measured size matches the placed positions; GONE children take no space. Spacing comes from each
 * child's own LayoutParams: hSpacing follows the child on its row, and vSpacing is added below it.
 */
package com.renmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {

    /**
     * Width and height are always WRAP_CONTENT. hSpacing is the gap after the child on its row,
     * and vSpacing is added to the child's height when the row height is worked out.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int hSpacing;
        public int vSpacing;

        public LayoutParams(int hSpacing, int vSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.hSpacing = hSpacing;
            this.vSpacing = vSpacing;
        }
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // With no width limit nothing wraps, so every visible child sits on one row.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            maxRight = Integer.MAX_VALUE;
        }
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            // The first child of a row never wraps, so a child wider than the space gets a row to
            // itself. With no padding, maxRight 300, children 120 wide and hSpacing 10: the first
            // spans 0 to 120 and the second 130 to 250; the third would end at 380, past 300, so
            // it starts the next row.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Width used counts the child but not the spacing after it.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + lp.hSpacing;
            // Row height is the tallest child plus its vSpacing, so the space appears below every
            // row, the last one included.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.vSpacing);
        }
        // An exact spec keeps its size; otherwise the widest row plus right padding is used, and
        // resolveSize caps it to any AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingRight();
        // Height is the top of the last row plus that row's height and the bottom padding.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually assigned, using the sizes measured in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + lp.hSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.vSpacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Used when a child is added without params, which gives it zero spacing.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    /**
     * Params of any other class are replaced with zero-spacing ones, so the casts in onMeasure and
     * onLayout get this class.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0);
    }
}
