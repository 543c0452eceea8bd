/*
 * Pairs previous and next backstack ids in an immutable data class.
 */
package net.draretro.navigation

import androidx.compose.runtime.Immutable

@Immutable
data class BackstackSwitchData(
    val previousBackstackId: Int,
    val nextBackstackId: Int,
)
