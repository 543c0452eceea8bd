package net.draretro.navigation.container

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpSize

/**
 * Every field is a Compose state holder, so reads recompose on value changes and the holder stays
 * stable.
 */
@Stable
internal data class LayoutState(
    val navigationBarSize: MutableState<DpSize>,
    val currentScreen: State<@Composable () -> Unit>,
    val previousScreen: State<@Composable () -> Unit>,
    val currentNavigationBar: State<@Composable () -> Unit>,
    val previousNavigationBar: State<@Composable () -> Unit>
)
