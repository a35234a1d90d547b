package co.valmera.app.utils

import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.Resource
import extensions.FlagUtils

/**
 * Testbook tests of a course: a student's test opens once it has a valid link. The callback hears
 * LOADING, then SUCCESS with (course id, test) or ERROR when the test has no link.
 */
object TestbookUtils {

    @JvmStatic
    fun openTest(batch: BatchBaseModel?, courseId: Int, test: ContentBaseModel, callback: (Resource<*>) -> Unit) {
        callback(Resource.loading<Any>())
        if (FlagUtils.isValidUrl(test.testUrl)) {
            callback(Resource.success(Pair(courseId, test)))
        } else {
            callback(Resource.error<Any>(IllegalStateException("The test has no link")))
        }
    }
}
