package net.draretro.navigation.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Applies the modifier to the content by wrapping it in a Box.
 */
@Composable
internal fun ModifierApplier(
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier) {
        content()
    }
}
