package events

/** The shared settings turned the students' chat on or off (posted by the chat panel on the chat bus). */
class ChatEnabledEvent2
class ChatDisabledEvent2
