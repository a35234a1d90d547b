package testlist

import co.valmera.app.data.model.base.TestBaseModel

/** What a test row tells its screen: a tap on the row or on its attempt button. */
interface InteractionListener {
    fun isCurrentUserStudent(): Boolean

    fun onTestClicked(test: TestBaseModel)

    fun onAttemptTestClicked(test: TestBaseModel)
}
