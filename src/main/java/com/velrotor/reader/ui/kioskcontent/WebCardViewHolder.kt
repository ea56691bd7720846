/*
 * Looks up the web card's title, web view and loading indicator once, at creation; a missing id
 * throws there, and @JvmField exposes the views to Java as plain fields.
 */
package com.velrotor.reader.ui.kioskcontent

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrotor.reader.R

class WebCardViewHolder(itemView: View) : ViewHolder(itemView) {
    @JvmField val titleView: TextView = itemView.findViewById(R.id.web_card_title)
    @JvmField val webView: WebView = itemView.findViewById(R.id.web_card_webview)
    @JvmField val loadingView: View = itemView.findViewById(R.id.web_card_loading)
}
