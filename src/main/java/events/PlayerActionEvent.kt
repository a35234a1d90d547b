package events

/**
 * Sent on the app's event bus to the inline players: [action] is one of
 * AppConstants.PlayerActionType; with PLAYER_ACTION, [position] is the video the list rests on.
 */
class PlayerActionEvent(val action: Int, val position: Int? = null)
