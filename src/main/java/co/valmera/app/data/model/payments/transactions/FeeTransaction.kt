package co.valmera.app.data.model.payments.transactions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** A fee payment received: which instalment of which fee, from whom, how and when. */
data class FeeTransaction(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("userFeeId") val userFeeId: Int = -1,
    @SerializedName("transactionName") val transactionName: String? = null,
    @SerializedName("instalmentNumber") val instalmentNumber: Int = 0,
    @SerializedName("discountedAmount") val discountedAmount: Double? = null,
    @SerializedName("taxType") val taxType: Int? = null,
    @SerializedName("taxValue") val taxValue: Double? = null,
    @SerializedName("paymentMode") val paymentMode: String? = null,
    @SerializedName("receiptDate") val receiptDate: String? = null,
    @SerializedName("receiptUrl") val receiptUrl: String? = null,
    @SerializedName("remarks") val remarks: String? = null,
    @SerializedName("student") val student: FeeStudent? = null,
    @SerializedName("dueDate") val dueDate: String? = null,
    @SerializedName("isPaid") val isPaid: Int? = null,
    @SerializedName("isActive") val isActive: Int? = null,
    @SerializedName("ezEMIActive") val ezEMIActive: Int? = null
) : Parcelable {

    // Parcelled as its JSON, the form it comes from the server in.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FeeTransaction> {
        override fun createFromParcel(parcel: Parcel): FeeTransaction =
            Gson().fromJson(parcel.readString(), FeeTransaction::class.java)

        override fun newArray(size: Int): Array<FeeTransaction?> = arrayOfNulls(size)
    }
}

data class FeeStudent(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null
)

data class FeeTransactionModel(@SerializedName("data") val data: FeeTransactionList?) {
    val transactionList: ArrayList<FeeTransaction>
        get() = data?.transactions ?: ArrayList()
}

data class FeeTransactionList(@SerializedName("transactions") val transactions: ArrayList<FeeTransaction>?)

/** Totals of the paid fees that a filter selects: all, in cash and by card or online. */
data class PaidSummaryModel(@SerializedName("data") val paidSummary: PaidSummary?)

data class PaidSummary(
    @SerializedName("totalAmount") val totalAmount: Double = 0.0,
    @SerializedName("cashAmount") val cashAmount: Double = 0.0,
    @SerializedName("cardAmount") val cardAmount: Double = 0.0,
    @SerializedName("count") val count: Int = 0
)
