package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.liveclass.participants.RoomRVAdapter
import co.valmera.app.R
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity

/** The tutor's people list on the 100ms stack: who is in the room, with their hand raises (RoomRVAdapter). */
class HmsPeopleFragment : Fragment() {

    private val viewModel by lazy { (requireActivity() as HMSLiveClassActivity).viewModel }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.fragment_hms_people, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = RoomRVAdapter(
            viewModel.hmsParticipants(), true, false, childFragmentManager, viewModel::isBlockedUser,
            { id, position, name -> viewModel.updateBlockedUser(id, position, name); list.adapter?.notifyItemChanged(position) },
            viewModel::isHandRaiseLimitAvailable, viewModel::updateHandRaiseCounter
        )
        return list
    }

    companion object {
        fun newInstance() = HmsPeopleFragment()
    }
}
