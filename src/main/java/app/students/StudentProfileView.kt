package app.students

import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.MvpFragmentView

/** The student profile: its tabs, its picture, and the student's removal or new active state. */
interface StudentProfileView : MvpFragmentView {

    fun setupTabs(data: TabsResponseModel.TabsResponse?)

    fun onImageUploaded(url: String)

    fun onImageRemoved()

    fun onTabSelected(tabId: Int)

    fun onStudentDeleted() {}

    fun onActiveStatusChanged(active: Int) {}
}
