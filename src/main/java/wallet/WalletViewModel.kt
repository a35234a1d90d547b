/*
 * Runs the wallet network calls for the screen and publishes each result as Resource states in
 * LiveData. Balance fetch, order creation and wallet recharge go through dataManager as Rx
 * streams, subscribed on io and delivered on ui. Order status is instead polled in a coroutine
 * loop that also drives progressLiveData. Rx subscriptions share compositeDisposable and
 * coroutines share job, and onCleared releases both. Errors from the balance and order calls are
 * forwarded through the BaseCallbacks methods to whichever activity is currently held in baseView.
 */
package wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.os.Bundle
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.wallet.WalletBalanceModel
import co.valmera.app.data.model.wallet.WalletOrderStatus
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import co.valmera.app.ui.base.Resource
import co.valmera.app.utils.AppConstants
import extensions.roundToLong
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.google.gson.JsonObject
import javax.inject.Inject

class WalletViewModel @Inject constructor(
    /** The screen now showing; a screen rebuilt after rotation sets itself here. */
    var baseView: BaseActivity,
    val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), BaseCallbacks {

    /**
     * Each result uses a private MutableLiveData that only this class writes, exposed as a
     * read-only LiveData getter.
     */
    private val walletBalanceData = MutableLiveData<Resource<WalletBalanceModel>>()
    val walletBalanceLiveData: LiveData<Resource<WalletBalanceModel>> get() = walletBalanceData

    /**
     * Pairs the amount sent in the request with the response data, so the observer gets the exact
     * amount that went to the server.
     */
    private val createOrderData = MutableLiveData<Resource<Pair<Long, Any?>>>()
    val createOrderLiveData: LiveData<Resource<Pair<Long, Any?>>> get() = createOrderData

    private val orderStatusData = MutableLiveData<Resource<WalletOrderStatus>>()
    val orderStatusLiveData: LiveData<Resource<WalletOrderStatus>> get() = orderStatusData

    /**
     * Percentage from 0 to 100 of the polling timeout that has elapsed. It is updated only while a
     * polled order is still pending.
     */
    private val progress = MutableLiveData<Int>()
    val progressLiveData: LiveData<Int> get() = progress

    private val rechargeData = MutableLiveData<Resource<BaseResponseModel>>()
    val rechargeLiveData: LiveData<Resource<BaseResponseModel>> get() = rechargeData

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the whole scope. The Main
     * dispatcher lets the polling loop set LiveData values directly.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    fun createOrder(availableCredits: Double, unitsRecharged: Double) {
        val amount = unitsRecharged.roundToLong(2)
        // postValue works from any thread; the success and error handlers below use value instead,
        // which is allowed because observeOn delivers them on the ui scheduler.
        createOrderData.postValue(Resource.loading())

        val observable = dataManager.walletCreateOrder(
            dataManager.accessToken,
            buildCreateOrderRequest(availableCredits, amount, unitsRecharged)
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(observable.subscribe({ response ->
            createOrderData.value = Resource.success(
                Pair(amount, response.data)
            )
        }, { throwable ->
            val exception = throwable as? RetrofitException
            // A throwable that is not a RetrofitException becomes null here, so handleError and
            // ApiException both receive null for it.
            handleError(exception, null, null)
            createOrderData.value = Resource.error(ApiException(exception))
        }))
    }

    fun buildCreateOrderRequest(
        availableCredits: Double,
        amount: Long,
        unitsRecharged: Double
    ) : JsonObject {
        // Channel is always 1 and the gateway is always the RAZORPAY constant; only the credits,
        // rounded amount and raw units vary per call.
        return JsonObject().apply {
            addProperty("availableCredits", availableCredits)
            addProperty("channel", 1)
            addProperty("amount", amount)
            addProperty("unitsRecharged", unitsRecharged)
            addProperty("gatewayCode", AppConstants.PaymentGateway.RAZORPAY.value)
        }
    }

    fun buildRechargeRequest(
        amount: Long,
        unitsRecharged: Long,
        channel: Int,
    ) : JsonObject {
        // Unlike the order request, channel comes from the caller, state and returnUrl are fixed
        // "N/A" text, and the gateway is the WALLET constant.
        return JsonObject().apply {
            addProperty("amount", amount)
            addProperty("channel", channel)
            addProperty("state", "N/A")
            addProperty("returnUrl", "N/A")
            addProperty("unitsRecharged", unitsRecharged)
            addProperty("gatewayCode", AppConstants.PaymentGateway.WALLET.value)
        }
    }

    fun fetchWalletBalance() {

        walletBalanceData.postValue(Resource.loading())

        val observable = dataManager.getWalletBalance(dataManager.accessToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(observable.subscribe({ response ->
            walletBalanceData.value = Resource.success(response.walletBalanceModel)
        }, { throwable ->
            val exception = throwable as? RetrofitException
            handleError(exception, null, null)
            walletBalanceData.value = Resource.error(ApiException(exception))
        }))
    }

    /**
     * With a 120000 ms timeout and a 10000 ms wait after each pending reply, the loop makes at
     * most about twelve requests, fewer if requests are slow.
     */
    fun pollOrderStatus(orderId: String) {
        orderStatusData.postValue(Resource.loading())

        val timeoutMillis = 120000L
        val retryDelayMillis = 10000L

        // Polls the order status until it is no longer pending or the timeout passes
        scope.launch {
            var lastStatus: WalletOrderStatus? = null
            val startTime = System.currentTimeMillis()
            var isDone = false

            while (System.currentTimeMillis() - startTime < timeoutMillis && !isDone) {
                try {
                    // The request runs on the IO dispatcher, and the coroutine then resumes on
                    // Main to update LiveData.
                    val response = withContext(Dispatchers.IO) {
                        dataManager.getWalletOrderStatus(dataManager.accessToken, orderId)
                    }

                    if (response.isSuccessful && response.body() != null) {
                        lastStatus = response.body()?.data
                        // Any non-pending value ends polling, including a null body data, because
                        // null status is not equal to PENDING and success(null) is posted.
                        if (lastStatus?.status != AppConstants.OrderStatus.PENDING.value) {
                            orderStatusData.postValue(Resource.success(lastStatus))
                            isDone = true
                        } else {
                            updateProgress(
                                startTime,
                                timeoutMillis
                            ) // This will also notify observers
                        }
                    } else {
                        // An HTTP error or empty body stops polling at once with a generic error;
                        // it is not retried.
                        orderStatusData.postValue(Resource.error(Exception("Error Occurred")))
                        isDone = true
                    }
                } catch (e: Exception) {
                    orderStatusData.postValue(Resource.error(Exception("Error Occurred")))
                    isDone = true
                }

                // Waits only when another pass will follow, so a finished poll returns without
                // delay.
                if (!isDone) delay(retryDelayMillis)
            }

            if (!isDone) {
                // On timeout the last pending status is posted as success, so observers must read
                // its status field to tell a timeout from a completed order.
                orderStatusData.postValue(Resource.success(lastStatus))
            }
        }
    }

    fun rechargeWallet(
        amount: Long,
        unitsRecharged: Long,
        channel: Int,
    ) {
        rechargeData.postValue(Resource.loading())

        val observable = dataManager.rechargeFromWallet(
            dataManager.accessToken,
            buildRechargeRequest(amount, unitsRecharged, channel)
        ).subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())

        compositeDisposable.add(observable.subscribe({ response ->
            rechargeData.postValue(Resource.success(response))
        }, {
            // The throwable is discarded and handleError is not called, so observers get an error
            // Resource with no exception.
            rechargeData.postValue(Resource.error(null))
        }))
    }

    private fun updateProgress(startTime: Long, totalTimeMillis: Long) {
        val elapsed = System.currentTimeMillis() - startTime
        // For example, 30000 ms elapsed of 120000 gives 0.25 × 100 = 25; coerceIn caps the value
        // at 100 once elapsed passes the total.
        val value = ((elapsed.toFloat() / totalTimeMillis) * 100).toInt().coerceIn(0, 100)
        progress.value = value
    }


    override fun onCleared() {
        super.onCleared()
        // Disposing stops all pending Rx calls, and cancelling job stops any running poll loop
        // before the ViewModel is dropped.
        compositeDisposable.dispose()
        job.cancel()
    }

    /**
     * All four BaseCallbacks methods delegate to baseView, so they act on whichever activity was
     * assigned last.
     */
    override fun handleError(exception: RetrofitException?, args: Bundle?, tag: String?) {
        baseView.handleError(exception, args, tag)
    }

    override fun doRetry(args: Bundle?, tag: String?) {
        baseView.doRetry(args, tag)
    }

    override fun onAuthTokenRefresh(args: Bundle?, tag: String?) {
        baseView.onAuthTokenRefresh(args, tag)
    }

    override fun getOrgDetails(isNtb2B: Boolean) {
        baseView.getOrgDetails(isNtb2B)
    }
}
