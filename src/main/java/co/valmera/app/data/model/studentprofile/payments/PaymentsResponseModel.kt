package co.valmera.app.data.model.studentprofile.payments

import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import com.google.gson.annotations.SerializedName

/** The profile's Payments tab: the fee summary and the due, upcoming and paid instalments. */
data class PaymentsResponseModel(@SerializedName("data") val data: Data?) {

    data class Data(@SerializedName("responseData") val responseData: ResponseData?) {

        data class ResponseData(
            @SerializedName("summary") val summary: StudentSummary?,
            @SerializedName("instalmentData") val instalmentData: InstalmentData?
        )
    }

    data class InstalmentData(
        @SerializedName("dueInstalments") val dueInstalments: ArrayList<FeeTransaction>?,
        @SerializedName("upcomingInstalments") val upcomingInstalments: ArrayList<FeeTransaction>?,
        @SerializedName("paidInstalments") val paidInstalments: ArrayList<FeeTransaction>?
    )
}
