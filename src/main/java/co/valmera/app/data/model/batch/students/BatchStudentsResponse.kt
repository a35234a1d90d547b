package co.valmera.app.data.model.batch.students

import com.google.gson.annotations.SerializedName

/** A student of a batch. */
data class BatchStudent(
    @SerializedName("studentId") val studentId: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null
)

data class StudentsList(
    @SerializedName("students") val students: ArrayList<BatchStudent>?,
    @SerializedName("totalStudents") val totalStudents: Int? = null
)

/** One page of a batch's students. */
data class BatchStudentsResponse(@SerializedName("data") val studentsList: StudentsList?)
