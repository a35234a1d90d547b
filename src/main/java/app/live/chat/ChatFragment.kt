package app.live.chat

import kotlinx.coroutines.delay

/**
 * Send stays disabled and dimmed for delayMillis, then both are restored.
 */
internal suspend fun ChatFragment.cooldownJob() {
    chatFragmentBinding.inputLayout.sendButton.isEnabled = false
    chatFragmentBinding.inputLayout.sendButton.alpha = 0.5f
    delay(delayMillis)
    chatFragmentBinding.inputLayout.sendButton.isEnabled = true
    chatFragmentBinding.inputLayout.sendButton.alpha = 1f
}
