/*
 * Drawer item that opens a URL either in the in-app WebActivity or in an external browser, then
 * records a tracking event. The URL, browser choice, fallback and tracking label come from
 * setters, not XML. launchActivity reads them at click time, so they must be set before the click.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.ui.WebActivity;

public class NavDrawerItemWeb extends NavDrawerItemLayout {

	protected boolean useInternalBrowser;
	protected boolean webViewHandlesLinks;
	protected String url;
	protected boolean forceUseWebView;
	protected String fallbackUrl;
	protected String tracking;
	protected String webTitle;

	public NavDrawerItemWeb(Context context, AttributeSet attrs) {
		super(context, attrs);

		// webTitle may already be set at this point: NavDrawerItemWebLink's setTitle override runs
		// inside the base constructor, and since this field has no initializer it keeps that
		// value. The default string applies only when the field is still null.
		if( webTitle == null ){
			// Fall back to generic local internal web title if none has been provided
			webTitle = Application.getInstance().getStringResource(R.string.web_title_default);
		}
	}

	@Override
	public void launchActivity() {
		if (useInternalBrowser) {
			// webTitle, fallbackUrl and the two WebView flags matter only on this internal path;
			// the external browser gets just the URL.
			WebActivity.startInternalBrowser(activity, url, fallbackUrl, webTitle, webViewHandlesLinks, forceUseWebView);
		} else {
			WebActivity.startExternalBrowser(activity, url);
		}
		trackOpen();
	}
	
	/**
	 * The tracking label wins when set. Otherwise the title is used, and with neither a label nor
	 * a non-empty title nothing is tracked.
	 */
	protected void trackOpen() {
		if (tracking != null) {
			TrackingUtilities.INSTANCE.trackWebItemOpened(tracking);
		} else {
			if (!TextUtils.isEmpty(title)) {
				TrackingUtilities.INSTANCE.trackWebItemOpened(title);
			}
		}
	}

	public void setWebTitle(String title){
		webTitle = title;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setUseInternalBrowser(boolean useInternalBrowser) {
		this.useInternalBrowser = useInternalBrowser;
	}

	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}

	public void setForceUseWebView(boolean forceUseWebView) {
		this.forceUseWebView = forceUseWebView;
	}

	public void setWebViewHandlesLinks(boolean webViewHandlesLinks) {
		this.webViewHandlesLinks = webViewHandlesLinks;
	}

	public void setTracking(String tracking) {
		this.tracking = tracking;
	}

}
