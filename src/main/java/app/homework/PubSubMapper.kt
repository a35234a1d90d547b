package app.homework

/** What the students screen asks of HomeworkStudentsPresenter. */
interface PubSubMapper<V> {
    fun setHasMore(hasMore: Boolean)
    fun hasMore(): Boolean
    fun isLoading(): Boolean
    fun setLoading(value: Boolean)
    fun approveBulk(homeworkId: Int, selectedItems: ArrayList<Int>, unselectedItems: ArrayList<Int>, isAllSelected: Boolean, sendSMS: Int)
    fun loadBatchStudents(batchCode: String, clear: Boolean, studentSearch: String?)
    fun loadHomeworkStudents(homeworkId: Int, clear: Boolean, studentSearch: String?)
}
