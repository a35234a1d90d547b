package co.valmera.app.profile

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.appcompat.widget.SearchView
import app.faculty.FacultyContactsActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactsPickerTest {

    /** The device's contacts, as the platform's contacts provider gives them. */
    class DeviceContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                addRow(arrayOf("Ravi Rao", "9000000011"))
                addRow(arrayOf("Bad Number", "123"))
                addRow(arrayOf("Anu Rao", "+91 90000 00099"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun tutorAddsFacultyFromContactsAndNumbersOutsideTheCountryAreRefused() {
        AppRunner("tutor").use { runner ->
            val picker = open(runner)
            // Sorted by name (the course's faculty rows above aside); the search keeps the matching ones.
            assertEquals(listOf("Anu Rao", "Bad Number", "Ravi Rao"), runner.texts().filter { it.contains(" ") && !it[0].isDigit() && !it.startsWith("+") && "·" !in it })
            picker.findViewById<SearchView>(R.id.searchView).setQuery("rao", false)
            runner.waitFor { "Bad Number" !in runner.texts() }
            picker.findViewById<SearchView>(R.id.searchView).setQuery("", false)
            runner.waitFor { "Bad Number" in runner.texts() }
            listOf("Anu Rao", "Bad Number", "Ravi Rao", "Done").forEach { runner.tap(it) }
            val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
            assertTrue(message, message.startsWith("1 of 3 contacts can't be added:\n1. Bad Number : 123"))
            runner.waitFor { picker.isFinishing }
            assertEquals("1 added, 1 already faculty", ShadowToast.getTextOfLatestToast())
            val added = runner.server.data().getAsJsonObject("profile").getAsJsonArray("faculties").last().asJsonObject
            assertEquals("Anu Rao 9000000099", "${added.get("name").asString} ${added.get("mobile").asString}")
        }
    }

    @Test
    fun theCoursesFacultyIsListedSearchedAndDisabled() {
        AppRunner("tutor").use { runner ->
            val screen = open(runner)
            assertTrue(runner.texts().containsAll(listOf("Ravi Rao · 9000000011", "Meera Iyer · 9000000012")))
            val search = screen.findViewById<EditText>(R.id.et_faculty_search)
            search.setText("meera")
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            runner.waitFor { "Ravi Rao · 9000000011" !in runner.texts() }
            runner.tap("Disable")
            runner.waitFor { ShadowToast.getTextOfLatestToast() == "1 faculty updated" && "Enable" in runner.texts() }
        }
    }

    /** ADD_FACULTY for course 11 over the device's contacts, once its faculty and contacts show. */
    private fun open(runner: AppRunner): android.app.Activity {
        Robolectric.setupContentProvider(DeviceContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(runner.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val deeplink = DeeplinkModel().apply { screen = FacultyContactsActivity.SCREEN; paramOne = "11" }
        runner.launch(Intent(runner.app, SplashActivity::class.java).putExtra(DeeplinkNavigator.EXTRA_DEEPLINK, deeplink))
        return runner.waitFor { it is FacultyContactsActivity && "Ravi Rao" in runner.texts() && "Meera Iyer · 9000000012" in runner.texts() }
    }
}
