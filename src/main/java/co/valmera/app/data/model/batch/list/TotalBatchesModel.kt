package co.valmera.app.data.model.batch.list

import com.google.gson.annotations.SerializedName

/** The batches of a tutor (or of a caretaker's tutor). */
data class TotalBatchesModel(@SerializedName("data") val totalBatches: TotalBatches?)

data class TotalBatches(@SerializedName("batchesList") val batchesList: ArrayList<BatchList>?)
