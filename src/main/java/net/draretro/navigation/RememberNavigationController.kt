/*
 * Creates a NavigationController once and keeps it across saved-state restoration through the
 * given saver. The start list is copied, so later changes to the caller's list do not reach the
 * controller.
 */
@file:JvmName("NavigationControllerKt")

package net.draretro.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import net.draretro.navigation.controller.NavigationControllerSaver

private const val SPECIFY_START_DESTINATION = "Make sure that start destination with same backstack index was specified during controller creation."

@Composable
fun rememberNavigationController(
  saver: NavigationControllerSaver,
  startDestinations: List<Destination>
): NavigationController {
  return rememberSaveable(
    saver = saver,
  ) {
    NavigationController(startDestinations.toList(), saver.onScreenChange)
  }
}
