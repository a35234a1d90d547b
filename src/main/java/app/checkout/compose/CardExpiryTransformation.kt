/*
 * Formats up to four raw characters as an expiry date, putting a slash after the second one. The
 * offset mapping moves the cursor between the raw text and the slashed text so the caret stays in
 * step.
 */
package app.checkout.compose

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class CardExpiryTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val trimmed = if (text.text.length >= 4) text.text.slice(0..3) else text.text
        var out = ""
        for (i in trimmed.indices) {
            out += trimmed[i]
            if (i == 1) out += "/"
        }

        val offsetTranslator = object : OffsetMapping {
            override fun transformedToOriginal(offset: Int): Int {
                // For example, display offset 4 sits after "12/3" and maps back to raw offset 3,
                // while any offset past 5 clamps to raw offset 4.
                if (offset <= 2) return offset
                if (offset <= 5) return offset - 1
                return 4
            }
            override fun originalToTransformed(offset: Int): Int {
                if (offset <= 1) return offset
                if (offset <= 4) return offset + 1
                return 5
            }
        }
        return TransformedText(AnnotatedString(out), offsetTranslator)
    }
}
