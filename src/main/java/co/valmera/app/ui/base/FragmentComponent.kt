package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.courses.StudentCoursesFragment
import app.ui.courses.StudentCoursesPresenter
import co.valmera.app.ValmeraApplication
import io.reactivex.disposables.CompositeDisposable
import testlist.BatchDetailsTestsViewModel
import testlist.BatchTestsFragment
import app.tests.TestTopicsFragment
import app.tests.TestTopicsFragmentMembersInjector
import app.tests.TestTopicsPresenterImplFactory
import app.profile.performance.PerformanceFragment
import app.profile.performance.PerformanceMembersInjector
import app.profile.performance.PerformancePresenterFactory
import app.sessions.CreateAssignmentFragment
import app.sessions.SectionActionListener
import app.live.chat.RoomFragment
import app.liveclass.viewmodel.LocalParticipantSearchViewModel

/** The program's own injection for a fragment: its presenters and view models, as the factories build them. */
class FragmentComponent(private val fragment: BaseFragment) {

    private val app: ValmeraApplication get() = ValmeraApplication.instance

    fun inject(batchTestsFragment: BatchTestsFragment) {
        batchTestsFragment.vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BatchDetailsTestsViewModel(
                app.dataManager, CompositeDisposable(), app.schedulerProvider, fragment.requireActivity() as BaseActivity
            ) as T
        }
    }

    fun inject(studentCoursesFragment: StudentCoursesFragment) {
        studentCoursesFragment.presenter = StudentCoursesPresenter(app.dataManager, app.schedulerProvider, CompositeDisposable())
    }

    fun inject(paymentsProfileFragment: instalments.PaymentsProfileFragment) {
        paymentsProfileFragment.presenter =
            instalments.PaymentsPresenter(app.dataManager, app.schedulerProvider, CompositeDisposable())
    }

    fun inject(fragment: TestTopicsFragment) {
        TestTopicsFragmentMembersInjector.injectPresenter(
            fragment, TestTopicsPresenterImplFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        )
    }

    fun inject(fragment: chapters.ui.ChapterSelectionFragment) {
        chapters.ui.ChapterSelectionMembersInjector.injectPresenter(
            fragment, chapters.ui.ChapterPresenterFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        )
    }

    fun inject(batchAssignmentsFragment: batch.homework.BatchAssignmentsFragment) {
        batchAssignmentsFragment.vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = batch.homework.BatchHomeworkViewModel(
                app.dataManager, CompositeDisposable(), app.schedulerProvider, fragment.requireActivity() as BaseActivity
            ) as T
        }
    }

    fun inject(fragment: PerformanceFragment) {
        PerformanceMembersInjector.injectPresenter(
            fragment, PerformancePresenterFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        )
    }

    fun inject(createAssignmentFragment: CreateAssignmentFragment) {
        createAssignmentFragment.vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SectionActionListener(app.dataManager, fragment.requireActivity() as BaseActivity) as T
        }
    }

    fun inject(paidFeesFragment: co.valmera.app.ui.tutor.feemanagement.paid.PaidFeesFragment) {
        co.valmera.app.ui.tutor.feemanagement.paid.PaidFeesFragmentMembersInjector.injectPresenter(
            paidFeesFragment, co.valmera.app.ui.tutor.feemanagement.paid.PaidFeesPresenterFactory.newInstance(
                app.dataManager, app.schedulerProvider, CompositeDisposable()
            )
        )
    }

    fun inject(attendanceCalendarFragment: attendance.AttendanceCalendarFragment) {
        attendance.CalendarMembersInjector.injectPresenter(
            attendanceCalendarFragment,
            attendance.CalendarPresenter_Factory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        )
    }

    /** The live class's people panel: its search view model. */
    fun injectReferralHandler(roomFragment: RoomFragment) {
        roomFragment.vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LocalParticipantSearchViewModel(
                app, app.dataManager, fragment.requireActivity() as BaseActivity
            ) as T
        }
    }
}
