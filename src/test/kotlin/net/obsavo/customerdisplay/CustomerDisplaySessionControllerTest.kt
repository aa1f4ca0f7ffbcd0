/*
 * Checks that CustomerDisplaySessionController passes start or stop on only when its state
 * changes. A stop before any start, a repeated start and a repeated stop are each dropped.
 */
package net.obsavo.customerdisplay

import org.junit.Assert.assertEquals
import org.junit.Test

class CustomerDisplaySessionControllerTest {

    @Test
    fun startAndStopEachActOnceUntilTheOtherIsCalled() {
        val calls = mutableListOf<String>()
        val controller = CustomerDisplaySessionController({ calls += "start" }, { calls += "stop" })
        controller.stop()
        controller.start()
        controller.start()
        controller.stop()
        controller.stop()
        controller.start()
        // Six calls yield three callbacks.
        assertEquals(listOf("start", "stop", "start"), calls)
    }
}
