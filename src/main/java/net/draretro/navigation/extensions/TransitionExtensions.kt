/*
 * Turns a ModifierAnimation into a modifier at a given progress. The direction is flipped when the
 * transition is reversed, and together with whether the animation is an exit, it picks one of four
 * translation functions.
 */
package net.draretro.navigation.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import net.draretro.navigation.Transition
import net.draretro.navigation.transition.ModifierAnimation

@Composable
internal fun Modifier.transition(
    progress: Float,
    goingBack: Boolean,
    animation: ModifierAnimation
): Modifier = with(animation) {
    // A reversed transition swaps the direction of movement
    val isGoingBack = if (animation.transition.isReversed == true) !goingBack
    else goingBack

    val translation =
        if (animation.isExitTransition) {
            if (isGoingBack) animation.toTop(progress)
            else animation.toBottom(progress)
        } else {
            if (isGoingBack) animation.fromBottom(progress)
            else animation.fromTop(progress)
        }
    // Only Slide transitions translate, along Y when vertical and along X otherwise; any other
    // transition returns the modifier unchanged.
    if (animation.transition is Transition.Slide) this@transition.graphicsLayer {
        if (animation.transition.isVertical) translationY = translation
        else translationX = translation
    } else this@transition
}
