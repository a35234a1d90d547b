/*
 * Presenter that loads a coupon's users page by page through a GraphQL request sent by
 * DataManager.fetchStudentDetails. showStatus builds the request body from the current offset and
 * page size, runs it on the io scheduler and handles the result on the ui scheduler. There it
 * shows the first error message, or advances paging and hands the response to the view. The
 * loading and more-pages flags are kept as state for the view to read.
 */
package coupon

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BasePresenter
import com.google.gson.JsonObject
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CouponStudentPresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<CouponStudentView>(dataManager, schedulerProvider, compositeDisposable), CouponView{

    private var offset = 0
    private var loading = false
    /**
     * Asks for the coupon's name, type, user count and a limit/offset page of its users. The
     * trailing mapper block returns a null coupon when the user has none.
     */
    private var query =
        "query (\$token: String!, \$code:String,\$limit : Int,\$offset : Int ){\n  withAuth(token: \$token) {\n    user {\n     coupon(code:\$code){\n      name\n      couponType\n      userCount\n      users(limit:\$limit,offset:\$offset){\n        id\n        name\n        mobile\n        imageUrl\n      }}}}}\n\nmapper<safejs-\nif(!data.withAuth.user.coupon){\nreturn {data:{coupon:null}} }\nreturn {data: {coupon: data.withAuth.user.coupon}} -js>"
    private var pageSize = 20
    private var hasMorePages: Boolean = true

    /**
     * Reads offset at call time, so paging has to be reset before the body is built.
     */
    private fun buildRequestBody(code: String?): JsonObject {
        val graphApiPost = JsonObject()
        val variables = JsonObject()

        variables.addProperty("token", dataManager.accessToken)
        variables.addProperty("offset", offset)
        variables.addProperty("limit", pageSize)
        variables.addProperty("code", code)

        graphApiPost.add("variables", variables)
        graphApiPost.addProperty("query", query)

        return graphApiPost
    }
    private fun resetPaging() {
        offset = 0
        setHasMorePages(true)
    }
    fun setHasMorePages(hasMorePages: Boolean) {
        this.hasMorePages = hasMorePages
    }
    override fun isLoading(): Boolean {
        return loading
    }
    fun setLoading(loading : Boolean) {
        this.loading = loading
    }
    /**
     * Reports hasMorePages.
     */
    override fun isEmpty(): Boolean {
        return hasMorePages
    }
    override fun showStatus(reset: Boolean, code: String?) {
        // With no view attached, nothing is requested and the loading flag stays unchanged.
        if (!isViewAttached)
            return

        mvpView?.showLoading()

        setLoading(true)

        // This reset runs before buildRequestBody, so a reset request goes out with offset 0.
        if (reset) {
            resetPaging()
        }

        compositeDisposable.add(dataManager.fetchStudentDetails(buildRequestBody(code))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe( { studentDetails ->
                if (!isViewAttached){
                    return@subscribe
                }
                mvpView?.hideLoading()
                setLoading(false)


                // Stops only when the first error message was actually shown
                studentDetails?.errors?.let {
                    it[0].message?.let { it1 ->
                        mvpView?.showMessage(it1)
                    }?.let {
                        return@subscribe
                    }
                }



                    // A page of 20 users moves the offset to 20 and keeps more pages. A page of 7
                    // stops paging with the offset unchanged. A missing users list changes
                    // neither.
                    studentDetails?.data?.coupon?.users?.let {
                        if (it.size < pageSize) {
                            setHasMorePages(false)
                        } else {
                            setHasMorePages(true)
                            offset += pageSize
                        }
                    }

                // Also reached when errors exist but the first one has no message.
                mvpView?.showCoupon(reset, studentDetails)
            }, {error ->
                if (!isViewAttached) {
                    return@subscribe
                }
                mvpView?.hideLoading()
                setLoading(false)
                // Falls back to the error's string form when it has no message.
                mvpView?.showMessage(error.message ?: error.toString())
            })
        )
    }
}
