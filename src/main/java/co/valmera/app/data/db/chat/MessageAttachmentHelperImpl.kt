package co.valmera.app.data.db.chat

import javax.inject.Inject

class MessageAttachmentHelperImpl @Inject constructor() : MessageAttachmentHelper
