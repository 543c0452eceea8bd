/*
 * Holds a serializable snapshot of navigation state as four string-keyed maps; its getters fall
 * back to defaults when a key is absent: null, an empty list or 0.
 */
package net.draretro.navigation.controller

import kotlinx.serialization.Serializable
import net.draretro.navigation.Destination

@Serializable
class ControllerState {
    internal var ints: Map<String, Int> = emptyMap()
    internal var intsArrays: Map<String, List<Int>> = emptyMap()
    internal var destinations: Map<String, Destination?> = emptyMap()
    internal var destinationsLists: Map<String, List<Destination>> = emptyMap()

    fun getDestination(key: String) = destinations[key]

    /**
     * Returns a fresh mutable copy, or a new empty list when the key is absent.
     */
    fun getDestinations(key: String) = destinationsLists[key]?.toMutableList() ?: mutableListOf()

    fun getInt(key: String) = ints[key] ?: 0

    fun getIntArray(key: String) = intsArrays[key] ?: listOf()
}
