package net.draretro.navigation.samples

import kotlinx.serialization.Serializable
import net.draretro.navigation.Destination

/**
 * Uses default Args, with no transition or backstack index set.
 */
@Serializable
internal class SampleHomeScreen(
    override val args: Destination.Args = Destination.Args()
) : Destination
