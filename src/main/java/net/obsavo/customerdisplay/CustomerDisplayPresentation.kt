/*
 * Shows the saved customer-display page on a second screen. On creation it inflates a layout that
 * holds a WebView, reads five string settings from the private preferences file and loads one URL
 * built from them. The base URL is used as stored, the other four settings are percent-encoded as
 * query parameters, and deviceType is always 1.
 */
package net.obsavo.customerdisplay

import android.app.Presentation
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Display
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomerDisplayPresentation(display: Display, context: Context) : Presentation(context, display) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.second_display)
        // Only a context is handed in, so the settings are read where MainActivity saved them.
        val sharedPreferences = context.getSharedPreferences("BreezeCustomerDisplayPreferences", Context.MODE_PRIVATE)
        fun setting(key: String) = sharedPreferences.getString(key, null)
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = WebViewClient()
        // The page is fetched fresh on every show rather than from the cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.javaScriptEnabled = true
        webView.loadUrl("${setting("url")}?lid=${Uri.encode(setting("locationId"))}&deviceId=${Uri.encode(setting("deviceId"))}&promoTypeName=${Uri.encode(setting("promoTypeName"))}&deviceType=1&feed=${Uri.encode(setting("channelFeed"))}")
    }
}
