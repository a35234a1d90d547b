package versioning

import app.onlinepay.ViewUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionComparatorTest {

    /** The splash screen's rule: an update is available only when the latest version is newer. */
    private fun updateAvailable(latest: String, installed: String) =
        VersionComparator.compareVersions(latest, installed).run { ViewUtils.toBoolean(this) }

    @Test
    fun newerVersionMeansUpdate() {
        assertTrue(updateAvailable("1.10.0", "1.9.2"))
        assertTrue(updateAvailable("2.0", "1.99.99"))
        assertTrue(updateAvailable("1.2.1", "1.2"))
    }

    @Test
    fun sameOrOlderVersionMeansNoUpdate() {
        assertFalse(updateAvailable("1.2.0", "1.2"))
        assertFalse(updateAvailable("1.9.2", "1.10.0"))
        assertEquals(0, VersionComparator.compareVersions("3.4-beta", "3.4"))
    }
}
