/*
 * Pairs a fetched test link with its test; either may be null.
 */
package testlist

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.student.TestLinkModel

data class TestLinkFetched(
    var testLink: TestLinkModel.TestLink?,
    var test: TestBaseModel?
)
