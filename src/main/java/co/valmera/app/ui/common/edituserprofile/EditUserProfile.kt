package co.valmera.app.ui.common.edituserprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Edits one section of a profile's Info tab: a field for each value the viewer may edit. Saving
 * sends the section's new values to the server, then hands the section back (RESULT_OK) with its
 * position, as the Info tab reads them.
 */
class EditUserProfile : BaseActivity() {

    private val disposables = CompositeDisposable()
    private val inputs = LinkedHashMap<Int, EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val model = intent.getBundleExtra(ArgKeys.dataKey)?.getParcelable<InfoAdapterModel>(ArgKeys.dataKey)
        if (model == null) {
            finish()
            return
        }
        val form = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        form.addView(TextView(this).apply { text = model.sectionNameToShow ?: model.sectionName; textSize = 18f })
        model.subSections.orEmpty().forEachIndexed { index, field ->
            if (field.isValueEditable == AppConstants.YesNoFlag.YES.value && field.type !in NOT_TYPED) {
                form.addView(TextView(this).apply { text = field.subSectionName })
                inputs[index] = EditText(this).apply { setText(field.value) }.also { form.addView(it) }
            }
        }
        form.addView(Button(this).apply {
            text = getString(R.string.profile_save)
            setOnClickListener { save(model) }
        })
        setContentView(ScrollView(this).apply { addView(form) })
    }

    private fun save(model: InfoAdapterModel) {
        val fields = JsonObject()
        val subSections = model.subSections ?: arrayListOf()
        val edited = ArrayList(subSections.mapIndexed { index, field ->
            inputs[index]?.let { input ->
                val value = input.text.toString().trim()
                fields.addProperty(field.key ?: field.subSectionName ?: field.id.toString(), value)
                field.copy(value = value)
            } ?: field
        })
        val body = JsonObject().apply {
            addProperty("userId", intent.getIntExtra(ArgKeys.userIdKey, -1))
            addProperty("sectionId", model.sectionId)
            add("fields", fields)
        }
        disposables.add(dataManager.updateProfileInfo(dataManager.accessToken, body)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                val result = model.copy(subSections = edited)
                setResult(Activity.RESULT_OK, Intent()
                    .putExtra(ArgKeys.dataKey, Bundle().apply { putParcelable(ArgKeys.dataKey, result) })
                    .putExtra(ArgKeys.positionKey, intent.getIntExtra(ArgKeys.positionKey, -1)))
                finish()
            }, { showError(co.valmera.app.ui.base.ApiException(it).message) }))
    }

    private val schedulers get() = co.valmera.app.ValmeraApplication.instance.schedulerProvider

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    /** The extras the screen is started with and answers with. */
    object ArgKeys {
        const val dataKey = "EXTRA_SECTION"
        const val userIdKey = "EXTRA_USER_ID"
        const val positionKey = "EXTRA_POSITION"
    }

    companion object {
        /** Fields that are not typed in: documents are uploaded, people are added elsewhere. */
        private val NOT_TYPED = setOf(
            AppConstants.InfoFieldType.DOCUMENT_UPLOAD.value, AppConstants.InfoFieldType.PARENT.value,
            AppConstants.InfoFieldType.STUDENT.value
        )
    }
}
