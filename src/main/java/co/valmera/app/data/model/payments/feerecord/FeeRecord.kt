package co.valmera.app.data.model.payments.feerecord

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A student's fee record (the fee its instalments belong to). */
class FeeRecord : Serializable {
    @SerializedName("id")
    var id: Int = -1
}
