/*
 * Signals a destination with no registered screen, naming its class's simple name and pointing to
 * NavigationScope.
 */
package net.draretro.navigation

import net.draretro.navigation.container.NavigationScope

internal class MissingScreenException(
    destination: Destination,
) : IllegalStateException(
    "Screen for ${destination::class.simpleName} is not specified. " +
            "Use ${NavigationScope::class.simpleName} to add screens.",
)
