package testlist

import co.valmera.app.data.model.base.TestBaseModel

/** A batch's test list: a row's attempt button asks for the test's action. */
interface TestItemListener : InteractionListener {
    fun onTestAction(model: TestBaseModel)

    override fun onAttemptTestClicked(test: TestBaseModel) = onTestAction(test)
}
