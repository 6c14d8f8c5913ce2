/*
 * Checks that the builder starts from a string resource's text, puts a URL span over a range, and
 * appends uppercased text without dropping or moving that span.
 */
package co.selrania.android.ui.text

import android.text.style.URLSpan
import com.briterio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpannableStringBuilderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun buildsFromAStringResourceAndKeepsSpansWhenAppending() {
        val text = SpannableStringBuilder(context, R.string.app_name)
            .url("https://example.org", 0, 3)
            .appendUppercase(" app")
            .build()

        // appendUppercase turns " app" into " APP" after the resource text.
        assertEquals(context.getString(R.string.app_name) + " APP", text.toString())
        val spans = text.getSpans(0, text.length, URLSpan::class.java)
        assertEquals(1, spans.size)
        assertEquals("https://example.org", spans[0].url)
        // The span still ends at 3, the exclusive end given to url, so the append did not stretch
        // it.
        assertEquals(3, text.getSpanEnd(spans[0]))
    }
}
