/*
 * Tab row that paints a 3 dp bar along its bottom under the selected child. onViewPagerPageChanged
 * stores the page and its scroll fraction, then redraws. onDraw blends the bar's edges between the
 * selected child and the next one. The colour comes from a custom colorizer when one is set,
 * otherwise from a built-in one that cycles a colour list, white at first.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout; draws the selection indicator under the selected child,
 * sliding towards the next one by the pager's scroll offset.
 */
class SlidingTabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private final SimpleTabColorizer defaultColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context, AttributeSet attrs, SlidingTabLayout parent) {
        super(context, attrs);
        // Without a background, LinearLayout skips onDraw by default. This turns drawing back on
        // so the indicator gets painted.
        setWillNotDraw(false);
        // 3 dp in pixels, for example 9 px at density 3.
        indicatorThickness = (int) (3 * getResources().getDisplayMetrics().density);
        defaultColorizer.setIndicatorColors(Color.WHITE);
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // The custom colorizer is cleared because onDraw prefers it; without this the new colours
        // would not show.
        customTabColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A position outside the children, for example before any tab is added, draws no bar.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) return;
        SlidingTabLayout.TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : defaultColorizer;
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        // Edges are blended only when the offset is positive and a next tab exists. On the last
        // tab the bar stays under it.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Linear blend of the two lefts: offset 0.25, selected left 0 and next left 200 give
            // 0.25 * 200 + 0.75 * 0 = 50.
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        indicatorPaint.setColor(colorizer.getIndicatorColor(selectedPosition));
        // The bar covers the bottom indicatorThickness pixels of the strip, spanning the blended
        // left and right edges.
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colours cycle by position. With two colours, tab 3 takes colours[3 % 2] =
            // colours[1].
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }
    }
}
