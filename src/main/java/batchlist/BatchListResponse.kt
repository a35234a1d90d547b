package batchlist

import com.google.gson.JsonObject

/** A page of the user's batches, as the server sent it. */
data class BatchListResponse(val response: JsonObject)
