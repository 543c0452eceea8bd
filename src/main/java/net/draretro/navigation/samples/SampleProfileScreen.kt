package net.draretro.navigation.samples

import kotlinx.serialization.Serializable
import net.draretro.navigation.Destination
import net.draretro.navigation.Transition

/**
 * Sets its own Slide() with its default duration.
 */
@Serializable
internal class SampleProfileScreen(
    override val args: Destination.Args = Destination.Args(
        transition = Transition.Slide()
    )
) : Destination
