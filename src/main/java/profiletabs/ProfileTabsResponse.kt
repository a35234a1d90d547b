package profiletabs

import com.google.gson.JsonObject

/** The tabs of a profile screen, as the server sent them. */
data class ProfileTabsResponse(val response: JsonObject)
