package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * A test given to a batch: what it is (online, offline, practice), when it runs, its attempts
 * and, while it is being made, its subject, chapter and topic.
 */
open class TestBaseModel : Parcelable, Cloneable {

    @SerializedName("batchTestId")
    var batchTestId: Int = 0
    @SerializedName("testName")
    var testName: String? = null
    @SerializedName("tutorName")
    var tutorName: String? = null
    @SerializedName("testType")
    var testType: Int = 0
    @SerializedName("onlineTestType")
    var onlineTestType: Int = 0
    @SerializedName("startTime")
    var startTime: String? = null
    @SerializedName("endTime")
    var endTime: String? = null
    /** A TestDateType ordinal. */
    @SerializedName("testDateType")
    val testDateType: Int = 0
    /** Attempts left; -1 is unlimited. */
    @SerializedName("numberOfAttempts")
    var numberOfAttempts: Long = 0
    @SerializedName("isAttempted")
    val isAttempted: Int? = null
    @SerializedName("attemptDeeplink")
    val attemptDeeplink: DeeplinkModel? = null
    @SerializedName("peerEnabledForOrg")
    val peerEnabledForOrg: Int? = null
    @SerializedName("batchId")
    var batchId: Int = 0
    @SerializedName("subjectId")
    var subjectId: Int = 0
    @SerializedName("chapterId")
    var chapterId: Int = 0
    @SerializedName("chapterName")
    var chapterName: String? = null

    enum class TestDateType { UpComing, OnGoing, Completed }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TestBaseModel> {
            override fun createFromParcel(source: Parcel): TestBaseModel =
                Gson().fromJson(source.readString(), TestBaseModel::class.java)

            override fun newArray(size: Int): Array<TestBaseModel?> = arrayOfNulls(size)
        }
    }
}
