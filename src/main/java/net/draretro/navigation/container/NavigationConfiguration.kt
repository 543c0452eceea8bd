/*
 * Holds navigation animation settings in Compose state, so composables that read them recompose
 * when a setting changes.
 */
package net.draretro.navigation.container

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.draretro.navigation.Transition

@Stable
class NavigationConfiguration {
	var animateTransitions by mutableStateOf(false)

	var screenTransition by mutableStateOf(
		Transition.Slide()
	)

	/**
	 * Reads bottomNavigation on each call. Going from backstack 2 to 1, or between equal indexes,
	 * slides reversed, and the slide is horizontal while bottomNavigation is true.
	 */
	var switchTransition: (fromBackstack: Int, toBackstack: Int) -> Transition by mutableStateOf(
		{ fromBackstack: Int, toBackstack: Int ->
			Transition.Slide(
				isReversed = fromBackstack >= toBackstack,
				isVertical = !bottomNavigation
			)
		}
	)

	var bottomNavigation by mutableStateOf(true)
}
