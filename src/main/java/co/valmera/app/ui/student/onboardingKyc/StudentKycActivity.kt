package co.valmera.app.ui.student.onboardingKyc

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.liveclass.viewmodel.LiveClassSurveyViewModel
import app.ui.binding.StudentKycBinding
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.liveClasses.LiveClassSurvey
import co.valmera.app.data.model.liveClasses.LiveClassSurveyQuestionModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.ResourceStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The student's onboarding questions (deeplink STUDENT_KYC, from the onboarding card): the
 * server's onboarding survey (survey type 1; the live class's are 2) in `StudentKycBinding`, an
 * answer field per question; Done sends the answers through `LiveClassSurveyViewModel`. A plain
 * host: the app's onboarding screens are not in the tree.
 */
class StudentKycActivity : BaseActivity() {

    private lateinit var binding: StudentKycBinding

    private val surveyViewModel: LiveClassSurveyViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LiveClassSurveyViewModel(
                dataManager, compositeDisposable, ValmeraApplication.instance.schedulerProvider, this@StudentKycActivity
            ) as T
        })[LiveClassSurveyViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StudentKycBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.llBack.setOnClickListener { finish() }
        binding.tvSubTitle.visibility = View.GONE
        binding.rvQuestions.layoutManager = LinearLayoutManager(this)
        surveyViewModel.getSubmitState().observe(this) { state ->
            when (state.status) {
                ResourceStatus.SUCCESS -> {
                    showError(state.data?.message)
                    finish()
                }
                ResourceStatus.ERROR -> showError(state.exception?.message)
                else -> {}
            }
        }
        lifecycleScope.launch {
            val survey = runCatching {
                withContext(Dispatchers.IO) { dataManager.getLiveClassSurveys(dataManager.accessToken, ONBOARDING_SURVEY) }
            }.getOrNull()?.body()?.data?.surveyDataList?.firstOrNull()
            if (survey == null) {
                finish()
            } else {
                show(survey)
            }
        }
    }

    private fun show(survey: LiveClassSurvey) {
        binding.tvTitle.text = survey.title
        binding.rvQuestions.adapter = QuestionAdapter(survey.questions)
        binding.btnDone.setOnClickListener { surveyViewModel.submitSurvey(survey.id, survey.questions) }
    }

    /** A question and the field for its answer. */
    private class QuestionAdapter(val questions: List<LiveClassSurveyQuestionModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = questions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context))
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = holder.itemView as LinearLayout
            val question = questions[position]
            (row.getChildAt(0) as TextView).text = question.question
            // A new field per bind, so a recycled row's watcher writes no other question's answer.
            if (row.childCount > 1) row.removeViewAt(1)
            row.addView(EditText(row.context).apply {
                setText(question.answerText)
                doAfterTextChanged { question.answerText = it?.toString() }
            })
        }
    }

    companion object {
        const val SCREEN = "STUDENT_KYC"

        /** The server's survey type of the onboarding questions. */
        const val ONBOARDING_SURVEY = 1
    }
}
