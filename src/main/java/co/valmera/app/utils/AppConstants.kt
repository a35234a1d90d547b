package co.valmera.app.utils

object AppConstants {
    enum class LoggedInMode(val type: Int) { MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1) }
    enum class UserType(val value: Int) { TUTOR(1), STUDENT(2), PARENT(3), GUEST(4) }
    enum class YesNoFlag(val value: Int) { NO(0), YES(1) }
}
