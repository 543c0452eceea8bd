/*
 * Checks NavigationControllerSaver in two ways: through a full save and restore of a composed
 * container, and by calling save and restore directly. The first test builds two backstacks,
 * pushes B on backstack 0 and switches to backstack 1. It then recreates the content through
 * SaveAndRestore and expects a new controller marked restored, with the same start destinations,
 * backstacks, current and previous destinations, and C shown. The second test expects restore to
 * throw IllegalStateException when the saved current backstack was emptied by going back from its
 * only entry.
 */
package net.draretro.navigation

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import net.draretro.navigation.controller.NavigationControllerSaver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class NavigationControllerSaverTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun savesAndRestoresBackstacksAndDestinationsWithoutTransition() = with(rule) {
        lateinit var controller: NavigationController
        val window = SaveAndRestore()
        setContent {
            window.Content {
                controller = rememberTestController(listOf(A(), C(Destination.Args(backstackIndex = 1))))
                NavigationContainer("test", {}, testScreenSize, controller, setup = { animateTransitions = true }, scope = testScreens)
            }
        }
        val saved = runOnIdle {
            controller.navigate(B())
            controller.navigate(BackstackDestination(1))
            controller
        }
        // The clock is paused before the restore, and only two frames pass. C being shown then
        // means the restored destination appears without the animated transition running.
        mainClock.autoAdvance = false
        runOnIdle { window.saveAndRestore() }
        mainClock.advanceTimeByFrame()
        mainClock.advanceTimeByFrame()

        assertNotSame(saved, controller)
        assertTrue(controller.restored.value)
        assertEquals(listOf(A(), C(Destination.Args(backstackIndex = 1))), controller.startDestinations)
        assertEquals(mapOf(0 to listOf(A(), B()), 1 to listOf(C(Destination.Args(backstackIndex = 1)))), controller.backstackManager.backstacks)
        assertEquals(C(Destination.Args(backstackIndex = 1)), controller.currentDestination.value)
        assertEquals(B(), controller.previousDestination.value)
        onNodeWithTag("C").assertExists()
        onNodeWithTag("B").assertDoesNotExist()
    }

    @Test
    fun restoreFailsWhenTheCurrentBackstackWasUsedUp() {
        val saver = NavigationControllerSaver(testJson)
        val controller = NavigationController(listOf(A()), {})
        controller.navigate(BackDestination())
        // SaverScope { true } accepts every value as saveable, so save runs without a registry.
        val json = with(saver) { SaverScope { true }.save(controller) }
        assertThrows(IllegalStateException::class.java) { saver.restore(json) }
    }
}
