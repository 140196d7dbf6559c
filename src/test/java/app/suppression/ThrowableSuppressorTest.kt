/*
 * Checks, under Robolectric, that both suppressors attach the second throwable to the first as its
 * only suppressed exception, and that newStrategy builds a new DefaultStrategy on every call.
 */
package app.suppression

import app.suppression.compat.SdkAwareThrowableSuppressor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import strategy.DefaultStrategy

@RunWith(RobolectricTestRunner::class)
class ThrowableSuppressorTest {
    @Test
    fun addSuppressedAttachesTheException() {
        // Each suppressor gets new throwables, so state left by the first can't make the second
        // pass.
        for (suppressor in listOf(ThrowableSuppressor(), SdkAwareThrowableSuppressor())) {
            val cause = IllegalStateException("cause")
            val exception = RuntimeException("closing")
            suppressor.addSuppressed(cause, exception)
            assertArrayEquals(arrayOf<Throwable>(exception), cause.suppressed)
        }
    }

    @Test
    fun newStrategyGivesANewDefaultStrategyEachCall() {
        val suppressor = ThrowableSuppressor()
        val first = suppressor.newStrategy()
        assertTrue(first is DefaultStrategy)
        // assertNotSame compares identity, so handing back one cached DefaultStrategy would fail.
        assertNotSame(first, suppressor.newStrategy())
    }
}
