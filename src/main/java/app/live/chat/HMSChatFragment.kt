package app.live.chat

import kotlinx.coroutines.delay

/**
 * Send stays disabled and dimmed for pollDelay, then both are restored.
 */
internal suspend fun HMSChatFragment.sendButtonCooldown() {
    chatFragmentBinding.inputLayout.sendButton.isEnabled = false
    chatFragmentBinding.inputLayout.sendButton.alpha = 0.5f
    delay(pollDelay)
    chatFragmentBinding.inputLayout.sendButton.isEnabled = true
    chatFragmentBinding.inputLayout.sendButton.alpha = 1f
}
