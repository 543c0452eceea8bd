/*
 * Shows a desktop Compose window that hosts a navigation container with three screen types. A Json
 * instance that registers every destination class feeds a NavigationControllerSaver, and that
 * saver and two start destinations go to rememberNavigationController. The container then maps
 * each destination class to the content it shows. Tapping the home text calls sampleNavigation,
 * which navigates the same controller to the profile screen.
 */
package net.draretro.navigation.samples

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import net.draretro.navigation.Destination
import net.draretro.navigation.NavigationContainer
import net.draretro.navigation.NavigationController
import net.draretro.navigation.Transition
import net.draretro.navigation.controller.NavigationControllerSaver
import net.draretro.navigation.rememberNavigationController

/**
 * Sample showing how to set up navigation in an application.
 */
@Composable
fun sampleNavigationApp() {
    val json = Json {
        // Lets decoding skip JSON fields that a destination class does not declare, instead of
        // failing.
        ignoreUnknownKeys = true
        // The saver writes destinations polymorphically, so each one is registered under Destination.
        serializersModule = SerializersModule {
            polymorphic(Destination::class) {
                // A destination class left out of this block cannot be encoded or decoded as a
                // Destination.
                subclass(SampleHomeScreen::class)
                subclass(SampleProfileScreen::class)
                subclass(SampleSettingsScreen::class)
            }
        }
    }

    val saver = NavigationControllerSaver(json)

    val controller = rememberNavigationController(
        saver = saver,
        startDestinations = listOf(
            SampleHomeScreen(),
            SampleSettingsScreen()
        )
    )

    NavigationContainer(
        key = "sample_app",
        controller = controller,
        onClose = { },
        screenSize = Size(360f, 640f),
        setup = {
            animateTransitions = true
            screenTransition = Transition.Slide(300)
        }
    ) {
        screen<SampleHomeScreen> {
            // The click handler reuses the controller remembered above, so navigation acts on the
            // same state the container shows.
            BasicText("Home", Modifier.clickable { sampleNavigation(controller) })
        }

        screen<SampleProfileScreen> {
            BasicText("Profile")
        }

        screen<SampleSettingsScreen> {
            BasicText("Settings")
        }
    }
}

/**
 * Sample navigation functions.
 */
fun sampleNavigation(controller: NavigationController) {
    controller.navigate(SampleProfileScreen())
}

/**
 * Opens the sample in a desktop window.
 */
fun main() = application {
    // Closing the window ends the whole application, not only this screen.
    Window(onCloseRequest = ::exitApplication, title = "Navigation sample") {
        sampleNavigationApp()
    }
}
