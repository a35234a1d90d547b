package co.valmera.app.ui.student.testdetails

import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity

/** A student's result in a test (param_test): the server gives a student their own row. */
class StudentTestPerformanceActivity : TestPerformanceActivity() {

    companion object {
        const val PARAM_IS_ATTEMPTED = "param_is_attempted"
    }
}
