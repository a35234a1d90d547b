package viewmodel

import androidx.lifecycle.ViewModel

/** The chat panel's own view model, shared by the screen's fragments and bound to chat_fragment. */
class ChatViewModel : ViewModel()
