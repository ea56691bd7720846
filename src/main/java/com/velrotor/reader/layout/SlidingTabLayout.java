/*
 * A horizontally scrolling tab row bound to a ViewPager, which scrolls the selected tab to the
 * centre of the screen. setViewPager fills a SlidingTabStrip with one child per page, framed by
 * left and right spacer TextViews. Page p therefore sits at strip index p + 1, and every
 * conversion between the two adds or subtracts one. Page changes come in through
 * InternalViewPagerListener, which moves the strip indicator, restyles the tabs, and forwards
 * events to an optional listener and to a KioskFragmentAdapter when one is set. Tab clicks go out
 * through TabClickListener to the ViewPager. setTabViewIds, setDistributeEvenly and
 * setTabContentDescription only take effect if called before setViewPager.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Registered by setViewPager. scrollState keeps the last scroll state so onPageSelected can
     * tell a programmatic page change from a swipe.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            // The bound compares a page index with a child count that includes both spacers. With
            // 3 pages the strip holds 5 children, so positions 0 to 4 pass.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The strip's first child is the leading spacer, so the page's tab is one further on.
            tabStrip.onViewPagerPageChanged(position + 1, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position + 1);
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // The offset listener sees the swipe fraction only between pages 0 and 1. Halfway from
            // page 0 to page 1 it gets 0.5; for any scroll starting at page 1 or later it gets
            // 1.0.
            if (pageOffsetListener != null) {
                if (position == 0) {
                    pageOffsetListener.onPageOffset(positionOffset);
                } else {
                    pageOffsetListener.onPageOffset(1.0f);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
            // A KioskFragmentAdapter is told only when a drag begins, not when the pager settles
            // or goes idle.
            if( adapter != null && state == ViewPager.SCROLL_STATE_DRAGGING && adapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) adapter).onUserDragStarted();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // if there is no scroll state (triggered from setCurrentItem) we adjust the indicator now
            position = position +1;

            // When the state is idle, no onPageScrolled calls will move the indicator, so it is
            // placed at once with offset 0.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0.f);
            }

            // Set the selected tab
            for( int i = 0; i < tabStrip.getChildCount(); i++ ) {
                tabStrip.getChildAt( i ).setSelected( position == i );
            }

            if (onPageChangeListener != null) {
                // The listener and the Kiosk adapter get the page index back, not the strip index.
                onPageChangeListener.onPageSelected(position - 1);
            }

            if( adapter != null && adapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) adapter).onTabSelected(position - 1);
                ((KioskFragmentAdapter) adapter).onTabSelectionDone();
            }

            // Every strip child, spacers included, is cast to TextView, so a custom tab layout's
            // root must be a TextView too.
            for( int i = 0; i < tabStrip.getChildCount(); i++ ) {
                TextView text = (TextView)tabStrip.getChildAt( i );
                if( i == position ) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                    text.setTypeface(Typeface.DEFAULT);
                }
            }


            // Recolours all children and scrolls the chosen tab to the centre.
            setSelectedTab(position);
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for( int i = 0; i < tabStrip.getChildCount(); i++ ) {
                // Only tab views get this listener, never the spacers, so a match has i of at
                // least 1 and its page is i - 1.
                if( v == tabStrip.getChildAt( i ) ) {
                    setSelectedTab(i);
                    viewPager.setCurrentItem(i - 1);
                    // scrollToTab adds one back, so it centres strip index i.
                    scrollToTab(i - 1, 0);
                    return;
                }
            }
        }
    }

    public interface SlidingTabLayoutPageOffsetListener {
        void onPageOffset(float offset);
    }

    /**
     * Text sizes in sp, set through setTextSizes; setViewPager resets them to 15 and 13.
     */
    float selectedTextSize;
    float unselectedTextSize;
    private int tabViewResId;
    private int tabViewTextViewId;

    private boolean distributeEvenly;
    /**
     * When true, scrollToTab moves every scroll 130 pixels further right. setTabsStyled sets it,
     * and the delayed call in the constructor clears it.
     */
    private boolean scrollOffsetEnabled = false;

    private ViewPager.OnPageChangeListener onPageChangeListener;
    private SlidingTabLayoutPageOffsetListener pageOffsetListener;

    private final SlidingTabStrip tabStrip;
    private int tabMinWidth;
    private ViewPager viewPager;
    private FragmentStatePagerAdapter adapter;
    /**
     * Content descriptions keyed by page index, read only while populateTabStrip builds the tabs.
     */
    private SparseArray<String> tabContentDescriptions = new SparseArray<String>();

    public SlidingTabLayout( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public SlidingTabLayout( Context context, AttributeSet attrs, int defStyle ) {
        super( context, attrs, defStyle );

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled( false );

        // Make sure that the Tab Strips fills this View
        setFillViewport( true );

        tabMinWidth = (int)(75  * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context, null, this);
        addView( tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                setTabsStyled( false );

            }

        };
        // The Handler is bound to the constructing thread's looper. After 500 ms it runs once,
        // restyling whatever tabs exist then and clearing scrollOffsetEnabled.
        new Handler().postDelayed(runnable, 500);

    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab
     * view is not set via {@link #setTabViewIds(int, int)}.
     */
    protected TextView createDefaultTabView( Context context ) {
        // Bold 12 sp text aligned to the end, with the theme's selectable background and all-caps
        // text. Its LinearLayout params let populateTabStrip set a weight.
        TextView textView = new TextView( context );

        final float density = getResources().getDisplayMetrics().density;

        textView.setGravity(Gravity.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        textView.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ) );

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute( android.R.attr.selectableItemBackground, outValue, true );
        textView.setBackgroundResource( outValue.resourceId );
        textView.setAllCaps(true);

        // 16 dp in pixels, for example 32 px at density 2, applied to all four sides.
        int pad = (int)( 16 * density );
        textView.setPadding( pad, pad, pad, pad);

        return textView;
    }

    public void setTabsStyled( boolean switchOn ) {
        scrollOffsetEnabled = switchOn;

        for( int i = 0; i < tabStrip.getChildCount(); i++ ) {

            TextView text = (TextView)tabStrip.getChildAt( i );

            // Tabs whose text equals one of the two fixed labels are treated as the selected tab.
            if (!text.getText().equals("Heute") && !text.getText().equals("Anmelden")) {
                // (int)(255 * 0.35) = 89, so unmatched tabs are white at about 35 % opacity.
                text.setTextColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (255 * 0.35)));
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setTextSize(unselectedTextSize);
            } else {
                text.setTextColor(Color.WHITE);
                text.setTextSize(selectedTextSize);
                // setSelectedTab restyles every child. Tabs before the match therefore end light
                // grey, while tabs after it receive the translucent white from the rest of this
                // loop.
                setSelectedTab(i);
            }
        }
    }

    /**
     * Only checked for KioskFragmentAdapter callbacks; tab titles come from the ViewPager's own
     * adapter.
     */
    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Takes a page index and scrolls so that page's tab is centred on the screen.
     */
    public void scrollToTab(int tabIndex, int positionOffset) {

        // The first child of the strip is the leading spacer
        tabIndex = tabIndex + 1;
        // Uses the whole display width, not this view's width, so the centring assumes the layout
        // spans the screen.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        int pixels = 0;
        // The widths of all earlier children, left spacer included, add up to the tab's left edge
        // within the strip.
        for (int i = 0; i < tabIndex; i++) {
            pixels = pixels + tabStrip.getChildAt(i).getMeasuredWidth();
        }

        int scrollX = pixels;

        // Center the tab on the screen
        int centerOffset = screenWidth / 2 - tabStrip.getChildAt(tabIndex).getWidth() / 2;
        // Example: screen 1080, left spacer 480, each tab 120 wide, page 1 maps to strip index 2.
        // Then pixels = 600, centerOffset = 540 - 60 = 480, and scrollX = 120.
        scrollX = scrollX - centerOffset;

        if (scrollOffsetEnabled) {
            scrollX = scrollX + 130;
        }
        // HorizontalScrollView clamps the value into its scroll range, so a negative result
        // scrolls to 0.
        scrollTo(scrollX, 0);
    }

    public void setTabContentDescription( int index, String description ) {
        tabContentDescriptions.put( index, description );
    }

    public void setTabViewIds( int tabViewResId, int tabViewTextViewId ) {
        this.tabViewResId = tabViewResId;
        this.tabViewTextViewId = tabViewTextViewId;

    }

    /**
     * Sizes are in sp. The strip has children only after setViewPager with a non-null pager, so
     * the loop reads getCurrentItem only while viewPager is set.
     */
    public void setTextSizes( float selectedSize, float unselectedSize ) {
        this.selectedTextSize = selectedSize;
        this.unselectedTextSize = unselectedSize;
        for( int i = 0; i < tabStrip.getChildCount(); i++ ) {

            TextView text = (TextView)tabStrip.getChildAt( i );

            // Strip index i shows page i - 1, after the leading spacer.
            if( i == viewPager.getCurrentItem() + 1 ) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setAllCaps(true);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                text.setAllCaps(true);
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Requires the ViewPager to have an adapter. For n pages it appends the left spacer, n tab
     * views and the right spacer, giving n + 2 children; with no pages it adds nothing.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // Spacers before the first and after the last tab so that both can be centered
        TextView leftSpacer = new TextView(getContext());
        TextView rightSpacer = new TextView(getContext());

        for( int i = 0; i < adapter.getCount(); i++ ) {

            View tabView = null;
            TextView tabTitleView = null;

            // A tabViewResId of 0 means no custom layout, so the default TextView is used.
            if( tabViewResId != 0 ) {
                // If there is a custom tab view, inflate it
                tabView = LayoutInflater.from( getContext() ).inflate( tabViewResId, tabStrip,
                        false );
                tabTitleView = tabView.findViewById( tabViewTextViewId );
            }

            if( tabView == null ) {
                tabView = createDefaultTabView( getContext() );
            }

            if( tabTitleView == null && TextView.class.isInstance( tabView ) ) {
                tabTitleView = (TextView)tabView;
            }

            // Zero width with weight 1 splits the strip's width equally among the tabs.
            if( distributeEvenly ) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if( i == 0 ) {
                // Measured with its title, so the spacer can centre the first tab.
                tabTitleView.setText( adapter.getPageTitle( i ) );
                // measure(0, 0) is an UNSPECIFIED measurement, giving the title's natural width.
                tabTitleView.measure( 0, 0 );
                final int width = tabTitleView.getMeasuredWidth();
                // The spacer is half the screen minus half the first tab, so at scroll 0 the first
                // tab is centred. For example, 1080 and 120 give 480.
                leftSpacer.setWidth(screenWidth / 2 - width / 2);
                tabStrip.addView(leftSpacer, new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            CharSequence title = adapter.getPageTitle( i );
            tabTitleView.setText( title );

            if (i != 0 || i != adapter.getCount() - 1) {
                tabView.setOnClickListener( tabClickListener );
            }
            String desc = tabContentDescriptions.get( i, null );
            if( desc != null ) {
                tabView.setContentDescription( desc );
            }


            this.tabStrip.addView( tabView );


            // Marks the pager's current page as selected while building; the text styling follows
            // from setTextSizes in setViewPager.
            if( i == viewPager.getCurrentItem() ) {
                tabView.setSelected(true);
            }

            // The right spacer is sized from the last tab in the same way so the last tab can be
            // centred; with a single page both spacers frame that one tab.
            if( i == adapter.getCount() - 1 ) {
                tabTitleView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                final int width = tabTitleView.getMeasuredWidth();
                rightSpacer.setWidth(screenWidth / 2 - width / 2);
                tabStrip.addView(rightSpacer, new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} listener.
     * <p>
     * It is called when the page is scrolled, when the scroll state changes and
     * every time a page has been selected.
     * </p>
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    public void setPageOffsetListener(SlidingTabLayoutPageOffsetListener listener) {
        this.pageOffsetListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors( colors );
    }

    /**
     * Takes a strip index, not a page index. The matching child turns white at the selected size
     * and is centred through scrollToTab(i - 1). Every other child, spacers included, turns light
     * grey at the unselected size. setTextSize(float) uses sp units.
     */
    public void setSelectedTab( int position ) {
        // Set the selected tab
        for( int i = 0; i < tabStrip.getChildCount(); i++ ) {

            TextView text = (TextView)tabStrip.getChildAt( i );
            if( i == position ) {
                text.setTextColor(Color.WHITE);
                text.setTextSize(selectedTextSize);
                text.setSelected(true);
                scrollToTab(i - 1, 0);
            } else {
                text.setTextColor(Color.LTGRAY);
                text.setTextSize(unselectedTextSize);
                text.setSelected(false);
            }

        }
    }


    /**
     * Set the {@link ViewPager} to use from this view. The adapter present on the ViewPager should
     * return {@link CharSequence}
     * instances for {@link PagerAdapter#getPageTitle(int)}
     * to display on each tab.
     */
    public void setViewPager( ViewPager viewPager ) {
        // Clears earlier tabs and spacers first, so calling this again rebuilds the strip instead
        // of appending to it.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if( viewPager != null ) {
            // Replaces any page-change listener set on the pager before; the external listener is
            // reached only through setOnPageChangeListener.
            viewPager.setOnPageChangeListener( new InternalViewPagerListener() );
            populateTabStrip();
        }

        // Overrides any sizes set earlier and styles the current tab as selected.
        setTextSizes(15, 13);
    }
}
