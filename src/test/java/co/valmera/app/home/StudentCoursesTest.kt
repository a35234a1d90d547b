package co.valmera.app.home

import android.widget.TextView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.home.HomeActivity
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudentCoursesTest {

    @Test
    fun coursesTabListsPurchasedCoursesAndTheReceiptSheetDownloadsTheReceipt() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity && "Courses" in runner.texts() }
            runner.tap("Courses")
            runner.waitFor { "Mechanics crash course" in runner.texts() }
            assertTrue("Algebra basics" !in runner.texts())
            runner.tap("Receipt")
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_option_1).apply {
                assertEquals("Download receipt", text.toString())
                performClick()
            }
            // No app on the device views PDFs, so the downloaded receipt can't be opened.
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Unable to open downloaded receipt" }
            val receipt = File(runner.app.getExternalFilesDir(null) ?: runner.app.filesDir, "Receipt/receipt-11.pdf")
            assertTrue(receipt.readText().contains("Mechanics crash course"))
        }
    }

    @Test
    fun aFailedCourseRequestShowsTheErrorAndNotTheEmptyState() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity && "Courses" in runner.texts() }
            runner.app.dataManager.accessToken = "expired"
            runner.tap("Courses")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "Session expired, please sign in again" }
            assertTrue("You have not purchased any course yet" !in runner.texts())
        }
    }

    @Test
    fun aStudentWithNoCoursesSeesTheEmptyStateWithTheStoreButton() {
        AppRunner("student").use { runner ->
            runner.server.data().getAsJsonObject("profile").getAsJsonArray("students")
                .first { it.asJsonObject.get("userId").asInt == 201 }.asJsonObject.add("courseIds", JsonArray())
            runner.launch().waitFor { it is HomeActivity && "Courses" in runner.texts() }
            runner.tap("Courses")
            runner.waitFor { "You have not purchased any course yet" in runner.texts() }
            assertTrue("Go to store" in runner.texts())
        }
    }
}
