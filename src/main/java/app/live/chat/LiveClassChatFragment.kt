/*
 * Shows a chat list for an HMS live class: a LeaderboardAdapter filled from the view model's
 * messages LiveData, a close button, and a header whose visibility follows tutorVisibility. The
 * view model comes from the host HMSLiveClassActivity. Views are set up in onCreateView and
 * observers in onViewCreated, so the original container background is saved before any observer
 * replaces it.
 */
package app.live.chat

import app.liveclass.participants.LeaderboardAdapter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import databinding.FragmentLiveChatBinding
import app.liveclass.viewmodel.HMSLiveViewModel

class LiveClassChatFragment : Fragment() {

    private lateinit var binding: FragmentLiveChatBinding
    /**
     * The container's original background, captured in setupViews and put back when the controls
     * are shown again.
     */
    private var chatBackground: Drawable? = null
    private val liveClassViewModel: HMSLiveViewModel by lazy {
        (activity as HMSLiveClassActivity).getViewModel()
    }

    /**
     * Created on first use with the current user's id as text.
     */
    private val chatAdapter: LeaderboardAdapter by lazy {
        LeaderboardAdapter(liveClassViewModel.currentUser.id.toString())
    }

    companion object {
        val TAG = LiveClassChatFragment::class.java.simpleName
        fun newInstance() = LiveClassChatFragment()
    }

    /**
     * Calls exitChat with the fragment tag; setChatVisible(false) runs only while the fragment is
     * attached.
     */
    fun leaveChat() {
        liveClassViewModel.exitChat(TAG)
        if (isAdded) {
            liveClassViewModel.setChatVisible(false)
        }
    }

    private fun setupViews() {
        chatBackground = binding.chatContainer.background
        binding.closeButton.setOnClickListener {
            leaveChat()
        }

        binding.chatRecycler.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        binding.chatRecycler.adapter = chatAdapter
    }


    private fun observeViewModel() {
        // Null or empty lists are ignored, so the adapter keeps its previous items.
        liveClassViewModel.messages.observe(viewLifecycleOwner, Observer { list ->
            if (!list.isNullOrEmpty()) {
                chatAdapter.updateList(list)
            }
        })

        // Skipped while detached or while the chat is locked. Hidden controls remove the header
        // views and paint the container white; otherwise the saved background is restored.
        liveClassViewModel.tutorVisibility.observe(viewLifecycleOwner, Observer { areControlsHidden ->
            if (!isAdded || liveClassViewModel.isChatLocked()) {
                return@Observer
            }
            if (areControlsHidden) {
                binding.closeButton.visibility = View.GONE
                binding.headerTitle.visibility = View.GONE
                binding.headerDivider.visibility = View.GONE

                binding.chatContainer.setBackgroundResource(0)
                binding.chatContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            } else {
                binding.closeButton.visibility = View.VISIBLE
                binding.headerTitle.visibility = View.VISIBLE
                binding.headerDivider.visibility = View.VISIBLE
                binding.chatContainer.background = chatBackground
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLiveChatBinding.inflate(inflater, container, false)
        setupViews()
        return binding.root
    }

}
