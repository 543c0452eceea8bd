/*
 * Models a transition as one of two serializable, immutable variants, None or Slide, each with a
 * duration and direction flags.
 */
package net.draretro.navigation

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Immutable
@Serializable
sealed class Transition {
    /**
     * Both variants default this to 300, and no range is checked here.
     */
    abstract val duration: Int
    /**
     * Null on either variant means the flag was left unset.
     */
    abstract val isReversed: Boolean?
    abstract val isVertical: Boolean?
    @Immutable
    @Serializable
    data class None(
        override val duration: Int = 300,
        override val isReversed: Boolean? = null,
        override val isVertical: Boolean? = null,
    ) : Transition()

    /**
     * Slide narrows isVertical to a non-null Boolean that defaults to false, so, unlike None's, it
     * is never null.
     */
    @Immutable
    @Serializable
    data class Slide(
        override val duration: Int = 300,
        override val isReversed: Boolean? = null,
        override val isVertical: Boolean = false,
    ) : Transition()
}
