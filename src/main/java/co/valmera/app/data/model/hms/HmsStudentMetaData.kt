package co.valmera.app.data.model.hms

/**
 * A student's peer metadata; handraiseStatus is one of HR_REQ, HR_ACC, HR_REQ_REJ,
 * HR_REQ_WITHDRAW, HR_REQ_ACC_WITHDRAW or HANDRAISE_DISABLED.
 */
data class HmsStudentMetaData(
    val handraiseStatus: String? = null,
    val mic: String? = null,
    val camera: String? = null,
    val platform: String? = "android"
)
