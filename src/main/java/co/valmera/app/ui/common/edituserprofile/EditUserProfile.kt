package co.valmera.app.ui.common.edituserprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import co.valmera.app.R
import app.ui.binding.EditProfileBinding
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Edits one section of a profile's Info tab: a field for each value the viewer may edit (personal
 * and bank details in the profile form, `EditProfileBinding`). Saving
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
        val typed = model.subSections.orEmpty().withIndex()
            .filter { it.value.isValueEditable == AppConstants.YesNoFlag.YES.value && it.value.type !in NOT_TYPED }
        val form = if (typed.isNotEmpty() && typed.all { it.value.key in PERSONAL || it.value.key in BANK }) {
            EditProfileBinding.inflate(layoutInflater).also { bindProfile(it, model, typed) }.root
        } else {
            LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.also { form ->
                form.addView(TextView(this).apply { text = model.sectionNameToShow ?: model.sectionName; textSize = 18f })
                typed.forEach { (index, field) ->
                    form.addView(TextView(this).apply { text = field.subSectionName })
                    inputs[index] = EditText(this).apply { setText(field.value) }.also { form.addView(it) }
                }
            }
        }
        form.addView(Button(this).apply {
            text = getString(R.string.profile_save)
            setOnClickListener { save(model) }
        })
        setContentView(ScrollView(this).apply { addView(form) })
    }

    /**
     * A section of personal details (name, about; e-mail and mobile shown, not typed) or of bank
     * details: the profile form, with the part of its fields shown.
     */
    private fun bindProfile(profile: EditProfileBinding, model: InfoAdapterModel, typed: List<IndexedValue<InfoItemModel>>) {
        profile.toolbar.title = model.sectionNameToShow ?: model.sectionName
        val editable = mapOf(
            "name" to profile.etName, "about" to profile.etBio, "beneficiary_name" to profile.etBeneficiaryName,
            "account_number" to profile.etAccountNo, "ifscCode" to profile.etIfscCode
        )
        val shown = mapOf("email" to profile.tvEmail, "mobile" to profile.tvMobileNo)
        (editable.values + shown.values).forEach { it.visibility = View.GONE }
        profile.ivDp.visibility = View.GONE
        profile.tvChangeDp.visibility = View.GONE
        profile.layoutPersonalDetails.visibility = if (typed.any { it.value.key in PERSONAL }) View.VISIBLE else View.GONE
        profile.llBankDetails.visibility = if (typed.any { it.value.key in BANK }) View.VISIBLE else View.GONE
        typed.forEach { (index, field) ->
            shown[field.key]?.apply { text = field.value; visibility = View.VISIBLE }
            editable[field.key]?.apply { setText(field.value); visibility = View.VISIBLE }?.also { inputs[index] = it }
        }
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
        /** The keys of the profile form's personal and bank details. */
        private val PERSONAL = setOf("name", "about", "email", "mobile")
        private val BANK = setOf("beneficiary_name", "account_number", "ifscCode")

        private val NOT_TYPED = setOf(
            AppConstants.InfoFieldType.DOCUMENT_UPLOAD.value, AppConstants.InfoFieldType.PARENT.value,
            AppConstants.InfoFieldType.STUDENT.value
        )
    }
}
