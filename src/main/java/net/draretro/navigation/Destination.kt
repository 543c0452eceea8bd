/*
 * Declares the polymorphic destination contract, whose serializable Args describe backstack
 * placement, transition, bar visibility and a result.
 */
package net.draretro.navigation

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.Serializable

@Polymorphic
interface Destination {
    val args: Args

    /**
     * Only result is a var, so it can be set after the Args is created.
     */
    @Immutable
    @Serializable
    data class Args(
        val backstackIndex: Int = 0,
        val transition: Transition? = null,
        val key: String = "",
        val showTopBar: Boolean = false,
        val showNavigationBar: Boolean = false,
        val skipBackstack: Boolean = false,
        var result: Result? = null,
    )

    @Polymorphic
    interface Result
}
