package app.course.overview

/** The shipping address row of a course overview; visible shows its edit icon. */
data class OverviewAddressModel(val address: String?, val visible: Boolean)
