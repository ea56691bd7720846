package at.apa.pdfwlclient.lensing.uiCustomLensing;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the article pages in and out as they are swiped.
 */
public class CustomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
