/*
 * Shows a web page inside a spread by building a URL from a configured base string plus an
 * optional region parameter and handing it, with a JavaScript-enabled WebView, to
 * WebDocumentBrowser to load. newInstance stores the Spread in the arguments and onCreate reads it
 * back. onCreateView then picks the region by matching the user's stored region id against the app
 * configuration's regions list.
 */
package com.velrotor.reader.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.velrotor.reader.Application
import com.velrotor.reader.R
import com.velrotor.reader.base.fragment.AbstractSpreadFragment
import com.velrotor.reader.base.model.Spread
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig

import org.json.JSONObject

import sollazo.webbrowser.WebDocumentBrowser

class SollazoPublicationsFragment : AbstractSpreadFragment() {

  private var spread: Spread? = null

  companion object {
    /**
     * The key must match the one read in onCreate.
     */
    fun newInstance(spread: Spread): SollazoPublicationsFragment {
      val args = Bundle()
      args.putParcelable("extra_spread", spread)
      return SollazoPublicationsFragment().apply {
        arguments = args
      }
    }
  }

  /**
   * Returns 0 until onCreate has set the spread.
   */
  override fun getItemId(): Int = spread?.hashCode() ?: 0
  override fun onVisibilityChanged(isVisible: Boolean) {}

  @SuppressLint("SetJavaScriptEnabled")
  override
  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val layout = inflater.inflate(R.layout.fragment_sollazo_publications, container, false)
    val resources = Application.getAppResources()
    val webView = layout.findViewById<WebView>(R.id.sollazo_webview)
    webView.isVerticalScrollBarEnabled = true
    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    webSettings.databaseEnabled = true
    val regionMatch = findMatchingRegion()
    // Only the first entry of the matched region's "titles" is sent, URL-encoded. The base URL
    // must already carry a query string, since the parameter starts with "&". A title "North"
    // gives "&region=North".
    val regionParameter = if(null != regionMatch) { "&region=" + Uri.encode(regionMatch.getJSONArray("titles").getString(0))} else { ""}
    val weeklUrlToUse = resources.getString(R.string.sollazo_url) + regionParameter
    L.debug( "sollazoTest","SollazoPublicationsFragment sollazo_url:" + weeklUrlToUse)
    // Loading needs a host activity; when the fragment is detached the layout is still returned,
    // but nothing is loaded.
    getActivity()?.let { hostActivity ->
      WebDocumentBrowser.create()
          .setActivity(hostActivity)
          .setWebView(webView)
          .setUrl(weeklUrlToUse)
          .load()
      return layout
    } ?: run {
      return layout
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The non-null cast throws if the fragment was created without the spread argument, so it must
    // be built through newInstance.
    spread = arguments?.getParcelable<Parcelable>("extra_spread") as Spread
  }

  // function for looping through array of regions looking for an id matching the region id stored in the users perefernfces
  private fun findMatchingRegion(): JSONObject? {
    val configJson = AppConfig.getInstance().getConfiguration().getJson()
    val regionsJson = configJson.optJSONArray("regions")
    if (regionsJson == null || regionsJson.length() == 0) {
      return null
    }
    // The configuration's id keys the user's stored region choice, and an id of zero or below
    // means no region was chosen.
    val groupName = configJson.optString("id")
    val regionId: Int = UserConfig.regionId(groupName)
    if (regionId <= 0) {
      return null
    }
    val numRegions = regionsJson.length()
    for (i in 0 until numRegions) {
      // Entries that are not objects are skipped, and an entry without an id reads as 0 and can
      // never match, since regionId is positive here. With regions [{id:3},{id:5}] and regionId 5,
      // the second entry is returned.
      val region = regionsJson.optJSONObject(i) ?: continue
      if (regionId == region.optInt("id")) {
        return region
      }
    }
    return null
  }
}
