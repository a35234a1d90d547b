/*
 * Shows a leaderboard of live-session participants and a header that a student can close. The view
 * model is scoped to the host activity, so the participant list and mic state are shared with
 * other screens of that activity. The view model must be set in onCreate before onCreateView runs,
 * because building the list adapter reads the current user from it.
 */
package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.liveclass.participants.LeaderboardAdapter
import app.liveclass.viewmodel.LiveSessionViewModel
import app.ui.binding.LiveSessionFragmentBinding
import co.valmera.app.R

class LiveSessionFragment : Fragment() {

    private lateinit var binding: LiveSessionFragmentBinding
    private lateinit var mLiveSessionViewModel: LiveSessionViewModel
    /**
     * Lazy so it is built only after onCreate has set the view model; the current user's id is
     * passed as a string.
     */
    private val adapter by lazy { LeaderboardAdapter(mLiveSessionViewModel.currentUser.id.toString()) }

    companion object {
        private val TAG = LiveSessionFragment::class.java.simpleName

        fun newInstance() = LiveSessionFragment()
    }

    private fun setupRecyclerView() {
        // The close button joins the session rather than only hiding the panel.
        binding.closeButton.setOnClickListener { joinSession() }
        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = adapter
    }

    private fun joinSession() {
        // Marks this fragment as active using its simple class name.
        mLiveSessionViewModel.setActiveTag(TAG)
        if (isAdded) mLiveSessionViewModel.setMicOn(false)
    }

    private fun observeViewModel() {
        mLiveSessionViewModel.participantsLive.observe(viewLifecycleOwner, {
            // Null or empty lists are skipped, so the last shown leaderboard stays on screen.
            if (!it.isNullOrEmpty()) adapter.updateList(it)
        })
        mLiveSessionViewModel.micMutedLive.observe(viewLifecycleOwner, {
            // Tutors never see the header change; only students react to the mic state.
            if (isAdded && !mLiveSessionViewModel.isTutor) {
                if (it) {
                    binding.closeButton.visibility = View.GONE
                    binding.headerView.visibility = View.GONE
                    binding.headerDivider.visibility = View.GONE
                    binding.contentLayout.setBackgroundResource(0)
                    binding.contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                } else {
                    binding.closeButton.visibility = View.VISIBLE
                    binding.headerView.visibility = View.VISIBLE
                    binding.headerDivider.visibility = View.VISIBLE
                    // Both branches end with a white background.
                    binding.contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = LiveSessionFragmentBinding.inflate(inflater, container, false)
        setupRecyclerView()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets the same instance.
        mLiveSessionViewModel = ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }
}
