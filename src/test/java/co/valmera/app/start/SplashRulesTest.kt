package co.valmera.app.start

import android.content.Context
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import app.splash.SplashViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.splash.SplashActivity
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashRulesTest {

    private val app: ValmeraApplication = ApplicationProvider.getApplicationContext()
    private val viewModel = SplashViewModel(
        app.dataManager, CompositeDisposable(), app.schedulerProvider,
        Robolectric.buildActivity(SplashActivity::class.java).get(), app
    )

    @Test
    fun countryComesFromTheNetworkThenTheSimElseIndia() {
        val telephony = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setNetworkCountryIso("")
        telephony.setSimCountryIso("")
        assertEquals("IN", viewModel.getCountryIso(app))
        telephony.setSimCountryIso("de")
        assertEquals("de", viewModel.getCountryIso(app))
        telephony.setNetworkCountryIso("fr")
        assertEquals("fr", viewModel.getCountryIso(app))
    }

    @Test
    fun hashIsUpperCaseHexOfTheDigest() {
        assertEquals("3CFF00", viewModel.toHexString(byteArrayOf(0x3C, -1, 0)))
        assertEquals(
            "BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
            viewModel.computeHash("abc".toByteArray(), "SHA-256")
        )
        // No input hashes as zero bytes.
        assertEquals(viewModel.computeHash(ByteArray(0), "MD5"), viewModel.computeHash(null, "MD5"))
    }

    @Test
    fun updateIsAvailableOnlyForANewerVersion() {
        assertTrue(viewModel.isUpdateAvailable("1.0"))
        viewModel.saveInstalledAppVersion("1.9.2")
        assertTrue(viewModel.isUpdateAvailable("1.10.0"))
        assertFalse(viewModel.isUpdateAvailable("1.9.2"))
        assertFalse(viewModel.isUpdateAvailable("1.9.1"))
    }
}
