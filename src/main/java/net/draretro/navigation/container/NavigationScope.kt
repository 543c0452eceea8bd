/*
 * Registers composable screen content with the controller under a destination class. The reified
 * overload takes that class from its type argument.
 */
package net.draretro.navigation.container

import androidx.compose.runtime.Composable
import androidx.compose.runtime.movableContentOf
import net.draretro.navigation.Destination
import net.draretro.navigation.NavigationController
import kotlin.reflect.KClass

class NavigationScope(private val controller: NavigationController) {

	fun <T : Destination> screen(
		clazz: KClass<T>,
		content: @Composable (T) -> Unit
	) {
		// Wrapping in movableContentOf lets a screen keep its composition state when it moves
		// elsewhere in the tree.
		controller.addScreen(clazz, movableContentOf(content))
	}

	inline fun <reified T : Destination> screen(noinline content: @Composable (T) -> Unit) = screen(T::class, content)
}
