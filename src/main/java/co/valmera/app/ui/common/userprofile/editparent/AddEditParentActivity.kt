package co.valmera.app.ui.common.userprofile.editparent

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/**
 * Adds a parent to a student (EXTRA_STUDENT_ID), or edits one (EXTRA_PARENT_ID, with the name,
 * number and e-mail to start from); answers RESULT_OK once the server has saved it.
 */
class AddEditParentActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private lateinit var nameInput: EditText
    private lateinit var mobileInput: EditText
    private lateinit var emailInput: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parentId = intent.getIntExtra("EXTRA_PARENT_ID", -1)
        nameInput = EditText(this).apply { hint = getString(R.string.profile_parent_name); setText(intent.getStringExtra("EXTRA_USER_NAME")) }
        mobileInput = EditText(this).apply {
            hint = getString(R.string.profile_parent_mobile)
            inputType = InputType.TYPE_CLASS_PHONE
            setText(intent.getStringExtra("EXTRA_USER_NUMBER"))
            // A parent who signed up keeps the number they sign in with.
            isEnabled = !intent.getBooleanExtra("SIGNED_UP_KEY", false)
        }
        emailInput = EditText(this).apply { hint = getString(R.string.profile_parent_email); setText(intent.getStringExtra("EXTRA_USER_EMAIL")) }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameInput)
            addView(mobileInput)
            addView(emailInput)
            addView(Button(context).apply {
                text = getString(if (parentId == -1) R.string.profile_add_parent else R.string.profile_save)
                setOnClickListener { save(parentId) }
            })
        }
        setContentView(form)
    }

    private fun save(parentId: Int) {
        val name = nameInput.text.toString().trim()
        val mobile = mobileInput.text.toString().trim()
        if (name.isEmpty() || mobile.isEmpty()) {
            showError(getString(R.string.profile_parent_required))
            return
        }
        val body = JsonObject().apply {
            addProperty("studentId", intent.getIntExtra("EXTRA_STUDENT_ID", -1))
            if (parentId != -1) addProperty("parentId", parentId)
            addProperty("name", name)
            addProperty("mobile", mobile)
            addProperty("email", emailInput.text.toString().trim())
        }
        val call = if (parentId == -1) dataManager.addParent(dataManager.accessToken, body)
        else dataManager.editParent(dataManager.accessToken, body)
        val schedulers = ValmeraApplication.instance.schedulerProvider
        disposables.add(call.subscribeOn(schedulers.io()).observeOn(schedulers.ui())
            .subscribe({
                setResult(Activity.RESULT_OK)
                finish()
            }, { showError(ApiException(it).message) }))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
