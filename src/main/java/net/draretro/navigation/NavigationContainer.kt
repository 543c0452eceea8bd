/*
 * Hosts the navigation controller's current destination in a full-size Box, with an optional
 * background slot drawn first and an optional foreground slot drawn last, so the foreground sits
 * on top. On first use it fills the controller by running the scope builder. It calls onClose
 * whenever the controller's shouldClose flag is set. With animated transitions, transition and
 * layout state drive two stacked layouts: the previous screen with its exit animation and the
 * current screen with its enter animation, until the static screen takes over. Otherwise only the
 * current screen is drawn, inside a saveable state provider keyed by the destination key.
 */
package net.draretro.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import net.draretro.navigation.container.NavigationConfiguration
import net.draretro.navigation.container.NavigationScope
import net.draretro.navigation.container.rememberLayoutState
import net.draretro.navigation.extensions.transition
import net.draretro.navigation.transition.rememberTransitionState
import net.draretro.navigation.ui.ModifierApplier
import net.draretro.navigation.ui.NavigationLayout

/**
 * Read by screens for predictive back progress. The default is a fresh state at 0f, and a real
 * value is provided only around the animated current screen.
 */
var LocalPredictiveBackProgress: ProvidableCompositionLocal<MutableState<Float>> =
    staticCompositionLocalOf { mutableStateOf(0f) }

@Composable
fun NavigationContainer(
    key: Any,
    onClose: () -> Unit,
    screenSize: Size,
    controller: NavigationController,
    foreground: (@Composable BoxScope.() -> Unit)? = null,
    background: (@Composable BoxScope.() -> Unit)? = null,
    topBar: (@Composable () -> Unit)? = null,
    navigationBar: (@Composable () -> Unit)? = null,
    setup: NavigationConfiguration.() -> Unit = {},
    scope: NavigationScope.() -> Unit
) {
    // Remembered so the values that setup writes survive recomposition, and so the key below can
    // compare them.
    val configuration = remember { NavigationConfiguration() }
    // Setup runs again whenever the key or the configuration values change
    key(key, configuration.animateTransitions, configuration.bottomNavigation, configuration.screenTransition, configuration.switchTransition) {
        setup(configuration)
    }
    // A configuration without bottom navigation is treated as landscape, and every
    // NavigationLayout below receives this same flag.
    val isLandscapeLayout = !configuration.bottomNavigation
    // Reassigned on each composition so the controller holds the current saveable holder. The
    // non-animated branch reads it back when it draws the screen.
    controller.stateHolder = rememberSaveableStateHolder()
    // The scope builder registers screens only while the controller has none, so an already
    // populated controller skips it on recomposition.
    if (controller.screens.isEmpty()) {
        scope.invoke(NavigationScope(controller))
    }
    val goingBack by controller.goingBack
    val currentDestination by controller.currentDestination
    val previousDestination by controller.previousDestination
    // This is called from composition, so onClose runs again on every recomposition while the flag
    // stays true.
    if (controller.shouldClose.value) {
        onClose.invoke()
    }
    if (configuration.animateTransitions) {
        val transitionState = rememberTransitionState(
            configuration = configuration,
            controller = controller,
            screenSize = screenSize
        )
        val layoutState = rememberLayoutState(
            controller = controller,
            transitionState = transitionState,
            navigationBar = navigationBar
        )
        val currentScreen by layoutState.currentScreen
        val previousScreen by layoutState.previousScreen
        val transitionProgress by transitionState.progressState
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            background?.invoke(this)
            // A false showStaticScreen means a transition is in progress. The previous screen is
            // emitted first, so it lies beneath the current one in the Box.
            if (!transitionState.showStaticScreen.value) {
                // Without a previous destination, such as on the first screen, only the current
                // layout is drawn.
                previousDestination?.let { previousDestination ->
                    if (transitionState.showPreviousScreen.value) {
                        val previousNavigationBar = layoutState.previousNavigationBar.value
                        NavigationLayout(
                            showTopBar = previousDestination.args.showTopBar,
                            showNavigationBar = transitionState.showPreviousScreenNavigationBar,
                            isLandscape = isLandscapeLayout,
                            topBar = topBar,
                            navigationBar = previousNavigationBar
                        ) {
                            // Both screens share the same progress and direction, but this one
                            // uses the exit animation and the current screen uses the enter
                            // animation.
                            ModifierApplier(
                                modifier = Modifier.transition(
                                    progress = transitionProgress,
                                    goingBack = goingBack,
                                    animation = transitionState.exitAnimation
                                ),
                                content = previousScreen
                            )
                        }
                    }
                }
            }
            val currentNavigationBar = layoutState.currentNavigationBar.value
            // Only the current layout receives the navigation bar size state, so only it can
            // measure the bar.
            val navigationBarSize = layoutState.navigationBarSize
            NavigationLayout(
                showTopBar = currentDestination.args.showTopBar,
                showNavigationBar = transitionState.showCurrentScreenNavigationBar,
                isLandscape = isLandscapeLayout,
                topBar = topBar,
                navigationBar = currentNavigationBar,
                navigationBarSizeState = navigationBarSize
            ) {
                // Once static, the current screen is drawn with no transition modifier and without
                // the predictive back local.
                if (transitionState.showStaticScreen.value) {
                    currentScreen.invoke()
                } else {
                    // Screens composed here can read live predictive back progress through the
                    // local while the transition runs.
                    CompositionLocalProvider(LocalPredictiveBackProgress provides transitionState.predictiveBackProgressState) {
                        ModifierApplier(
                            modifier = Modifier.transition(
                                progress = transitionProgress,
                                goingBack = goingBack,
                                animation = transitionState.enterAnimation
                            ),
                            content = currentScreen
                        )
                    }
                }
            }
            foreground?.invoke(this)
        }
    } else {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            background?.invoke(this)
            // Without animation, bar visibility comes straight from the destination's args, and
            // the navigationBar parameter is passed unchanged.
            NavigationLayout(
                showTopBar = currentDestination.args.showTopBar,
                showNavigationBar = currentDestination.args.showNavigationBar,
                isLandscape = isLandscapeLayout,
                topBar = topBar,
                navigationBar = navigationBar
            ) {
                // Keying by the destination key keeps each screen's saved state separate. If the
                // holder is null, the safe call draws nothing.
                controller.stateHolder?.SaveableStateProvider(currentDestination.args.key) {
                    controller.getScreen(currentDestination).invoke()
                }
            }
            foreground?.invoke(this)
        }
    }
}
