package callbacks

import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel

/** Tells the feed that the feedback card at a position was answered, with its updated model. */
typealias FeedbackUpdateCallback = (Int, CourseFeedbackModel) -> Unit
