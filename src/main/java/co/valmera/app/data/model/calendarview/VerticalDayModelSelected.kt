package co.valmera.app.data.model.calendarview

/** A day of the date strip: short day name, day of month, the date "yyyy-MM-dd", and whether it has classes. */
data class VerticalDayModelSelected(
    val dayName: String?,
    val dayOfMonth: Int,
    val date: String?,
    var isSelected: Boolean
)
