/*
 * Checks under Robolectric that creating CustomerDisplayForegroundService puts it in the
 * foreground at once. The test takes the last foreground notification from the service's shadow,
 * looks up its channel through NotificationManager, and checks the channel name, the ongoing flag,
 * the icon, the title and the text. It then checks the service's start and bind results.
 */
package net.obsavo.customerdisplay

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerDisplayForegroundServiceTest {

    @Test
    fun onCreateRunsInTheForegroundWithAnOngoingNotification() {
        val service = Robolectric.buildService(CustomerDisplayForegroundService::class.java).create().get()
        val notification = shadowOf(service).lastForegroundNotification
        val channel = service.getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId)
        assertEquals("Customer display", channel.name)
        // Masking first keeps other flags on the notification from failing the comparison.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags and Notification.FLAG_ONGOING_EVENT)
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
        assertEquals("Customer display on", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Showing the customer display on the second screen", notification.extras.getString(Notification.EXTRA_TEXT))
        // The null intent, flags 0 and start id 1 are arbitrary; START_NOT_STICKY means the system
        // does not recreate the service after killing it.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        assertNull(service.onBind(null))
    }
}
