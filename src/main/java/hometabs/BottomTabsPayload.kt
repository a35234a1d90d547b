package hometabs

import co.valmera.app.data.model.tabs.BottomTabsResponse

/** The server's tabs response, and whether it came from the cache rather than the server. */
data class BottomTabsPayload(val response: BottomTabsResponse, val isCached: Boolean = false)
