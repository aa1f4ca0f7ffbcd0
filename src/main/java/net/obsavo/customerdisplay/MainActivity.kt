/*
 * Sets up the customer-facing screen from five connection settings kept in private preferences,
 * and asks for them in a dialog when any is missing. Once settings exist, it shows a Presentation
 * on the first presentation display when there is one. That Presentation is tied to the foreground
 * service through a session controller, and the activity then finishes. Otherwise it loads a
 * full-screen WebView whose URL carries the settings as query parameters. The settings fields are
 * filled only by areSettingsStored, so it must run before continueAppInitialization builds the
 * URL.
 */
package net.obsavo.customerdisplay

import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

class MainActivity : ComponentActivity() {

    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Loaded from preferences by areSettingsStored; each stays null until then, or when its key
     * was never saved.
     */
    private var url: String? = null
    private var locationId: String? = null
    private var deviceId: String? = null
    private var channelFeed: String? = null
    private var promoTypeName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPreferences = getSharedPreferences(
            "BreezeCustomerDisplayPreferences",
            MODE_PRIVATE
        )

        // Settings are checked even when a presentation display exists, so the dialog also gates
        // the Presentation path.
        if (!areSettingsStored()) {
            showSettingsDialog()
        } else {
            continueAppInitialization()
        }
    }

    @Composable
    fun WelcomeMessage(versionName: String, secondaryDisplayName: String) {
        Text(
            text = stringResource(R.string.welcome_message, versionName, secondaryDisplayName),
            fontSize = 20.sp
        )
    }

    private fun continueAppInitialization() {
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        // Only displays in the presentation category count; when there are several, the first one
        // returned is used.
        val presentationDisplays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)

        if (presentationDisplays.isNotEmpty()) {
            // Start a Presentation on the secondary display if one is available
            val display = presentationDisplays.first()
            val customerDisplayPresentation = CustomerDisplayPresentation(display, applicationContext)
            val sessionController = CustomerDisplaySessionController(
                startForegroundService = { startCustomerDisplayForegroundService() },
                stopForegroundService = { stopService(Intent(this, CustomerDisplayForegroundService::class.java)) }
            )
            // The service starts before the Presentation is shown, and the dismiss listener stops
            // it, so the service's lifetime follows the Presentation's.
            sessionController.start()
            customerDisplayPresentation.setOnDismissListener {
                sessionController.stop()
            }
            customerDisplayPresentation.show()
            // The activity ends at once; stopping the service is left to the dismiss listener, not
            // to the activity.
            finish()
        } else {
            // Fallback to displaying a WebView within the MainActivity when a secondary display is not available
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // This follows requestWindowFeature, which must be called before any content is set.
            setContentView(R.layout.second_display)
            hideSystemBars()
            val webView = findViewById<WebView>(R.id.webView)
            webView.webViewClient = WebViewClient()
            // With no cache, each load fetches the page content again.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.javaScriptEnabled = true //default is false, set to true to enable javascript on the second display
            // With url "base" and locationId "A&B", the result starts "base?lid=A%26B". Every
            // value except url is percent-encoded, and deviceType is fixed at 1.
            webView.loadUrl("$url?lid=${Uri.encode(locationId)}&deviceId=${Uri.encode(deviceId)}&promoTypeName=${Uri.encode(promoTypeName)}&deviceType=1&feed=${Uri.encode(channelFeed)}"
            )
        }
    }

    private fun startCustomerDisplayForegroundService() {
        // startForegroundService obliges the service to call startForeground soon, which its
        // onCreate does.
        startForegroundService(Intent(this, CustomerDisplayForegroundService::class.java))
    }

    private fun areSettingsStored(): Boolean {
        url = sharedPreferences.getString("url", null)
        locationId = sharedPreferences.getString("locationId", null)
        deviceId = sharedPreferences.getString("deviceId", null)
        channelFeed = sharedPreferences.getString("channelFeed", null)
        promoTypeName = sharedPreferences.getString("promoTypeName", null)
        // Only null counts as missing, so fields saved empty from the dialog still pass this
        // check.
        return url != null && locationId != null && deviceId != null && channelFeed != null && promoTypeName != null
    }

    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_settings, null)
        builder.setView(dialogView)

        val editTextUrl = dialogView.findViewById<EditText>(R.id.editTextUrl)
        val editTextLocationId = dialogView.findViewById<EditText>(R.id.editTextLocationId)
        val editTextDeviceId = dialogView.findViewById<EditText>(R.id.editTextDeviceId)
        val editTextChannelFeed = dialogView.findViewById<EditText>(R.id.editTextChannelFeed)
        val editTextPromoTypeName = dialogView.findViewById<EditText>(R.id.editTextPromoTypeName)
        builder.setTitle(getString(R.string.enter_settings))
        builder.setPositiveButton(getString(R.string.save)) { _, _ ->
            saveSettings(
                editTextUrl.text.toString(),
                editTextLocationId.text.toString(),
                editTextDeviceId.text.toString(),
                editTextChannelFeed.text.toString(),
                editTextPromoTypeName.text.toString()
            )
            // Reloads the fields from preferences. apply() has already updated the in-memory
            // values, so these reads see the new strings.
            areSettingsStored()
            continueAppInitialization()
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
        // Back and a tap outside the dialog cancel it too.
        builder.setOnCancelListener {
            // Cancelling leaves the settings unsaved and shows only this text; the dialog appears
            // again on the next onCreate.
            setContent {
                Text(
                    text = "Welcome to the Breeze Customer Display\n\nOn versionCode 2\n\nNo second display detected, if you would like to run this on the main screen, please complete the settings",
                    fontSize = 20.sp
                )
            }
        }
        builder.create().show()
    }

    private fun saveSettings(url: String, locationId: String, deviceId: String, channelFeed: String, promoTypeName: String) {
        val editor = sharedPreferences.edit()
        editor.putString("url", url)
        editor.putString("locationId", locationId)
        editor.putString("deviceId", deviceId)
        editor.putString("channelFeed", channelFeed)
        editor.putString("promoTypeName", promoTypeName)
        // apply() writes to disk asynchronously, while later reads in this process already see the
        // new values.
        editor.apply()
    }

    private fun hideSystemBars() {
        window?.insetsController?.let {
            // The bars stay hidden until the user swipes, and then reappear only temporarily.
            it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
