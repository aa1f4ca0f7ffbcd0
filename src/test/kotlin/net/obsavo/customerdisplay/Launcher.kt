/*
 * Runs MainActivity once under Robolectric and prints what the launch produced. That can be the
 * settings dialog with its hints and buttons, the welcome text after Cancel, the page in the
 * window or on a presentation, and the foreground service's notification. Settings and the extra
 * display are put in place before the activity is built, because launching decides between dialog
 * and page. FIELDS and composeText are shared with MainActivityTest.
 */
package net.obsavo.customerdisplay

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.Presentation
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

/**
 * The start command (README): Robolectric, the host here, launches MainActivity and this prints what a user
 * sees. -Dlaunch holds the stored settings as key=value (none: a first launch), "presentation" to add a
 * presentation display and "cancel" to press Cancel in the settings dialog. The test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        // With no property, splitting "" gives [""], which has no '=' and matches neither word, so
        // nothing is stored and no display is added. Because of the split, values cannot contain
        // spaces.
        val args = System.getProperty("launch", "").split(" ")
        val application = RuntimeEnvironment.getApplication()
        val settings = application.getSharedPreferences("BreezeCustomerDisplayPreferences", Context.MODE_PRIVATE).edit()
        args.filter { '=' in it }.forEach { settings.putString(it.substringBefore('='), it.substringAfter('=')) }
        settings.commit()
        // The display must exist before the activity is built so that MainActivity finds it when
        // it starts.
        if ("presentation" in args) ShadowDisplayManager.addDisplay("w1920dp-h1080dp", 2)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This is null when stored settings let the launch skip the dialog.
        ShadowAlertDialog.getLatestAlertDialog()?.let { dialog ->
            println("Dialog: ${shadowOf(dialog).title}")
            for (id in FIELDS) println("  [${dialog.findViewById<EditText>(id).hint}]")
            println("  [${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}] [${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}]")
            if ("cancel" in args) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
                println("Screen: ${composeText(activity)}")
            }
        }
        // Each report prints only if its view, dialog or service exists, so one run shows just the
        // outcome of that launch.
        activity.findViewById<WebView>(R.id.webView)?.let { println("WebView loads: ${shadowOf(it).lastLoadedUrl}") }
        (ShadowDialog.getLatestDialog() as? Presentation)?.let {
            val webView = it.findViewById<WebView>(R.id.webView)
            println("Presentation on display ${it.display.displayId}, WebView loads: ${shadowOf(webView).lastLoadedUrl}")
        }
        // Robolectric only records the intent of a started service, so the service is built from
        // that intent here to read its notification.
        shadowOf(application).nextStartedService?.let {
            val service = Robolectric.buildService(CustomerDisplayForegroundService::class.java, it).create().get()
            val extras = shadowOf(service).lastForegroundNotification.extras
            println("Service notification: ${extras.getString(Notification.EXTRA_TITLE)}: ${extras.getString(Notification.EXTRA_TEXT)}")
        }
    }
}

/**
 * This order matches the hints checked in MainActivityTest and the positions that press fills with
 * values.
 */
val FIELDS = listOf(R.id.editTextUrl, R.id.editTextLocationId, R.id.editTextDeviceId, R.id.editTextChannelFeed, R.id.editTextPromoTypeName)

/** The text that the activity's Compose content shows. */
fun composeText(activity: Activity): String {
    // Idling the main looper first lets pending composition finish, so the semantics tree holds
    // the current text.
    shadowOf(Looper.getMainLooper()).idle()
    // The content view's first child is taken to be the ComposeView set by setContent, and that
    // view's first child the compose root.
    val composeView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    // In the merged tree, the Text strings of all nodes are collected and joined with ", ".
    return (composeView.getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(true)
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.joinToString()
}
