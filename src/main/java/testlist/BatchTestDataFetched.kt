/*
 * Bundles a loaded batch test list with its student count, score-board summary and optional footer
 * card.
 */
package testlist

import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary

data class BatchTestDataFetched(
    var testList: List<TestListUiModel>,
    var studentCount: Int,
    var scoreBoardSummary: ScoreBoardSummary?,
    var canWinCard: FooterCard?
)
