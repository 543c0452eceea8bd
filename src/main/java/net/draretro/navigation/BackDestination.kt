/*
 * Declares an open, serializable Destination with a nullable result that defaults to null, and
 * args built by Destination.Args's default constructor.
 */
package net.draretro.navigation

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Immutable
@Serializable
open class BackDestination(
    val result: Destination.Result? = null,
    override val args: Destination.Args = Destination.Args(),
) : Destination
