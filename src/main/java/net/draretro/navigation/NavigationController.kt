/*
 * NavigationController holds the current and previous destination as Compose state and moves
 * between destinations kept in per-index backstacks owned by a BackstackManager. navigate picks
 * the target backstack index. On a back move it pops the top entry, drops that entry's saved state
 * and passes the result on. On a forward move it pushes the destination. Either way it then makes
 * the stack's top the current destination through updateCurrentDestination. Screens are registered
 * per destination class with addScreen, and getScreen resolves them after checking that the
 * backstack and the registration exist.
 */
package net.draretro.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import kotlin.reflect.KClass
import net.draretro.navigation.controller.BackstackManager

class NavigationController(
  internal val startDestinations: List<Destination>,
  private val onScreenChange: (String) -> Unit
) {
  /**
   * startDestinations must not be empty, since first() throws on an empty list; the first start
   * destination is the initial screen.
   */
  var currentDestination: MutableState<Destination> = mutableStateOf(startDestinations.first())
  var previousDestination: MutableState<Destination?> = mutableStateOf(null)

  internal var restored: MutableState<Boolean> = mutableStateOf(false)
  internal var shouldClose: MutableState<Boolean> = mutableStateOf(false)
  internal var goingBack: MutableState<Boolean> = mutableStateOf(false)
  internal var backstackSwitch: MutableState<BackstackSwitchData?> = mutableStateOf(null)
  internal val backstackManager = BackstackManager()
  internal var stateHolder: SaveableStateHolder? = null

  internal val screens: MutableMap<KClass<out Destination>, @Composable (Destination) -> Unit> =
    mutableMapOf()

  init {
    // add start destinations at the start of each backstack. So, backstack length >= 1
    if (backstackManager.backstacks.isEmpty()) {
      startDestinations.forEach(backstackManager::add)
    }
  }

  /**
   * Returns false and sets shouldClose when the target backstack has no last entry; otherwise it
   * updates the current destination and returns true.
   */
  fun <T: Destination> navigate(destination: T): Boolean {
    restored.value = false

    // if navigation will switch backstack
    val backDestination = destination is BackDestination
    if (destination is BackstackDestination) {
      // Records the move from the current index to the target index, e.g. from 0 to 2, so
      // observers can tell a stack switch happened.
      backstackSwitch.value = BackstackSwitchData(
        currentDestination.value.args.backstackIndex,
        destination.args.backstackIndex,
      )
    } else {
      backstackSwitch.value = null
    }

    // checking if there's a start destination
    val backstackIndex =
      if(!backDestination) {
        val requiredStartDestinationIndex = destination.args.backstackIndex
        val startDestination = startDestinations.find { s -> s.args.backstackIndex == requiredStartDestinationIndex }
        // The found index always equals the required one, so this only checks that a start
        // destination exists for it; forward navigation to an index without one throws.
        startDestination?.args?.backstackIndex ?: throw MissingStartDestination(requiredStartDestinationIndex)
      } else {
        // Back navigation always stays within the backstack of the current destination.
        currentDestination.value.args.backstackIndex
      }

    backstackManager.refresh(backstackIndex)

    if (backDestination) {
      // remove an element corresponded to the current destination
      val backstackEl = backstackManager.removeLast(backstackIndex)
      if (backstackEl?.args?.key?.isNotBlank() == true) {
        // Entries with a blank key are skipped, so only keyed entries have their saved state
        // discarded.
        stateHolder?.removeState(backstackEl.args.key)
      }
      // add result to the new destination(previous state for the current screen)
      val result = (destination as BackDestination).result
      backstackManager.addResult(backstackIndex, result)
    } else {
      // last destination of the target backstack
      val currentDest = backstackManager.takeLast(backstackIndex)
      // forward navigation to a different destination adds it to the backstack
      if (destination !is BackstackDestination && destination != currentDest) {
        backstackManager.add(destination)
      }
    }


    // real movement
    val dest = backstackManager.takeLast(backstackIndex)
      ?: // backstack is exhausted, so the navigation should close
      return false.also { shouldClose.value = true }

    // goingBack is true only for moves made with a BackDestination.
    goingBack.value = backDestination
    updateCurrentDestination(dest)

    return true
  }

  internal fun getScreen(destination: Destination?): @Composable () -> Unit {
    // A null destination renders as an empty composable.
    destination ?: return {}
    if (!backstackManager.hasBackstack(destination.args.backstackIndex))
      throw MissingBackstackException(destination.args.backstackIndex)

    val id = destination::class
    // The || expression throws when no screen is registered for this destination class.
    screens.containsKey(id) || throw MissingScreenException(destination)
    return {
      screens.getValue(id).invoke(destination)
    }
  }

  @Suppress("UNCHECKED_CAST")
  internal fun <T : Destination> addScreen(screenId: KClass<T>, content: @Composable (T) -> Unit) {
    // The cast relies on getScreen looking up content by the destination's own class, the same key
    // it was stored under.
    screens[screenId] = { destination: Destination -> content(destination as T) }
  }

  internal fun updateCurrentDestination(destination: Destination) {
    previousDestination.value = currentDestination.value
    // The debug string is reported before the current destination changes.
    onScreenChange(backstackManager.debugInfo)
    currentDestination.value = destination
  }

  internal fun updatePreviousDestination(destination: Destination?) {
    previousDestination.value = destination
  }
}
