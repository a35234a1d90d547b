package co.valmera.app.ui.tutor.createtest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.pelmevio.FreeTestBottomSheet
import app.pelmevio.FreeTestCallback
import app.pelmevio.TestDateTimeBottomSheet
import app.pelmevio.TestSaveBottomSheet
import app.tests.TestTopicsFragment
import chapters.ui.ChapterSelectionFragment
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Makes a test for a batch (param_batch_details): its name, attempts (FreeTestBottomSheet) and
 * start and end (TestDateTimeBottomSheet); once saved, TestSaveBottomSheet confirms, and the test
 * and its sharing data go back to the screen that opened this one. A chapter of the batch's subject
 * (ChapterSelectionFragment) and then one of its topics (TestTopicsFragment) can be picked; the
 * topic's name becomes the test's name.
 */
class CreateTestActivity : co.valmera.app.ui.base.BaseActivity(), FreeTestCallback, TestSaveBottomSheet.TestSaveCallback,
    ChapterSelectionFragment.ChapterSelectionListener, TestTopicsFragment.TopicSelectionListener {

    private var batch: BatchBaseModel? = null
    private var attemptsText = "1"
    private var startText: String? = null
    private var endText: String? = null
    private var startMillis = -1L
    private var endMillis = -1L
    private var createdTest: TestBaseModel? = null
    private var shareabilityData: AppSharingData? = null
    private var test = TestBaseModel()
    private var chapters: ArrayList<Selectable>? = null
    private var selectedChapter: Selectable? = null
    private var tutorTopics: ArrayList<*>? = null
    private var allTopics: ArrayList<*>? = null
    private var selectedTopic: Selectable? = null
    private var topicTabName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_test)
        batch = intent.getParcelableExtra("param_batch_details")
        findViewById<TextView>(R.id.tv_attempts).setOnClickListener {
            FreeTestBottomSheet(this, attemptsText).show(supportFragmentManager, "attempts")
        }
        val openTimes = { _: Any -> TestDateTimeBottomSheet(this, startText, endText).show(supportFragmentManager, "times") }
        findViewById<TextView>(R.id.tv_start).setOnClickListener(openTimes)
        findViewById<TextView>(R.id.tv_end).setOnClickListener(openTimes)
        findViewById<TextView>(R.id.btn_save_test).setOnClickListener { saveTest() }
        test.batchId = batch?.batchId ?: 0
        test.subjectId = batch?.subjectId ?: 0
        findViewById<TextView>(R.id.tv_chapter).setOnClickListener {
            showPicker(ChapterSelectionFragment.newInstance(test, chapters, selectedChapter))
        }
        findViewById<TextView>(R.id.tv_topic).setOnClickListener {
            if (selectedChapter == null) {
                showError(getString(R.string.text_select_chapterr))
            } else {
                showPicker(TestTopicsFragment.newInstance(test, tutorTopics, allTopics, selectedTopic, topicTabName))
            }
        }
        showRows()
    }

    private fun showRows() {
        findViewById<TextView>(R.id.tv_attempts).text = getString(R.string.attempts_row, attemptsText)
        findViewById<TextView>(R.id.tv_start).text = getString(R.string.starts_row, startText ?: getString(R.string.anytime))
        findViewById<TextView>(R.id.tv_end).text = getString(R.string.ends_row, endText.orEmpty())
        findViewById<TextView>(R.id.tv_chapter).text = getString(R.string.label_chapter_row, selectedChapter?.getItemName() ?: "")
        findViewById<TextView>(R.id.tv_topic).text = getString(R.string.label_topic_row, selectedTopic?.getItemName() ?: "")
    }

    override fun onAttemptsSaved(attempts: String) {
        attemptsText = attempts
        showRows()
    }

    override fun onStartDateTimeSelected(text: String, millis: Long) {
        startText = if (millis == -1L) null else text
        startMillis = millis
        showRows()
    }

    override fun onEndDateTimeSelected(text: String, millis: Long) {
        endText = if (millis == -1L) null else text
        endMillis = millis
        showRows()
    }

    private fun saveTest() {
        val name = findViewById<EditText>(R.id.et_test_name).text.toString().trim()
        if (name.isEmpty()) {
            findViewById<EditText>(R.id.et_test_name).error = getString(R.string.enter_test_name)
            return
        }
        val body = JsonObject().apply {
            addProperty("batchCode", batch?.batchCode)
            addProperty("testName", name)
            addProperty("testType", AppConstants.TestType.Online.value)
            // "Unlimited" (or anything not a number) is -1 attempts.
            addProperty("numberOfAttempts", attemptsText.toIntOrNull() ?: -1)
            addProperty("startTime", serverTime(if (startMillis == -1L) System.currentTimeMillis() else startMillis))
            if (endMillis != -1L) addProperty("endTime", serverTime(endMillis))
        }
        val app = application as ValmeraApplication
        compositeDisposable.add(
            app.dataManager.createTest(app.dataManager.accessToken, body)
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({
                    createdTest = it.data?.test
                    shareabilityData = it.data?.shareabilityData
                    TestSaveBottomSheet(this, false).show(supportFragmentManager, "saved")
                }, { handleError(it as? RetrofitException, null, API_CREATE_TEST) })
        )
    }

    override fun onConfirmed() {
        setResult(
            Activity.RESULT_OK,
            Intent().putExtra("param_test", createdTest).putExtra("PARAM_SHAREABILITY_DATA", shareabilityData)
        )
        finish()
    }

    private fun showPicker(fragment: androidx.fragment.app.Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.picker_container, fragment).commit()
    }

    override fun onChaptersSet(chapters: ArrayList<Selectable>?) {
        this.chapters = chapters
    }

    override fun onChapterSelected(selectedChapter: Selectable?) {
        // Another chapter has other topics: they are fetched again.
        if (selectedChapter?.getItemId() != this.selectedChapter?.getItemId()) {
            tutorTopics = null
            allTopics = null
            selectedTopic = null
        }
        this.selectedChapter = selectedChapter
    }

    override fun setTutorTopics(tutorTopics: ArrayList<*>?) {
        this.tutorTopics = tutorTopics
    }

    override fun setAllTopics(allTopics: ArrayList<*>?) {
        this.allTopics = allTopics
    }

    override fun onTabSelected(tabName: String?) {
        topicTabName = tabName
    }

    override fun onTopicSelected(topic: Selectable?) {
        selectedTopic = topic
        topic?.let { findViewById<EditText>(R.id.et_test_name).setText(it.getItemName()) }
    }

    /** Both pickers hand back the updated test last: the picker closes. */
    override fun onTestUpdated(test: TestBaseModel?) {
        test?.let { this.test = it }
        supportFragmentManager.findFragmentById(R.id.picker_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        showRows()
    }

    private fun serverTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))

    companion object {
        const val API_CREATE_TEST = "API_CREATE_TEST"
    }
}
