/*
 * Signals that no start destination was given for a backstack index, which the message includes.
 */
package net.draretro.navigation

internal class MissingStartDestination(backstackIndex: Int) : IllegalStateException(
    "Start destination with backstack index $backstackIndex is missing. " +
            "Make sure that start destination with same backstack index was specified during controller creation."
)
