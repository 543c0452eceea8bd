/*
 * Turns a transition progress from 0 to 1 into an offset along one axis, using height for vertical
 * transitions and width otherwise; the helpers move content toward or in from either edge.
 */
package net.draretro.navigation.transition

import androidx.compose.runtime.Immutable
import net.draretro.navigation.Transition

@Immutable
internal data class ModifierAnimation(
    val transition: Transition,
    val horizontalDistance: Float,
    val verticalDistance: Float,
    val isExitTransition: Boolean,
    val onTransitionProgress: (Float) -> Unit = {},
    val onTransitionEnd: () -> Unit = {}
) {
    private val distance = if (transition.isVertical == true) verticalDistance else horizontalDistance

    fun toBottom(progress: Float) = distance * progress

    fun toTop(progress: Float) = -(distance * progress)

    // With distance 1000 and progress 0.25 this gives -750, reaching 0 at progress 1.
    fun fromTop(progress: Float) = (distance * progress) - distance

    fun fromBottom(progress: Float) = distance - (distance * progress)
}
