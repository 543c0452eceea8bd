/*
 * Declares an open, serializable Destination that points at a backstack index.
 */
package net.draretro.navigation

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Immutable
@Serializable
open class BackstackDestination(
    val backstackIndex: Int,
    override val args: Destination.Args = Destination.Args(
        backstackIndex,
    ),
) : Destination
