/*
 * Builds the per-destination transition state for the navigation container. It picks the
 * transition, flips the screen flags when the destination changes, and drives the progress.
 * Progress comes from either the predictive back gesture or an animation keyed on the destination.
 * It also compares the navigation bar visibility of the current and previous screens and builds
 * the enter and exit offset helpers. The mutable states are returned as they are, so callers can
 * write gesture progress and read the flags that finishing the animation resets.
 */
package net.draretro.navigation.transition

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import net.draretro.navigation.Transition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.geometry.Size
import net.draretro.navigation.NavigationController
import net.draretro.navigation.container.NavigationConfiguration
import net.draretro.navigation.extensions.animate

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

@Composable
internal fun rememberTransitionState(
    configuration: NavigationConfiguration,
    controller: NavigationController,
    screenSize: Size,
): TransitionState {
    /**
     * Reading through delegates makes this composable recompose whenever these controller states
     * change.
     */
    val restored by controller.restored
    val currentDestination by controller.currentDestination
    val previousDestination by controller.previousDestination
    val backstackSwitch by controller.backstackSwitch
    /**
     * Chosen once per destination, in order: disabled animations or a destination asking for None
     * win; otherwise a backstack switch selects the switch transition between the two backstack
     * ids, and no switch uses the screen transition.
     */
    val transition =
        remember(currentDestination) {
            mutableStateOf(
                when {
                    !configuration.animateTransitions -> Transition.None()
                    currentDestination.args.transition is Transition.None -> Transition.None()
                    backstackSwitch == null -> configuration.screenTransition
                    else ->
                        configuration.switchTransition(
                            backstackSwitch!!.previousBackstackId,
                            backstackSwitch!!.nextBackstackId,
                        )
                },
            )
        }
    /**
     * Keyed on the destination, so each new destination starts with the static screen shown and
     * the previous one hidden, and these flags survive saved-state restoration.
     */
    val showStaticScreen = rememberSaveable(currentDestination) { mutableStateOf(true) }
    val showPreviousScreen = rememberSaveable(currentDestination) { mutableStateOf(false) }
    // Runs whenever the current destination changes
    val previousDestinationState = remember { mutableStateOf(currentDestination) }
    /**
     * Detects a destination change during composition by comparing against the last seen value.
     * The flags flip only when animations are on, a previous destination exists, the controller
     * was not restored and the transition is not None; otherwise the new screen appears
     * statically.
     */
    if (previousDestinationState.value != currentDestination) {
        previousDestinationState.value = currentDestination
        if (configuration.animateTransitions && previousDestination != null && !restored && transition.value !is Transition.None) {
            showStaticScreen.value = false
            showPreviousScreen.value = true
        }
    }

    /**
     * Zero means no back gesture; it also seeds the animation's starting progress.
     */
    val predictiveBackProgressState = remember { mutableStateOf(0f) }
    val predictiveBackProgress by predictiveBackProgressState

    // Animated transition progress; resets the back gesture and screen flags when finished
    val transitionAnimatedProgress by animate(
        key = currentDestination,
        enabler = configuration.animateTransitions,
        duration = transition.value.duration,
        initialProgress = predictiveBackProgress,
        onFinish = remember(showPreviousScreen, showStaticScreen) {
            {
                // Clearing the gesture progress makes the progress fall back to the animated
                // value; the flags return to showing only the static screen.
                predictiveBackProgressState.value = 0f
                showPreviousScreen.value = false
                showStaticScreen.value = true
            }
        },
    )
    val progressState = remember { mutableStateOf(1f) }
    /**
     * A back gesture takes precedence: gesture progress 0.3 gives 0.7; at 0 the animated value is
     * used.
     */
    progressState.value =
        if (predictiveBackProgress > 0f) {
            1f - predictiveBackProgress
        } else {
            transitionAnimatedProgress
        }
    // Holds args.showNavigationBar.
    val showCurrentScreenNavigationBar = currentDestination.args.showNavigationBar
    // With no previous destination, this is false.
    val showPreviousScreenNavigationBar = previousDestination?.args?.showNavigationBar ?: false
    /**
     * True when exactly one of the two screens shows the bar; always true when only the current
     * screen shows it and there is no previous destination.
     */
    val navigationBarVisibilityChanged = showCurrentScreenNavigationBar != showPreviousScreenNavigationBar

    /**
     * Rebuilt when the transition or screen size changes, so offsets track the current width and
     * height.
     */
    val enterAnimation =
        remember(transition.value, screenSize) {
            ModifierAnimation(
                transition = transition.value,
                horizontalDistance = screenSize.width,
                verticalDistance = screenSize.height,
                isExitTransition = false,
            )
        }
    /**
     * Differs from the enter helper only by being an exit and by hiding the previous screen when
     * its transition ends.
     */
    val exitAnimation =
        remember(transition.value, screenSize) {
            ModifierAnimation(
                transition = transition.value,
                horizontalDistance = screenSize.width,
                verticalDistance = screenSize.height,
                isExitTransition = true,
                onTransitionEnd = { showPreviousScreen.value = false },
            )
        }
    return TransitionState(
        enterAnimation = enterAnimation,
        exitAnimation = exitAnimation,
        transition = transition,
        predictiveBackProgressState = predictiveBackProgressState,
        progressState = progressState,
        showCurrentScreenNavigationBar = showCurrentScreenNavigationBar,
        showPreviousScreenNavigationBar = showPreviousScreenNavigationBar,
        navigationBarVisibilityChanged = navigationBarVisibilityChanged,
        showStaticScreen = showStaticScreen,
        showPreviousScreen = showPreviousScreen,
    )
}
