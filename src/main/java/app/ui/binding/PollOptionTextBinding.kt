package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import bindings.RootBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.OptionData

/** A poll option row with its result bar (poll_option_text): the option's text over its share of votes. */
class PollOptionTextBinding private constructor(parent: ViewGroup?) :
    RootBinding(LayoutInflater.from(parent!!.context).inflate(R.layout.poll_option_text, parent, false)) {
    val optionText: TextView = root.findViewById(R.id.optionText)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val resultText: TextView = root.findViewById(R.id.resultText)

    var optionData: OptionData? = null

    fun executePendingBindings() {
        optionText.text = optionData?.text
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = PollOptionTextBinding(parent).also { if (attachToParent) parent?.addView(it.root) }
    }
}
