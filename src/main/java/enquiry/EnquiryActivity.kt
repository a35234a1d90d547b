package enquiry

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.enquiry.Enquiry
import co.valmera.app.data.model.enquiry.TutorModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds an enquiry (deeplink ADD_ENQUIRY), or assigns the enquiries that the deeplink names
 * (ASSIGN_ENQUIRY, ids comma separated in paramOne) to a tutor picked from the institute's tutors.
 */
class EnquiryActivity : BaseActivity(), EnquiryContract.View {

    private lateinit var presenter: EnquiryPresenter
    private var enquiryIds: List<Int> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)
        val app = ValmeraApplication.instance
        presenter = EnquiryPresenter(app.dataManager, app.schedulerProvider, CompositeDisposable())
        presenter.onAttach(this)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        val assigning = deeplink?.screen == SCREEN_ASSIGN
        findViewById<View>(R.id.layout_add).visibility = if (assigning) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tv_assign_title).visibility = if (assigning) View.VISIBLE else View.GONE
        if (assigning) {
            enquiryIds = deeplink?.paramOne.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            presenter.fetchTutors()
        }
        findViewById<View>(R.id.btn_add).setOnClickListener {
            val enquiry = Enquiry(
                name = findViewById<EditText>(R.id.et_name).text.toString().trim(),
                mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim(),
                subject = findViewById<EditText>(R.id.et_subject).text.toString().trim()
            )
            presenter.addEnquiry(enquiry, presenter.getTutorId())
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showToast(messageId: Int) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun setTutors(tutors: ArrayList<TutorModel>?) {
        val container = findViewById<LinearLayout>(R.id.ll_tutors)
        container.removeAllViews()
        tutors.orEmpty().forEach { tutor ->
            container.addView(TextView(this).apply {
                text = tutor.name
                setPadding(0, 24, 0, 24)
                setOnClickListener { assign(tutor) }
            })
        }
    }

    private fun assign(tutor: TutorModel) {
        val body = JsonObject()
        body.add("enquiryIds", JsonArray().apply { enquiryIds.forEach { add(it) } })
        body.addProperty("assignedLead", tutor.id)
        presenter.assignEnquiry(body)
    }

    companion object {
        const val SCREEN_ADD = "ADD_ENQUIRY"
        const val SCREEN_ASSIGN = "ASSIGN_ENQUIRY"
    }
}
