package handraise

/**
 * A student's hand-raise state: requested, accepted, rejected, withdrawn (before or after it was
 * accepted), an accepted request rejected again, or hand raise turned off for the class.
 */
enum class HandRaiseState {
    HR_REQ, HR_ACC, HR_REQ_REJ, HR_REQ_WITHDRAW, HR_REQ_ACC_WITHDRAW, HR_REQ_ACC_REJ, HANDRAISE_DISABLED
}
