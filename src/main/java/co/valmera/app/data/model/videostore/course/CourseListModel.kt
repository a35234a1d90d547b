package co.valmera.app.data.model.videostore.course

import com.google.gson.annotations.SerializedName

/** A page of courses, as a course section loads it from its url. */
data class CourseListModel(@SerializedName("data") val courseList: CourseList = CourseList()) {

    data class CourseList(@SerializedName("courses") val courses: ArrayList<CourseBaseModel>? = null)
}
