package hometabs

/** The home screen's tabs, or the message of the call that failed to bring them. */
sealed class BottomTabsResult {
    data class Success(val tabs: List<HomeTab>, val isReviewer: Int?) : BottomTabsResult()
    data class Error(val message: String?) : BottomTabsResult()
}
