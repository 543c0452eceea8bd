package net.draretro.navigation.samples

import net.draretro.navigation.Destination

/**
 * The only sample screen that sets groupNumber; the others keep the default.
 */
internal class SampleSettingsScreen(
    override val args: Destination.Args = Destination.Args(
        groupNumber = 1
    )
) : Destination
