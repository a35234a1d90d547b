/*
 * Draws a red "NEW" pill badge that, after a delay, turns into a small red dot in the same spot.
 * One boolean state drives five animated values. Each is a 400 ms linear tween, so the label's
 * fade, shrink and slide and the dot's growth and fade-in all run together. A LaunchedEffect keyed
 * on Unit flips the state once each time the badge enters composition. The remembered state resets
 * if the composable leaves and returns, so the animation replays.
 */
package app.home

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun NewBadgeView() {
    // False shows the label and true shows the dot. Only the effect below sets it.
    var visibleState by remember { mutableStateOf(false) }

    val animSpec = tween<Float>(
        durationMillis = 400,
        easing = LinearEasing
    )

    val slideSpec = tween<Dp>(
        durationMillis = 400,
        easing = LinearEasing
    )

    // As the state turns true, the label's alpha goes from 1 to 0, its scale from 1 to 0.5, and
    // its x offset from 10dp to 0.
    val alphaAnim by animateFloatAsState(
        targetValue = if (visibleState) 0f else 1f,
        animationSpec = animSpec
    )

    val scaleAnim by animateFloatAsState(
        targetValue = if (visibleState) 0.5f else 1f,
        animationSpec = animSpec
    )

    val offsetAnim by animateDpAsState(
        targetValue = (if (visibleState) 0 else 10).dp,
        animationSpec = slideSpec
    )

    // This value is used as the dot's alpha: 0 while the label shows, 1 afterwards.
    val spacingAnim by animateFloatAsState(
        targetValue = if (visibleState) 1f else 0f,
        animationSpec = animSpec
    )

    // This value is used as the dot's uniform scale, which grows from 0.5 to 1.
    val scaleYAnim by animateFloatAsState(
        targetValue = if (visibleState) 1f else 0.5f,
        animationSpec = animSpec
    )

    // After three seconds the "NEW" label shrinks away and the dot appears
    LaunchedEffect(Unit) {
        delay(3000L)
        visibleState = true
    }

    // Both children are centered here and overlap. The whole badge is moved 30dp right and 16dp
    // up.
    Box(
        modifier = Modifier
            .padding(start = 30.dp)
            .offset(y = (-16).dp),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .offset(x = offsetAnim)
                .graphicsLayer {
                    scaleX = scaleAnim
                    scaleY = scaleAnim
                    alpha = alphaAnim
                }
                .background(Color.Red, RoundedCornerShape(6.dp))
                .padding(horizontal = 4.dp, vertical = 2.dp)
        ) {
            Text(
                text = "NEW",
                color = Color.White,
                fontSize = 9.sp
            )
        }

        Box(
            modifier = Modifier
                .size(10.dp)
                .graphicsLayer {
                    scaleX = scaleYAnim
                    scaleY = scaleYAnim
                    alpha = spacingAnim
                }
                .padding(start = 1.dp)
                .background(Color.Red, CircleShape)
        )
    }
}
