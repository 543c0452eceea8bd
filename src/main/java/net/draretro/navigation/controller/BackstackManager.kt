/*
 * Keeps one destination list per backstack index, chosen from each destination's args. Each list
 * is created on the first add and popped from its end. Emptied lists stay in the map, so
 * hasBackstack still returns true after the last removeLast.
 */
package net.draretro.navigation.controller

import net.draretro.navigation.Destination

class BackstackManager {

	private val backstackMap = mutableMapOf<Int, MutableList<Destination>>()

	internal val backstacks: MutableMap<Int, MutableList<Destination>>
		get() = backstackMap

	internal fun add(destination: Destination) {
		backstackMap.getOrPut(destination.args.backstackIndex) { mutableListOf() }.add(destination)
	}

	internal fun addResult(backstackIndex: Int, result: Destination.Result?) {
		// Null results are ignored. Otherwise the result goes onto the current top entry, and a
		// missing or empty stack changes nothing.
		result ?: return
		backstackMap[backstackIndex]
			?.lastOrNull()
			?.args
			?.result = result
	}

	internal fun refresh(backstackIndex: Int) {
		val backstack = backstackMap[backstackIndex] ?: return
		// Keeps the top entry and drops earlier ones flagged skipBackstack, so [A, B(skip), C]
		// becomes [A, C]. A one-entry stack stays as it is.
		if (backstack.size > 1) {
			val latestEntry = backstack.last()
			val updatedStack = backstack.dropLast(1)
				.filterNot { it.args.skipBackstack }
				.plus(latestEntry)
				.toMutableList()
			backstackMap[backstackIndex] = updatedStack
		}
	}

	internal fun removeLast(backstackIndex: Int): Destination? {
		val backstack = backstackMap[backstackIndex]
		return if (backstack.isNullOrEmpty()) {
			null
		} else {
			backstack.removeAt(backstack.lastIndex)
		}
	}

	internal fun takeLast(backstackIndex: Int): Destination? {
		return backstackMap[backstackIndex]?.lastOrNull()
	}

	internal fun hasBackstack(backstackIndex: Int) = backstackMap[backstackIndex] != null

	internal val debugInfo: String
		get() {
			return buildString {
				backstackMap.forEach { (backstackIndex, backstackEntries) ->
					append("Backstack#$backstackIndex -> ${backstackEntries.map { it::class.simpleName }}\n")
				}
			}
		}
}
