/*
 * Checks that startActivity with a configuring block carries the values set in the block to the
 * started activity, which reads them back through its ActivityExtras property.
 */
package co.selrania.android.navigation.kotlin

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    class DetailActivity : Activity() {
        /**
         * Read from the intent the activity is built with, which is why the assertion at the end
         * builds a fresh activity from the captured intent.
         */
        var ticketId by ActivityExtras<String?>()
    }

    @Test
    fun theStartedActivityReadsTheExtrasSetInTheBlock() {
        // the battery state a device broadcasts sticky, which the app reads when its UI starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED))
        val app = RuntimeEnvironment.getApplication()
        // The block sets ticketId. The value must end up in the launching intent, because the
        // instance read below never saw this block.
        app.startActivity<DetailActivity> { ticketId = "42" }

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        assertEquals("42", Robolectric.buildActivity(DetailActivity::class.java, intent).create().get().ticketId)
    }
}
