package co.valmera.app.profile

import app.faculty.FacultyViewModel
import co.valmera.app.AppRunner
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.data.model.videostore.overview.faculty.UpdateFacultyModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FacultyViewModelTest {

    @Test
    fun facultiesAreListedAddedFromContactsSearchedAndDisabled() {
        AppRunner("tutor").use { runner ->
            val home = runner.launch().waitFor { it is HomeActivity } as BaseActivity
            val vm = FacultyViewModel(home, runner.app.dataManager)
            vm.loadFaculties(true, 11)
            runner.waitFor { vm.getFacultyList().value?.status == ResourceStatus.SUCCESS }
            assertEquals(listOf("Ravi Rao", "Meera Iyer"),
                vm.getFacultyList().value!!.data!!.second.facultiesModel!!.facultiesInfoList!!.map { it.name })
            // Names keep letters, digits and spaces; numbers keep digits. Ravi's number is known.
            vm.addFacultyInCourse(11, arrayListOf(ContactModel(" Anu-Rao! ", "+91 90000-00099"), ContactModel("Ravi", "9000000011")))
            runner.waitFor { vm.getAddFacultyStatus().value?.status == ResourceStatus.SUCCESS }
            assertEquals(1 to 1, vm.getAddFacultyStatus().value!!.data!!.data!!.let { it.added to it.existing })
            vm.setSearchQuery("anu")
            vm.loadFaculties(true, 11)
            runner.waitFor { vm.getFacultyList().value?.status == ResourceStatus.SUCCESS }
            val anu = vm.getFacultyList().value!!.data!!.second.facultiesModel!!.facultiesInfoList!!.single()
            assertEquals("AnuRao 919000000099", "${anu.name} ${anu.mobile}")
            vm.updateFacultyStatus(11, arrayListOf(UpdateFacultyModel(anu.id, 0)))
            runner.waitFor { vm.getUpdateFacultyStatus().value?.status == ResourceStatus.SUCCESS }
            assertEquals("1 faculty updated", vm.getUpdateFacultyStatus().value!!.data)
        }
    }
}
