/*
 * Guards the two service callbacks so that repeated start or stop calls run each callback only
 * once per session.
 */
package net.obsavo.customerdisplay

class CustomerDisplaySessionController(
    private val startForegroundService: () -> Unit,
    private val stopForegroundService: () -> Unit
) {

    private var isActive = false

    fun start() {
        if (isActive) return
        startForegroundService()
        isActive = true
    }

    fun stop() {
        if (!isActive) return
        stopForegroundService()
        isActive = false
    }
}
