package co.valmera.app.batchwork

import android.widget.EditText
import co.valmera.app.AppRunner
import co.valmera.app.R
import enquiry.EnquiryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EnquiryTest {

    @Test
    fun tutorAddsAnEnquiryThenAssignsIt() {
        AppRunner("tutor").use { runner ->
            val activity = runner.launch(deeplink(runner, "ADD_ENQUIRY")).waitFor { it is EnquiryActivity }
            activity.findViewById<EditText>(R.id.et_name).setText("Meera Nair")
            activity.findViewById<EditText>(R.id.et_mobile).setText("9000000042")
            runner.tap("Add enquiry")
            runner.waitFor { it.isFinishing }
            val enquiries = batchwork(runner).getAsJsonArray("enquiries")
            assertEquals("Meera Nair", enquiries[0].asJsonObject.get("name").asString)
            // A tutor's enquiry carries the tutor's own id.
            assertEquals(101, enquiries[0].asJsonObject.get("tutorId").asInt)

            runner.launch(deeplink(runner, "ASSIGN_ENQUIRY", "1")).waitFor { it is EnquiryActivity && runner.texts().contains("Tara Tutor") }
            runner.tap("Tara Tutor")
            runner.waitFor { enquiries[0].asJsonObject.has("assignedLead") }
            assertEquals(101, enquiries[0].asJsonObject.get("assignedLead").asInt)
        }
    }

    @Test
    fun anEnquiryWithoutANameIsRefused() {
        AppRunner("tutor").use { runner ->
            val activity = runner.launch(deeplink(runner, "ADD_ENQUIRY")).waitFor { it is EnquiryActivity }
            runner.tap("Add enquiry")
            runner.waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Please enter the name", ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
            assertEquals(0, batchwork(runner).getAsJsonArray("enquiries").size())
        }
    }
}
