package instalments

import co.valmera.app.data.DataManager
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/**
 * Loads a student's fee summary and instalments for the Payments tab, sends fee reminders and
 * asks for an EzCred loan lead. Who is signed in (tutor, parent, premium) decides the tab's actions.
 */
class PaymentsPresenter @Inject constructor(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) {

    var view: PaymentsView? = null

    fun onAttach(view: PaymentsView) {
        this.view = view
    }

    fun onDetach() {
        compositeDisposable.clear()
        view = null
    }

    val isCurrentUserTutor: Boolean
        get() = dataManager.currentUserType == AppConstants.UserType.TUTOR.value

    val isCurrentUserParent: Boolean
        get() = dataManager.currentUserType == AppConstants.UserType.PARENT.value

    val isTutorPremium: Boolean
        get() = dataManager.isTutorPremium

    /** Whether the tutor's premium plan is still running (a lapsed plan is asked to upgrade). */
    val isTutorPremiumStatus: Boolean
        get() = dataManager.isTutorPremiumStatus

    fun getCurrentCaretakerId(): Int = dataManager.currentCaretakerId

    fun getPermissionEnums(vararg permissions: String): Array<String> = arrayOf(*permissions)

    /** The student's fee summary and instalments of the tab's category (the student's or a ward's). */
    fun fetchPayments(userId: Int, tabCategory: Int) {
        view?.showRefreshing()
        compositeDisposable.add(dataManager.getStudentPayments(dataManager.accessToken, userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val view = view ?: return@subscribe
                view.hideRefreshing()
                val data = response.data?.responseData
                val instalments = data?.instalmentData
                if (instalments == null || (instalments.dueInstalments.isNullOrEmpty()
                            && instalments.upcomingInstalments.isNullOrEmpty()
                            && instalments.paidInstalments.isNullOrEmpty())) {
                    view.showEmptyState()
                } else {
                    view.showPayments(data)
                }
            }, { error ->
                val view = view ?: return@subscribe
                view.hideRefreshing()
                view.showMessage(error.message)
            }))
    }

    /** Reminds the student (and parents) of an unpaid instalment, from the tutor or caretaker. */
    fun sendReminder(userFeeId: Int, transactionId: Int, caretakerId: Int) {
        val body = JsonObject()
        body.addProperty("userFeeId", userFeeId)
        body.addProperty("transactionId", transactionId)
        body.addProperty("caretakerId", caretakerId)
        compositeDisposable.add(dataManager.sendFeeReminder(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> view?.showMessage(response.message) },
                { error -> view?.showMessage(error.message) }))
    }

    /** Asks for an EzCred loan to pay an instalment; the lender follows the lead up. */
    fun createLeadApi(transactionId: Int) {
        val body = JsonObject()
        body.addProperty("transactionId", transactionId)
        compositeDisposable.add(dataManager.createEzCredLead(dataManager.accessToken, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ response -> view?.showMessage(response.message) },
                { error -> view?.showMessage(error.message) }))
    }
}
