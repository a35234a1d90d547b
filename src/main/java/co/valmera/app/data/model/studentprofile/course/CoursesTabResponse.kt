package co.valmera.app.data.model.studentprofile.course

import com.google.gson.annotations.SerializedName

/** The Courses tab of a profile. */
data class CoursesTabResponse(@SerializedName("data") val data: Data?) {

    data class Data(@SerializedName("responseData") val responseData: ResponseData?) {

        data class ResponseData(@SerializedName("courses") val courses: ArrayList<CourseModel>?)
    }
}
