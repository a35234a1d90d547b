package co.valmera.app.ui.tutor.batchdetails.homework.selectStudent

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable

/**
 * Chooses the students of a batch (EXTRA_BATCH_CODE) an assignment is for. With "Select all" on,
 * the choice is all students but those unticked (EXTRA_UNSELECTED_ITEMS); with it off, only those
 * ticked (EXTRA_SELECTED_ITEMS). Starts from the caller's choice and gives it back with RESULT_OK
 * on Done.
 */
class SelectHomeworkStudentActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private var allSelected = true
    private var selected = ArrayList<Int>()
    private var unselected = ArrayList<Int>()
    private val boxes = LinkedHashMap<Int, CheckBox>()
    private lateinit var selectAll: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_homework_student)
        allSelected = intent.getBooleanExtra("EXTRA_IS_ALL_SELECTED", true)
        intent.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS")?.let { selected = ArrayList(it) }
        intent.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS")?.let { unselected = ArrayList(it) }
        selectAll = findViewById(R.id.cb_select_all)
        selectAll.isChecked = allSelected
        selectAll.setOnClickListener {
            allSelected = selectAll.isChecked
            selected.clear()
            unselected.clear()
            boxes.values.forEach { it.isChecked = allSelected }
        }
        findViewById<Button>(R.id.btn_done).setOnClickListener { finishWithChoice() }
        loadStudents()
    }

    private fun loadStudents() {
        val app = ValmeraApplication.instance
        val dataManager = app.dataManager
        val total = intent.getIntExtra("EXTRA_TOTAL_STUDENTS_COUNT", 0)
        disposables.add(
            dataManager.getBatchStudents(dataManager.accessToken, intent.getStringExtra("EXTRA_BATCH_CODE").orEmpty(),
                AppConstants.YesNoFlag.YES.value, AppConstants.ClassStatus.CURRENT.value, maxOf(total, 20), 0, null)
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({ response ->
                    val list = findViewById<LinearLayout>(R.id.ll_students)
                    response.studentsList?.students?.forEach { student ->
                        val box = CheckBox(this)
                        box.text = student.name
                        box.isChecked = if (allSelected) student.studentId !in unselected else student.studentId in selected
                        box.setOnClickListener { onStudentTicked(student.studentId, box.isChecked) }
                        boxes[student.studentId] = box
                        list.addView(box)
                    }
                }, { error -> showError(error.message) })
        )
    }

    private fun onStudentTicked(studentId: Int, ticked: Boolean) {
        val list = if (allSelected) unselected else selected
        if (ticked == allSelected) list.remove(studentId) else if (studentId !in list) list.add(studentId)
    }

    private fun finishWithChoice() {
        setResult(RESULT_OK, Intent()
            .putExtra("EXTRA_IS_ALL_SELECTED", allSelected)
            .putIntegerArrayListExtra("EXTRA_SELECTED_ITEMS", selected)
            .putIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS", unselected))
        finish()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
