package co.valmera.app.ui.tutor.batchdetails.homework.detail

import app.homework.HomeworkStudentsActivity

/**
 * An assignment as its tutor opens it from the batch's list: the students who submitted and
 * their approval. The assignment comes as PARAM_HOMEWORK_ID.
 */
class HomeworkDetailActivity : HomeworkStudentsActivity()
