package net.draretro.navigation.samples

import net.draretro.navigation.Destination
import net.draretro.navigation.Transition

/**
 * Sets its own Slide() with its default duration and allows forward transitions.
 */
internal class SampleProfileScreen(
    override val args: Destination.Args = Destination.Args(
        transition = Transition.Slide(),
        allowForwardTransition = true
    )
) : Destination
