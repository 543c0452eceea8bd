package net.draretro.navigation.samples

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import kotlinx.serialization.json.Json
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
    // JSON containing keys that the target class lacks is decoded without throwing, rather than
    // failing on the unknown fields.
    val json = Json {
        ignoreUnknownKeys = true
    }

    val saver = NavigationControllerSaver(json)

    // Home and Settings are the starting screens; Profile is absent here and is reached through
    // navigate in sampleNavigation.
    val controller = rememberNavigationController(
        saver = saver,
        initialScreens = listOf(
            SampleHomeScreen(),
            SampleSettingsScreen()
        )
    )

    NavigationContainer(
        identifier = "sample_app",
        controller = controller,
        onFinish = { },
        size = Size(360f, 640f),
        configuration = {
            animateTransitions = true
            screenTransition = Transition.Slide(300)
        }
    ) {
        screen<SampleHomeScreen> {
            // Home screen content
        }

        screen<SampleProfileScreen> {
            // Profile screen content
        }

        screen<SampleSettingsScreen> {
            // Settings screen content
        }
    }
}

/**
 * Sample navigation functions.
 */
fun sampleNavigation(controller: NavigationController) {
    controller.navigate(SampleProfileScreen())
}
