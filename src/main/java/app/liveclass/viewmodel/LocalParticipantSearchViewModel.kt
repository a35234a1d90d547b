/*
 * Filters a participant list by a case-insensitive name match and exposes the result plus three
 * Boolean LiveData flags for a search screen. filterParticipants rebuilds the shared filtered list
 * in place, then sets emptyState and then filterDone, so observers of filterDone see a finished
 * list. updateSearchVisibility reads participants from LiveSessionChatManager rather than from the
 * list passed to filterParticipants. It relies on searchQuery having been stored by the last
 * filter call.
 */
package app.liveclass.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livechat.LiveSessionChatManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class LocalParticipantSearchViewModel @Inject constructor(
    application: Application, private val dataManager: DataManager, base: BaseActivity
) : AndroidViewModel(application), BaseCallbacks by base {

    private var searchQuery: String = ""

    /**
     * Returned by reference, so callers see later clears and refills; CopyOnWriteArrayList lets
     * them iterate while it changes.
     */
    private val filteredParticipants = CopyOnWriteArrayList<RoomParticipants>()

    private var filterDone = MutableLiveData<Boolean>()

    private var noResultsState = MutableLiveData<Boolean>()

    private var emptyState = MutableLiveData<Boolean>()

    fun getSearchQuery(): String {
        return searchQuery
    }

    fun getFilteredParticipants(): CopyOnWriteArrayList<RoomParticipants> {
        return filteredParticipants
    }

    fun getFilterDone(): LiveData<Boolean> {
        return filterDone
    }

    fun getEmptyState(): LiveData<Boolean> {
        return emptyState
    }

    fun getNoResultsState(): LiveData<Boolean> {
        return noResultsState
    }

    fun updateSearchVisibility() {
        val singlePerson = isSingleStudentList(LiveSessionChatManager.getInstance().participants)
        // True only for a single participant of userType 3 while the stored query is blank.
        noResultsState.value = singlePerson && searchQuery.isEmpty()
    }

    private fun isSingleStudentList(list: CopyOnWriteArrayList<RoomParticipants>): Boolean {
        // The size check short-circuits, so list[0] is not read on an empty list.
        return list.size == 1 && list[0].userType == 3
    }

    fun filterParticipants(query: String, participantsList: List<RoomParticipants>) {
        var query = query
        // Trimmed before it is stored, so "  ali " searches for "ali" and a query of only spaces
        // counts as empty.
        query = query.trim()
        searchQuery = query
        filteredParticipants.clear()
        if (query.isNotEmpty()) {
            val queryLower = query.lowercase()
            val filteredList: MutableList<RoomParticipants> = ArrayList()
            for (participant in participantsList) {
                if (participant.name?.lowercase()?.contains(queryLower) == true) filteredList.add(participant)
            }
            filteredParticipants.addAll(filteredList)
        } else {
            // A blank query shows every participant that was passed in.
            filteredParticipants.addAll(participantsList)
        }
        // True when nothing matches or when the input list was empty.
        emptyState.value = filteredParticipants.isEmpty()
        filterDone.value = true
    }
}
