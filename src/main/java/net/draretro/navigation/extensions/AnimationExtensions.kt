/*
 * Drives a progress value from its starting point up to 1 for a composable. When enabled, an
 * Animatable remembered per key is tweened to 1 inside a LaunchedEffect. A second effect reports
 * each new value, and onFinish runs once the tween ends. When disabled, a constant 1 is returned
 * instead.
 */
package net.draretro.navigation.extensions

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun animate(
    key: Any,
    enabler: Boolean,
    duration: Int,
    initialProgress: Float = 0F,
    easing: Easing = FastOutSlowInEasing,
    onProgressChange: (Float) -> Unit = {},
    onFinish: () -> Unit = {}
): State<Float> =
    if (enabler) {
        val progressAnimatable =
            remember(key) { Animatable(initialValue = initialProgress) }

        LaunchedEffect(key) {
            // If progress already starts at 1F (for example initialProgress = 1F), the tween is
            // skipped, but onFinish below still runs.
            if (progressAnimatable.value < 1F) {
                progressAnimatable.animateTo(
                    targetValue = 1F,
                    animationSpec = tween(
                        durationMillis = duration,
                        easing = easing
                    )
                )
            }
            onFinish()
        }
        // This effect is keyed on the current value, so it relaunches whenever the value changes
        // and forwards each new value to onProgressChange.
        LaunchedEffect(key1 = progressAnimatable.value) { onProgressChange(progressAnimatable.value) }

        progressAnimatable.asState()
    } else remember { mutableStateOf(1F) }
