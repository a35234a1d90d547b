package co.valmera.app.data.model.enquiry

import com.google.gson.annotations.SerializedName

/** The answer to adding or assigning enquiries: the enquiries as the server stored them. */
data class EnquiryResponse(@SerializedName("data") val data: EnquiryList?)

data class EnquiryList(@SerializedName("list") val list: ArrayList<Enquiry>?)

/** A tutor of the institute that an enquiry can be assigned to. */
data class TutorModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("mobile") val mobile: String? = null
)

data class TutorListResponse(@SerializedName("data") val data: TutorList?)

data class TutorList(@SerializedName("list") val list: ArrayList<TutorModel>?)
