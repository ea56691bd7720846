/*
 * Horizontal scroll view that shows a row of text tabs for a ViewPager and keeps the selected tab
 * centred on screen. setViewPager clears the strip, installs an internal page listener and builds
 * one tab per adapter page. The tabs are framed by a leading and a trailing spacer, each sized so
 * that the first and the last tab can sit in the screen middle. Because of the leading spacer, the
 * strip child index is the page index plus one throughout. Pager events restyle the tabs, pass
 * position state to the strip and scroll; tab clicks convert back to a page index.
 */
package at.apa.pdfwlclient.lensing.uiCustomLensing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelCategoryPagerAdapter;
import at.apa.pdfwlclient.lensing_ruhrnachrichten.R;

import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;

public class LensingTabLayout extends HorizontalScrollView {

    public interface TabPageOffsetListener {
    }
    private FragmentStatePagerAdapter pagerAdapter;

    private boolean distributeEvenly;

    /**
     * A nonzero value makes populateTabStrip inflate live_news_activity for each tab; zero uses
     * createDefaultTabView.
     */
    private int miteVelTitleMode;

    private final LensingTabStrip tabStrip;

    private int tabPaddingPx;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewPager viewPager;

    /**
     * Optional accessibility text keyed by page index, applied to the tabs when the strip is
     * populated.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<>();

    public LensingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LensingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp in pixels, truncated; a density of 2.0 gives 48.
        tabPaddingPx = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new LensingTabStrip(context, null, this);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // The tab at tabIndex + 1 is centered on screen; the strip starts with a spacer view.
    public void scrollToTab(int tabIndex, int positionOffset) {

        int targetLeft;

        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        int tabStripChildCount = tabStrip.getChildCount();
        // Rejects indexes with no strip child. With 5 pages the strip has 7 children, so tabIndex
        // may run from -1 to 5.
        if (tabStripChildCount == 0 || tabIndex + 1 < 0 || (tabIndex + 1) >= tabStripChildCount) {
            return;
        }

        View view;
        targetLeft = 0;
        String log = "";
        // Sums the widths of every child left of the target, the spacer included, which gives the
        // target's left edge in strip coordinates.
        for (int j = 0; j < tabIndex + 1; j++) {
            view = tabStrip.getChildAt(j);
            targetLeft += view.getWidth();
            log += ((TextView) view).getText() + " , ";
        }

        // Scrolling to that left edge minus half the screen plus half the tab width puts the tab's
        // centre at the screen centre. Example: on a 1080 px screen with a 160 px page-0 tab, the
        // leading spacer is 460, temp is 540 - 80 = 460, and scrollTo(0) centres page 0.
        int temp = ((displayWidth / 2) - (tabStrip.getChildAt(tabIndex + 1).getWidth()) / 2);
        scrollTo(targetLeft - temp, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Centres the current page's tab on attach, since the pager may already be past page 0.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public void setDistributeEvenly(boolean v) {
        distributeEvenly = v;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. Used for watching the current page
     * scroll/state
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setPageOffsetListener(TabPageOffsetListener listener) {
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }


    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first so repeated calls do not stack two tab sets; passing null leaves
        // the strip empty.
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {

            // Replaces any single listener already set on the pager, so outside code must register
            // through setOnPageChangeListener to keep receiving events.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }

    }

    /**
     * Builds a bold, all-caps, centred 12 sp label with 16 dp padding, using the theme's
     * selectable-item background.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    // Adds a spacer before the first and after the last tab so that both can be centered.
    private void populateTabStrip() {
        // The adapter must be a MiteVelCategoryPagerAdapter, because titles are read through that
        // cast below.
        final androidx.viewpager.widget.PagerAdapter adapter = viewPager.getAdapter();
        // One listener instance serves every tab and finds the page from the clicked view's
        // position in the strip.
        final TabClickListener tabClickListener = new TabClickListener();

        View tabView = null;
        TextView tabTitleView = null;

        final TextView leadingSpacer = new TextView(this.getContext());
        TextView trailingSpacer = new TextView(this.getContext());
        // The spacers are sized from the full display width, the same width scrollToTab centres
        // against.
        int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        for (int i = 0; i < adapter.getCount(); i++) {

            tabTitleView = null;
            tabView = null;

            // When miteVelTitleMode is nonzero, the tab is inflated from live_news_activity and
            // its toolbar title view holds the text.
            if (miteVelTitleMode != 0) {
                tabView = LayoutInflater.from(this.getContext()).inflate(R.layout.live_news_activity, tabStrip, false);
                tabTitleView = tabView.findViewById(R.id.tv_live_news_toolbar_title);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // For default tabs the view itself is the TextView that receives the title.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            String title = "No name";
            // The first tab is measured with the fixed text Startseite to size the leading spacer
            // as half the screen minus half that width, which lets page 0 be centred at scroll
            // position 0.
            if (i == 0) {
                title = "Startseite";
                tabTitleView.setText(title);
                tabTitleView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int width = tabTitleView.getMeasuredWidth();

                leadingSpacer.setWidth((displayWidth / 2) - width / 2);
                tabStrip.addView(leadingSpacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The page fragment's category argument replaces the default title, page 0 included; a
            // fragment without arguments keeps No name, or Startseite for page 0.
            BaseBundle args = ((MiteVelCategoryPagerAdapter) adapter).getItem(i).getArguments();
            if (args != null) title = args.getString("category");

            tabTitleView.setText(title);

            if (i != 0 || i != adapter.getCount() - 1)
                tabView.setOnClickListener(tabClickListener);
            // Content descriptions are looked up by page index, not by strip index.
            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            // Added after the leading spacer, so page i lands at strip child i + 1.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The initial highlight matches the styling that onPageSelected applies: white text at
            // size 15.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
                tabTitleView.setTextColor(Color.WHITE);
                tabTitleView.setTextSize(15);
            }

            // The trailing spacer mirrors the leading one, using the last tab's measured width, so
            // the last page can be centred at the right end.
            if (i == adapter.getCount() - 1) {
                tabTitleView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int width = tabTitleView.getMeasuredWidth();
                trailingSpacer.setWidth((displayWidth / 2) - width / 2);

                tabStrip.addView(trailingSpacer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

        }

    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int lastScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Update the indicator so that it reflects the current scroll position
            int tabCount = tabStrip.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Pixels of the current tab already swiped; a fraction of 0.5 across a 200 px tab
            // gives 100.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth()) : 0;

            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembered so that onPageSelected can tell a selection that arrives while the pager
            // is idle from one reached in the middle of a swipe.
            lastScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            // Presumably the user has dragged
            if (pagerAdapter != null && state == ViewPager.SCROLL_STATE_DRAGGING && pagerAdapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) pagerAdapter).onUserDragStarted();
            }
        }

        @Override
        public void onPageSelected(int position) {

            // Converts the page index to the strip index to allow for the leading spacer;
            // everything below in this method uses the strip index.
            position = position + 1;
            // Re-centres only when idle, since during a swipe onPageScrolled already scrolls the
            // strip.
            if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                // scrollToTab takes a page index and adds the spacer's one itself.
                scrollToTab(position - 1, 0);
            }
            // Resets every child, spacers included, to the grey 12 sp unselected style; the cast
            // requires every strip child to be a TextView.
            for (int x = 0; x < tabStrip.getChildCount(); x++) {

                TextView child = (TextView) tabStrip.getChildAt(x);
                child.setSelected((position == x));
                child.setTextColor(0xFFCCCCCC);
                child.setTextSize(12);
                child.setGravity(Gravity.NO_GRAVITY);
            }
            if (pageChangeListener != null) {
                // Passes on the strip index, which is the page index plus one, not the raw page
                // index.
                pageChangeListener.onPageSelected(position);
            }

            if (pagerAdapter != null && pagerAdapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) pagerAdapter).onTabSelected(position);

                ((KioskFragmentAdapter) pagerAdapter).onTabSelectionDone();

            }
            // Then restyles the selected page's strip child as the highlighted tab.
            TextView selected = (TextView) tabStrip.getChildAt(position);
            selected.setTextColor(0xFFFFFFFF);
            selected.setTextSize(15);
            selected.setGravity(Gravity.CENTER);


        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // Only tabs carry this listener, so i lies between 1 and the page count, and i
                    // - 1 is a valid page index.
                    viewPager.setCurrentItem(i - 1);
                    return;
                }
            }
        }
    }

}
