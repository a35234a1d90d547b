package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's Compose theme: a light material theme in the app's dark primary colour. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = lightColors(primary = Color.Black, primaryVariant = Color.Black, secondary = Color(0xFF4CAF50)),
        content = content
    )
}
