package liveevents

/** Chat turned on or off for the class, posted on the chat manager's bus (the same events the chat socket posts). */
typealias ChatEnabledEvent2 = chatevents.ChatEnabledEvent
typealias ChatDisabledEvent2 = chatevents.ChatDisabledEvent
