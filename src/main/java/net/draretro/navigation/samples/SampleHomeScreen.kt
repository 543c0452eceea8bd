package net.draretro.navigation.samples

import net.draretro.navigation.Destination

/**
 * Uses default Args, with no transition or group number set.
 */
internal class SampleHomeScreen(
    override val args: Destination.Args = Destination.Args()
) : Destination
