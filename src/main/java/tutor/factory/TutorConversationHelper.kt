package tutor.factory

import co.valmera.app.data.DataManager
import co.valmera.app.ui.base.BaseActivity

/** What TutorConversationServiceFactory builds for a screen; nothing in the tree calls it. */
class TutorConversationHelper(val view: BaseActivity, dataManager: DataManager)
