package co.valmera.app.ui.common.customgrading

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.grading.CustomGradingActivityInjector
import app.grading.CustomGradingPresenter
import app.grading.CustomGradingPresenterFactory
import app.grading.CustomGradingView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.gradingSetting.GradingSetting
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Provider

/** The organisation's custom grading: each grade with its range of percentage marks. */
class CustomGradingActivity : BaseActivity(), CustomGradingView {

    @JvmField
    var customGradingView: CustomGradingView? = null

    private lateinit var presenter: CustomGradingPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).setText(R.string.custom_grading)
        val app = application as ValmeraApplication
        presenter = CustomGradingPresenterFactory.create(
            Provider { app.dataManager }, Provider { app.schedulerProvider }, Provider { CompositeDisposable() }
        ).get()
        CustomGradingActivityInjector.injectView(this, this)
        presenter.onAttach(customGradingView!!)
        registerCallbacks(object : BaseCallbacks {
            override fun onAuthTokenRefresh(bundle: Bundle?, tag: String?) = presenter.onAuthTokenRefresh(bundle, tag)
        })
        presenter.fetchCustomGrading()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showLoading() {
        findViewById<View>(R.id.tests_progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.tests_progress).visibility = View.GONE
    }

    override fun showGradingResponse(response: JsonObject) {
        val grading = Gson().fromJson(response.get("data"), GradingSetting::class.java)
        findViewById<TextView>(R.id.tests_message).text = grading?.grades.orEmpty().joinToString("\n") {
            getString(R.string.grade_row, it.name.orEmpty(), trim(it.min), trim(it.max))
        }
    }

    private fun trim(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    companion object {
        const val SCREEN = "CUSTOM_GRADING"
    }
}
