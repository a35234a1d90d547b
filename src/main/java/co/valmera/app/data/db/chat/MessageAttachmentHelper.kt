package co.valmera.app.data.db.chat

/** Stored attachments of chat messages. */
interface MessageAttachmentHelper
