/*
 * Converts a NavigationController to a JSON string and back through ControllerState. save collects
 * the start destinations, the current destination's backstack index, the previous destination and
 * every backstack into its maps. restore reads them under the same keys and builds a new
 * controller from the start destinations. It then replaces that controller's backstacks and sets
 * the current and previous destinations before marking it restored.
 */
package net.draretro.navigation.controller

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import kotlinx.serialization.json.Json
import net.draretro.navigation.Destination
import net.draretro.navigation.NavigationController

/**
 * Reversible navigation controller saver
 *
 * Saves/restores NavigationController's start destinations, current backstack index,
 * previous destination and all active backstacks
 */
class NavigationControllerSaver(
    private val json: Json,
    internal val onScreenChange: (screenName: String) -> Unit = {},

    ) : Saver<NavigationController, String> {

    // These fixed keys are not numbers, so they never clash with the per-backstack keys, which are
    // backstack indices written as strings.
    companion object {
        private const val CURRENT_BACKSTACK_INDEX = "current_backstack_index"
        private const val START_DESTINATIONS = "start_destinations"
        private const val BACKSTACKS_INDICES = "backstacks_indices"
        private const val PREVIOUS_DESTINATION = "previous_destination"
    }

    override fun restore(value: String): NavigationController {
        val controllerState = json.decodeFromString(ControllerState.serializer(), value)

        val startDestinations = controllerState.getDestinations(START_DESTINATIONS)
        val navigationController = NavigationController(startDestinations, onScreenChange)
        with(navigationController.backstackManager) {
            // Clears any backstacks the new controller already has, so only the saved ones remain.
            backstacks.clear()
            val indices = controllerState.getIntArray(BACKSTACKS_INDICES)
            // Each saved index finds its list under the same number as a string, e.g. index 2
            // reads key "2"; an absent key gives an empty list.
            indices.forEach { id ->
                backstacks[id] = controllerState.getDestinations(id.toString())
            }
            // A missing index reads as 0; a null result from takeLast stops restore with an error
            // rather than leaving no current destination.
            takeLast(controllerState.getInt(CURRENT_BACKSTACK_INDEX))?.also(
                navigationController::updateCurrentDestination
            ) ?: error("Current destination is missing")
        }

        navigationController.updatePreviousDestination(
            controllerState.getDestination(PREVIOUS_DESTINATION)
        )
        // Set last, once backstacks and both destinations are in place.
        navigationController.restored.value = true
        return navigationController
    }

    override fun SaverScope.save(value: NavigationController): String {
        val controllerState = ControllerState()
        with(value.backstackManager) {
            val currentBackstackIndex = value.currentDestination.value.args.backstackIndex
            val backstacksIndices = backstacks.keys.toList()

            val stateInt = mutableMapOf<String, Int>()
            val stateIntArray = mutableMapOf<String, List<Int>>()
            val stateDestination = mutableMapOf<String, Destination?>()
            val stateDestinations = mutableMapOf<String, List<Destination>>()

            stateInt[CURRENT_BACKSTACK_INDEX] = currentBackstackIndex
            stateDestinations[START_DESTINATIONS] = value.startDestinations
            stateIntArray[BACKSTACKS_INDICES] = backstacksIndices
            stateDestination[PREVIOUS_DESTINATION] = value.previousDestination.value

            // A missing backstack is stored as an empty list; keys 0 and 2 give lists stored under
            // "0" and "2".
            backstacksIndices.forEach { index ->
                stateDestinations[index.toString()] = backstacks[index]?.toList() ?: listOf()
            }
            controllerState.apply {
                this.ints = stateInt
                this.intsArrays = stateIntArray
                this.destinations = stateDestination
                this.destinationsLists = stateDestinations
            }
        }
        return json.encodeToString(ControllerState.serializer(), controllerState)
    }
}
