package app.providers

import tutor.api.TutorConversationService

/** What ProviderFactory builds around the tutor-conversation service; nothing in the tree calls it. */
class ConversationServiceWrapper(service: TutorConversationService)
