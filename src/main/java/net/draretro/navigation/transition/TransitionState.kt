package net.draretro.navigation.transition

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import net.draretro.navigation.Transition

/**
 * Progress and screen visibility are MutableState so they can change without rebuilding this
 * holder; the navigation bar flags stay fixed once built.
 */
@Stable
internal data class TransitionState(
    val enterAnimation: ModifierAnimation,
    val exitAnimation: ModifierAnimation,
    val transition: State<Transition?>,
    val predictiveBackProgressState: MutableState<Float>,
    val progressState: MutableState<Float>,
    val showCurrentScreenNavigationBar: Boolean,
    val showPreviousScreenNavigationBar: Boolean,
    val navigationBarVisibilityChanged: Boolean,
    val showStaticScreen: MutableState<Boolean>,
    val showPreviousScreen: MutableState<Boolean>,
)
