package net.draretro.navigation.samples

import kotlinx.serialization.Serializable
import net.draretro.navigation.Destination

/**
 * The only sample screen that sets backstackIndex; the others keep the default.
 */
@Serializable
internal class SampleSettingsScreen(
    override val args: Destination.Args = Destination.Args(
        backstackIndex = 1
    )
) : Destination
