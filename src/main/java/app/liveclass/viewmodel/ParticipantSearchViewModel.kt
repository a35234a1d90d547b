/*
 * Filters HMS room participants by a case-insensitive name substring for a search screen. Results
 * go into a shared CopyOnWriteArrayList, and progress is signalled through nullable Boolean
 * LiveData. The query is used untrimmed, and a blank query copies participants from
 * LiveChatManager instead of from the list argument. updateSearchVisibility combines the stored
 * searchQuery with LiveChatManager's participant list.
 */
package app.liveclass.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.livechat.LiveChatManager
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.antmedia.HMSRoomParticipants
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseCallbacks
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class ParticipantSearchViewModel @Inject constructor(
    application: Application, private val dataManager: DataManager, base: BaseActivity
) : AndroidViewModel(application), BaseCallbacks by base {

    private var searchQuery: String = ""

    private val filteredParticipants = CopyOnWriteArrayList<HMSRoomParticipants>()

    private var filterDone = MutableLiveData<Boolean?>()

    private var noResultsState = MutableLiveData<Boolean?>()

    private var emptyState = MutableLiveData<Boolean?>()

    fun getSearchQuery(): String {
        return searchQuery
    }

    fun getFilteredParticipants(): CopyOnWriteArrayList<HMSRoomParticipants> {
        return filteredParticipants
    }

    fun getFilterDone(): LiveData<Boolean?> {
        return filterDone
    }

    fun getEmptyState(): LiveData<Boolean?> {
        return emptyState
    }

    fun getNoResultsState(): LiveData<Boolean?> {
        return noResultsState
    }

    fun updateSearchVisibility() {
        val singlePerson = isSingleStudentList(LiveChatManager.getInstance().participants)
        noResultsState.value = singlePerson && searchQuery.isEmpty()
    }

    fun isSingleStudentList(list: CopyOnWriteArrayList<HMSRoomParticipants>): Boolean {
        return list.size == 1 && list[0].userType == 3
    }

    fun filterParticipants(query: String, participantsList: CopyOnWriteArrayList<HMSRoomParticipants>) {
        // Stored untrimmed, so a query of spaces is not empty and matches only names that contain
        // those spaces.
        searchQuery = query
        filteredParticipants.clear()
        if (query.isNotEmpty()) {
            for (participant in participantsList) {
                // Matches are appended straight to the shared list in input order; a participant
                // with a null name never matches.
                if (participant.name?.lowercase()?.contains(query.lowercase()) == true) filteredParticipants.add(participant)
            }
            emptyState.value = filteredParticipants.isEmpty()
        } else {
            // Forced to false for a blank query, even if LiveChatManager has no participants to
            // copy.
            emptyState.value = false
            filteredParticipants.addAll(LiveChatManager.getInstance().participants)
        }
        // Set last, once the list and emptyState are final.
        filterDone.value = true
    }
}
