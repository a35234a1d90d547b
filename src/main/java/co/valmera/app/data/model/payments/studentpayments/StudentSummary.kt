package co.valmera.app.data.model.payments.studentpayments

import com.google.gson.annotations.SerializedName

/** A student's fee totals: what all their fees come to, what is paid and what is still due. */
data class StudentSummary(
    @SerializedName("totalAmount") val totalAmount: Double? = null,
    @SerializedName("paidAmount") val paidAmount: Double? = null,
    @SerializedName("dueAmount") val dueAmount: Double? = null
)
