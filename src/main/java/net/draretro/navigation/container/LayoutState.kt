/*
 * Builds the inputs for laying out a navigation transition: the current and previous screen
 * composables and a navigation bar slot for each. rememberLayoutState reads the controller's
 * destinations and the transition state. It wraps the current screen in a saveable state provider
 * keyed by its args, and fills each bar slot with the plain bar, a fading bar, a spacer or
 * nothing. Each value is kept in a State inside one remembered LayoutState, so callers read fresh
 * values through a stable object. AnimatedNavigationBar fades a bar by the transition progress.
 */
package net.draretro.navigation.container

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import net.draretro.navigation.NavigationController
import net.draretro.navigation.transition.TransitionState
import net.draretro.navigation.ui.ModifierApplier

@Stable
internal data class LayoutState(
    val navigationBarSize: MutableState<DpSize>,
    val currentScreen: State<@Composable () -> Unit>,
    val previousScreen: State<@Composable () -> Unit>,
    val currentNavigationBar: State<(@Composable () -> Unit)?>,
    val previousNavigationBar: State<(@Composable () -> Unit)?>
)

@Composable
internal fun rememberLayoutState(
    controller: NavigationController,
    transitionState: TransitionState,
    navigationBar: (@Composable () -> Unit)?,
): LayoutState {
    val transitionProgress by transitionState.progressState
    val currentDestination by controller.currentDestination
    val previousDestination by controller.previousDestination
    /**
     * Keyed on navigationBar, so passing a different bar lambda starts a new state at DpSize.Zero.
     */
    val navigationBarSize = remember(navigationBar) { mutableStateOf(DpSize.Zero) }
    val currentScreen = rememberUpdatedState<@Composable () -> Unit>(newValue = {
        controller.stateHolder?.SaveableStateProvider(key = currentDestination.args.key) {
            controller.getScreen(currentDestination)()
        }
    })
    val previousScreen = rememberUpdatedState(newValue = controller.getScreen(previousDestination))
    /**
     * A fading bar is used only during a non-static transition in which bar visibility changes and
     * a bar exists; otherwise the plain bar, possibly null, is used.
     */
    val navBarValue: (@Composable () -> Unit)? = if (!transitionState.showStaticScreen.value
        && transitionState.navigationBarVisibilityChanged && navigationBar != null) {
        // animate navbar visibility changes
        remember<@Composable () -> Unit>(currentDestination, transitionProgress) {
            {
                AnimatedNavigationBar(
                    progress = transitionProgress,
                    visible = transitionState.showCurrentScreenNavigationBar,
                    content = navigationBar,
                )
            }
        }
    }
    else {
        navigationBar
    }
    val currentNavigationBar = rememberUpdatedState(newValue = navBarValue)
    val previousNavigationBar = rememberUpdatedState<(@Composable () -> Unit)?>(
        newValue = if (navigationBar == null || previousDestination == null) {
            null
        }
        else if (transitionState.showCurrentScreenNavigationBar
            && transitionState.showPreviousScreenNavigationBar) {
            // if both screens have navbar - reserve a space
            { Spacer(modifier = Modifier.size(navigationBarSize.value)) }
        }
        else {
            // animate navbar visibility
            {
                AnimatedNavigationBar(
                    progress = transitionProgress,
                    visible = transitionState.showCurrentScreenNavigationBar,
                    content = navigationBar,
                )
            }
        }
    )
    /**
     * Remembered without keys, so the same LayoutState is returned on every recomposition and only
     * the States inside it change.
     */
    return remember {
        LayoutState(
            navigationBarSize = navigationBarSize,
            currentScreen = currentScreen,
            previousScreen = previousScreen,
            currentNavigationBar = currentNavigationBar,
            previousNavigationBar = previousNavigationBar,
        )
    }
}

@Composable
private fun AnimatedNavigationBar(
    progress: Float,
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    ModifierApplier(
        modifier = Modifier.graphicsLayer {
            // With visible true and progress 0.25 the alpha is 0.25. With visible false it is
            // 0.75.
            alpha = if (visible) progress else 1f - progress
        },
        content = content,
    )
}
