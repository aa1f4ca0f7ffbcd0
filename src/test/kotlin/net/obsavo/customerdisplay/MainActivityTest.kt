/*
 * Drives MainActivity through Robolectric against its real preferences file. It covers a first
 * launch, Save, Cancel, launches with stored settings with and without a presentation display, and
 * the welcome text. Settings go in either directly through store() or by typing into the dialog
 * through press(). Results are read back from shadows: the latest dialog, a WebView's last loaded
 * URL, and the services started and stopped.
 */
package net.obsavo.customerdisplay

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.WindowInsetsController
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val application = RuntimeEnvironment.getApplication()
    private val preferences = application.getSharedPreferences("BreezeCustomerDisplayPreferences", Context.MODE_PRIVATE)
    private val keys = listOf("url", "locationId", "deviceId", "channelFeed", "promoTypeName")
    /**
     * keys and values pair by index. None of the values needs percent-encoding, so each appears
     * unchanged in url.
     */
    private val values = listOf("https://example.org/display", "7", "d1", "news", "promo")
    /**
     * channelFeed comes last as feed, after the fixed deviceType=1, although it is third in keys.
     */
    private val url = "https://example.org/display?lid=7&deviceId=d1&promoTypeName=promo&deviceType=1&feed=news"

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun loadedUrl(webView: WebView?) = shadowOf(webView).lastLoadedUrl

    /**
     * commit writes synchronously, so the launch that follows reads these values.
     */
    private fun store() = preferences.edit().apply { keys.zip(values).forEach { (key, value) -> putString(key, value) } }.commit()

    /**
     * Values fill FIELDS by position, and zip stops at the shorter list, so the default empty list
     * types nothing. Idling afterwards runs work posted by the click before the caller asserts.
     */
    private fun press(button: Int, values: List<String> = emptyList()) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        FIELDS.zip(values).forEach { (id, value) -> dialog.findViewById<EditText>(id).setText(value) }
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstLaunchShowsTheSettingsDialog() {
        launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Enter settings", shadowOf(dialog).title)
        assertEquals(listOf("URL", "Location ID", "Device ID", "Channel feed", "Promo type name"),
            FIELDS.map { dialog.findViewById<EditText>(it).hint.toString() })
        assertEquals("Save", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
    }

    @Test
    fun saveStoresTheSettingsAndLoadsThePage() {
        val activity = launch()
        press(AlertDialog.BUTTON_POSITIVE, values)
        // The map must equal the five pairs exactly, so Save stores nothing beyond them.
        assertEquals(keys.zip(values).toMap(), preferences.all)
        assertEquals(url, loadedUrl(activity.findViewById(R.id.webView)))
    }

    @Test
    fun aFieldSavedBlankGivesAnEmptyParameterAndIsNotAskedForAgain() {
        val activity = launch()
        // Index 1 is Location ID, saved as an empty string.
        press(AlertDialog.BUTTON_POSITIVE, values.mapIndexed { i, value -> if (i == 1) "" else value })
        val blank = url.replace("lid=7", "lid=")
        assertEquals(blank, loadedUrl(activity.findViewById(R.id.webView)))
        // A second launch loads the same URL without asking, so an empty stored string counts as
        // set.
        assertEquals(blank, loadedUrl(launch().findViewById(R.id.webView)))
    }

    @Test
    fun cancelSavesNothingShowsTheWelcomeTextAndAsksAgain() {
        val activity = launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        press(AlertDialog.BUTTON_NEGATIVE)
        // Cancel leaves the store empty, so the next launch sees a first launch again.
        assertEquals(emptyMap<String, Any>(), preferences.all)
        assertTrue(composeText(activity).startsWith("Welcome to the Breeze Customer Display"))
        launch()
        // A different dialog proves the relaunch asked again rather than reusing the old one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun withSettingsAndNoPresentationDisplayTheWindowShowsThePage() {
        store()
        val activity = launch()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        assertEquals(url, loadedUrl(webView))
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.LOAD_NO_CACHE, webView.settings.cacheMode)
        // System bars stay hidden and come back only briefly when swiped.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, activity.window.insetsController!!.systemBarsBehavior)
    }

    @Test
    fun withAPresentationDisplayThePresentationShowsThePageWhileTheServiceRuns() {
        store()
        val displayId = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", 2)
        val activity = launch()
        val presentation = ShadowDialog.getLatestDialog() as CustomerDisplayPresentation
        // The activity finishes once the presentation is showing, so the page stays on the second
        // display alone.
        assertTrue(presentation.isShowing && activity.isFinishing)
        assertEquals(displayId, presentation.display.displayId)
        assertEquals(url, loadedUrl(presentation.findViewById(R.id.webView)))
        val started = shadowOf(application).nextStartedService
        val service = Robolectric.buildService(CustomerDisplayForegroundService::class.java, started).create().get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        presentation.dismiss()
        // The stop caused by the dismissal runs only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(started.component, shadowOf(application).nextStoppedService.component)
    }

    @Test
    fun welcomeMessageShowsTheVersionAndTheDisplayName() {
        val activity = launch()
        // The content is replaced with WelcomeMessage, using a fixed version and display name, so
        // its text can be checked exactly; its parts are separated by blank lines.
        activity.setContent { activity.WelcomeMessage("1.2", "HDMI 1") }
        assertEquals("Welcome to the customer display\n\nVersion 1.2\n\nSecond display: HDMI 1", composeText(activity))
    }
}
