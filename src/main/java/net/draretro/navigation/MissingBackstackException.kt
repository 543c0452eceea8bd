/*
 * Signals that no backstack exists for the requested index and puts that index in the message.
 */
package net.draretro.navigation

internal class MissingBackstackException(backstackIndex: Int) : IllegalStateException(
    "Backstack with index $backstackIndex is missing. " + "Make sure that start destination with same backstack index was specified during controller creation."
)
