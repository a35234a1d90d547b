package co.valmera.app.ui.tutor.testdetails

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import io.reactivex.disposables.CompositeDisposable

/**
 * The results of a test (param_test) in its batch, as the server gives them to the viewer: each
 * student's marks, else "Attempted" or "Absent" (a student gets their own row).
 */
open class TestPerformanceActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        val test = intent.getParcelableExtra<TestBaseModel>("param_test")
        findViewById<TextView>(R.id.tests_title).text = test?.testName
        val schedulers = ValmeraApplication.instance.schedulerProvider
        disposables.add(dataManager.getTestResults(dataManager.accessToken, test?.batchTestId ?: -1)
            .subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({ response ->
                val data = response.getAsJsonObject("data")
                findViewById<TextView>(R.id.tests_message).text = data.getAsJsonArray("results").joinToString("\n") {
                    val row = it.asJsonObject
                    getString(R.string.test_result_row, row.get("name")?.asString.orEmpty(), when {
                        row.has("scoredMarks") -> listOfNotNull(row.get("scoredMarks"), data.get("maxMarks")).joinToString("/") { marks -> marks.asString }
                        row.get("attempted").asBoolean -> getString(R.string.test_attempted)
                        else -> getString(R.string.absent)
                    })
                }
            }, { showError(ApiException(it).message) }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
