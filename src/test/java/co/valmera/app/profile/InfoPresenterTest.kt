package co.valmera.app.profile

import android.os.Bundle
import app.profile.info.InfoPresenter2
import app.profile.info.InfoView
import co.valmera.app.AppRunner
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.tutor.home.HomeActivity
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import schedulers.SchedulerProviderImpl

@RunWith(RobolectricTestRunner::class)
class InfoPresenterTest {

    private val events = mutableListOf<String>()

    @Test
    fun infoSectionsLoadAgainAfterATokenRefreshAndAParentIsRemoved() {
        AppRunner("tutor").use { runner ->
            runner.launch().waitFor { it is HomeActivity }
            val presenter = InfoPresenter2(runner.app.dataManager, SchedulerProviderImpl(), CompositeDisposable())
            presenter.onAttach(object : InfoView {
                override fun showLoading(show: Boolean) {}
                override fun stopLoading(show: Boolean) {}
                override fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
                    events += infoResponseModel.data.responseData.map { s -> "${s.sectionName}: ${s.subSections?.map { it.value }}" }
                }
                override fun showMessage(message: String?) { events += message.orEmpty() }
                override fun reloadOnResult() { events += "deleted" }
            })
            // The fetch that failed for an expired token is repeated under the tag it was saved with.
            presenter.onAuthTokenRefresh(Bundle().apply { putInt("PARAM_USER_ID", 201); putInt("Param_Tab_ID", 1) }, "API_FETCH_TABS")
            runner.waitFor { events.size == 4 }
            presenter.deleteParent2(201, 301)
            runner.waitFor { "deleted" in events }
            presenter.fetchTabs(201, 1)
            runner.waitFor { events.size == 10 }
            val others = listOf("Bank Details: [Sam Student, 001234567890, VALM0000123]",
                "Documents: [http://localhost:8089/files/birth-certificate-201.pdf]")
            assertEquals(
                listOf("Basic Info: [Sam Student, 9000000002, sam@example.com, null]", "Parents: [9000000003, null]") + others +
                    listOf("Parent removed", "deleted", "Basic Info: [Sam Student, 9000000002, sam@example.com, null]", "Parents: [null, null]") + others,
                events
            )
        }
    }
}
