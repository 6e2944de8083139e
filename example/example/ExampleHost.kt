/*
 * Runs ExampleActivity under Robolectric as a JUnit test, and main turns the result into an exit
 * code. The test drains the main looper every 10 ms for at most 1000 rounds and passes once the
 * activity is finishing.
 */
package example

import android.os.Looper
import kotlin.system.exitProcess
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric plays Android: it starts ExampleActivity and runs its main thread until the
 * activity finishes.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @org.junit.Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        repeat(1000) {
            if (activity.isFinishing) return
            // idle runs the tasks posted to the main thread so far, such as runOnUiThread blocks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error("the example did not finish")
    }
}

fun main() {
    val result = JUnitCore.runClasses(ExampleHost::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
