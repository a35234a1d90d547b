/*
 * Binds one row of the test list from a TestListContentModel through a view binding, filling in
 * type labels, a time line and an attempt button with an attempts-left note. The time line depends
 * on whether the test is offline, a CMS online test or another online test. The first block fills
 * text from uiModel.data. The second decides whether the button and the count are shown from the
 * attempts, the user's role and the test's date group. Both blocks route clicks to the
 * InteractionListener, any other model type hides the whole row, and create inflates the binding
 * for TestListAdapter.
 */
package testlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.TestContentBinding
import co.valmera.app.R
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.utils.AppConstants
import app.onlinepay.ViewUtils
import java.util.Locale

class ContentViewHolder(
    private val binding: TestContentBinding
) : TestListViewHolder(binding.root) {

    override fun bind(uiModel: TestListUiModel, interactionListener: InteractionListener) {
        if (uiModel is TestListContentModel) {
            // apply returns data itself, so testModel below is the same object that is later
            // passed to onTestClicked.
            val testModel = uiModel.data.apply {
                binding.hiddenView.visibility = View.GONE
                binding.tvTestName.text = this.testName
                binding.tvAssigneeName.text = itemView.context.getString(R.string.by_person, this.tutorName)

                binding.tvTestDate.visibility = View.GONE

                binding.tvTestTime.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_clock_time_colorsecondarytext,
                    0,
                    0,
                    0
                )
                // Each type label follows its own equality check on testType, passed through
                // ViewUtils.toVisibility.
                binding.llOnlineLabel.visibility = ViewUtils.toVisibility(this.testType == AppConstants.TestType.Online.value)
                binding.llOfflineLabel.visibility = ViewUtils.toVisibility(this.testType == AppConstants.TestType.Offline.value)
                binding.llPracticeLabel.visibility = ViewUtils.toVisibility(this.testType == AppConstants.TestType.Practice.value)

                // Offline tests show "starts at" with the start time; every other testType, Online
                // or Practice, takes the else branch, which is keyed on the end time.
                if (this.testType == AppConstants.TestType.Offline.value) {
                    binding.tvTestTime.text =
                        String.format(
                            Locale.getDefault(),
                            "%s %s",
                            itemView.context.getString(R.string.starts_at),
                            formatCommaSeparatedDateTimeAlt(this.startTime, itemView.context)
                        )
                    // tvTestDate is hidden above, but its text is still kept in step with the time
                    // shown.
                    binding.tvTestDate.text =
                        formatDateTime(this.startTime, itemView.context)

                } else {
                    // CMS tests show their full start - end range
                    if (this.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value || this.onlineTestType == AppConstants.OnlineTestType.TB_CMS.value) {
                        // Without a valid end time, the CMS range shrinks to the start time alone.
                        if(ViewUtils.isValidDate(this.endTime)){
                            binding.tvTestTime.text = String.format(
                                Locale.getDefault(), "%s - %s",
                                formatCommaSeparatedDateTimeAlt(this.startTime, itemView.context),
                                this.endTime?.let { formatCommaSeparatedDateTimeAlt(it, itemView.context) }
                            )
                        }else{
                            binding.tvTestTime.text = String.format(
                                Locale.getDefault(), "%s",
                                formatCommaSeparatedDateTimeAlt(this.startTime, itemView.context)
                            )
                        }


                    } else {
                        // Non-CMS tests show "ends at" with the end time, or an empty line when
                        // the end time is not valid, so no stale text is left from a recycled row.
                        if(ViewUtils.isValidDate(this.endTime)){
                            binding.tvTestTime.text = String.format(
                                Locale.getDefault(),
                                "%s %s",
                                itemView.context.getString(R.string.ends_at),
                                formatCommaSeparatedDateTimeAlt(this.endTime, itemView.context)
                            )
                        } else {
                            binding.tvTestTime.text = ""
                        }

                    }
                    if(ViewUtils.isValidDate(this.endTime)){
                        binding.tvTestDate.text =
                            formatDateTime(this.endTime, itemView.context)
                    }
                }

            }

            with(testModel) {
                // Both controls start hidden on each bind so a recycled row does not keep an
                // earlier test's button or count.
                binding.btnAttemptTest.visibility = View.GONE
                binding.tvAttemptsLeft.visibility = View.GONE

                // The button is offered only when numberOfAttempts is not that exact value, the
                // user is a student, the test is in the OnGoing date group and the test is Online
                // or Practice; in every other case both controls stay hidden.
                if (this.numberOfAttempts != -2147483648L && interactionListener.isCurrentUserStudent() && this.testDateType == TestBaseModel.TestDateType.OnGoing.ordinal &&
                    (this.testType == AppConstants.TestType.Online.value || this.testType == AppConstants.TestType.Practice.value)
                ) {
                    // When isUnlimitedAttempts holds, no count is shown and the button reads
                    // attempt, or reattempt if the test was already attempted.
                    if (ViewUtils.isUnlimitedAttempts(this.numberOfAttempts)) {
                        binding.tvAttemptsLeft.visibility = View.GONE
                        binding.btnAttemptTest.visibility = View.VISIBLE
                        binding.btnAttemptTest.setText(R.string.label_attempt_test)
                        if (this.isAttempted == AppConstants.YesNoFlag.YES.value) {
                            binding.btnAttemptTest.setText(R.string.label_reattempt_test)
                        }
                    } else if (this.numberOfAttempts == 0L) {
                        binding.btnAttemptTest.visibility =
                            View.GONE
                        binding.tvAttemptsLeft.visibility = View.GONE
                    } else {
                        // Practice tests never show the remaining count, though its text is still
                        // set.
                        if (this.testType == AppConstants.TestType.Practice.value) {
                            binding.tvAttemptsLeft.visibility = View.GONE
                        } else {
                            binding.tvAttemptsLeft.visibility = View.VISIBLE
                        }

                        // For example, numberOfAttempts 3 gives "* 3 " followed by the
                        // attempts_left string.
                        binding.tvAttemptsLeft.text = String.format(
                            Locale.getDefault(),
                            "* %d ${itemView.context.getString(R.string.attempts_left)}",
                            this.numberOfAttempts
                        )
                        binding.btnAttemptTest.visibility =
                            View.VISIBLE
                        binding.btnAttemptTest.setText(R.string.label_attempt_test)
                        if (this.isAttempted == AppConstants.YesNoFlag.YES.value) {
                            binding.btnAttemptTest.setText(R.string.label_reattempt_test)
                        }
                    }
                }
                // Listeners are set on every bind, even when the button is hidden, and capture the
                // current model so a recycled row reports the right test.
                binding.btnAttemptTest.setOnClickListener {
                    interactionListener.onAttemptTestClicked(this)
                }

                itemView.setOnClickListener {
                    interactionListener.onTestClicked(uiModel.data)
                }


            }
        }else{
            // Models of any other type hide the row instead of binding it.
            itemView.visibility = View.GONE
        }
    }

    companion object {
        fun create(parent: ViewGroup): ContentViewHolder {
            // attachToRoot is false because RecyclerView adds the view itself.
            val binding = TestContentBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ContentViewHolder(binding)
        }
    }
}
