/*
 * LinearLayout that holds the tab views of its LensingTabLayout and records the position and swipe
 * fraction it is given. Its constructor derives colours and thicknesses from the theme, the
 * resources and the display density, and it paints the parent layout's background with the kiosk
 * tab colour. Indicator colours come from a simple colorizer that cycles through a colour list;
 * setting indicator colours also clears any custom colorizer.
 */
package at.apa.pdfwlclient.lensing.uiCustomLensing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import at.apa.pdfwlclient.lensing_ruhrnachrichten.R;

import com.velrotor.reader.layout.SlidingTabLayout;

public class LensingTabStrip extends LinearLayout {

    /**
     * 0x26 out of 0xFF, about 15 percent opacity, applied to the theme foreground colour for the
     * default border.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;


    private final int defaultBottomBorderColor;

    private final Paint defaultBottomBorderPaint;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer tabColorizer;

    private final Paint selectedIndicatorPaint;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;



    private final int bottomBorderThickness;

    private int selectedPosition;
    private float selectionOffset;
    private final LensingTabLayout parentTabLayout;

    LensingTabStrip(Context context, AttributeSet set, LensingTabLayout parentTabLayout) {
        super(context, set);

        // LinearLayout skips onDraw by default; this flag makes the framework call it.
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // Keeps the foreground's RGB and replaces only its alpha.
        defaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        tabColorizer = new SimpleTabColorizer();
        tabColorizer.setIndicatorColors(getResources().getColor(R.color.kiosk_tab_text_color_selected));

        bottomBorderThickness = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        // 3 dp in pixels, truncated; a density of 2.75 gives 8.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();

        defaultBottomBorderPaint = new Paint();
        defaultBottomBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.kiosk_tab_text_color_unselected));

        this.parentTabLayout = parentTabLayout;

        // The strip sets its parent layout's background here, so it must be built with a non-null
        // parent.
        this.parentTabLayout.setBackgroundColor(getResources().getColor(R.color.kiosk_tab));

    }

    private static int setColorAlpha(int color, byte alpha) {
        // Example: opaque black 0xFF000000 with alpha 0x26 becomes 0x26000000.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }



    /**
     * Receives page indexes from scroll events and strip indexes from page selection; it only
     * stores them and requests a redraw.
     */
    void setScrollPosition(int position, float positionOffset) {

        selectedPosition = position;
        selectionOffset = positionOffset;

        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {


        final int height = getHeight();
        final int childCount = getChildCount();

    }

    /**
     * Set the custom {@link SlidingTabLayout.TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        tabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;


        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the list; with three colours, position 4 uses colour 1.
            return indicatorColors[position % indicatorColors.length];
        }



        void setIndicatorColors(int... colors) {
            // Keeps the varargs array itself rather than a copy.
            indicatorColors = colors;
        }


    }

}
