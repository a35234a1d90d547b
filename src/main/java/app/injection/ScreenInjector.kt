package app.injection

import app.contacts.ContactsFragment
import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.NumberUtils
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardFragment
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardFragmentMembersInjector
import co.valmera.app.ui.tutor.home.dashboard.TutorDashboardPresenterFactory
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProviderImpl

/**
 * The program's own injection of the fragments in the tree, through their factories and members
 * injectors; each screen gets a new presenter with its own CompositeDisposable.
 */
class ScreenInjector(private val dataManager: DataManager) {

    fun inject(fragment: TutorDashboardFragment) {
        TutorDashboardFragmentMembersInjector.injectPresenter(
            fragment,
            TutorDashboardPresenterFactory.newInstance(dataManager, SchedulerProviderImpl(), CompositeDisposable())
        )
    }

    fun inject(fragment: ContactsFragment) {
        fragment.presenter = BasePresenter(dataManager, SchedulerProviderImpl(), CompositeDisposable())
        fragment.numberUtils = NumberUtils()
    }

    fun inject(fragment: co.valmera.app.ui.tutor.attendance.viewmark.AttendanceViewMarkFragment) {
        fragment.presenter = co.valmera.app.ui.tutor.attendance.viewmark.AttendanceViewMarkPresenterImpl(
            dataManager, SchedulerProviderImpl(), CompositeDisposable()
        )
    }

    fun inject(fragment: app.student.tests.StudentTestsFragment) {
        fragment.presenter = app.student.tests.StudentTestsPresenterImpl(dataManager, SchedulerProviderImpl(), CompositeDisposable())
    }

    /** The profile's Info tab: its presenter, and the factory of its OTP sheet's view model. */
    fun injectSessionHelper(fragment: app.profile.info.UserProfileInfoFragment) {
        fragment.presenter = app.profile.info.InfoPresenter2(dataManager, SchedulerProviderImpl(), CompositeDisposable())
        fragment.vmFactory = object : androidx.lifecycle.ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                viewmodel.OtpViewModel(dataManager, SchedulerProviderImpl(), CompositeDisposable()) as T
        }
    }

    fun injectProfile(fragment: app.students.ProfileFragment) {
        fragment.presenter = app.students.StudentProfilePresenter(
            dataManager, SchedulerProviderImpl(), CompositeDisposable(), usecase.FetchProfileTabsUseCase(dataManager)
        )
    }

    /** A profile's list tab, with its StudentTabPresenter as the filter view. */
    fun inject(fragment: app.batches.SmsSender) {
        val presenter = app.batches.BatchPresenterFactory.newInstance(dataManager, SchedulerProviderImpl(), CompositeDisposable())
        presenter.onAttach(fragment)
        app.batches.BatchActivityInjector.injectView(fragment, presenter)
    }

    fun inject(fragment: app.course.content.CourseContentFragment) {
        fragment.presenter = app.course.content.CourseContentPresenter(dataManager, SchedulerProviderImpl(), CompositeDisposable())
    }
}
