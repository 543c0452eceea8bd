/*
 * Tests NavigationController's rules inside a composed container: pushing, going back with a
 * result, keeping or dropping saveable screen state, switching backstacks, skipBackstack entries
 * and the errors raised for bad destinations. start records each onScreenChange report and counts
 * onClose calls in closed. navigate runs on idle and returns the controller's boolean result.
 * Screens show a saveable click count, so "B 1" versus "B 0" tells whether a screen's state
 * survived.
 */
package net.draretro.navigation

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import net.draretro.navigation.container.NavigationConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class NavigationControllerTest {
    @get:Rule
    val rule = createComposeRule()

    private lateinit var controller: NavigationController
    private var closed = 0
    private val screenChanges = mutableListOf<String>()
    private val switches = mutableListOf<Pair<Int, Int>>()
    // One instance: setup runs on every recomposition, and a new lambda each time would recompose forever.
    private val recordSwitch = { from: Int, to: Int -> switches += from to to; Transition.Slide() }

    /**
     * animate sets animateTransitions, and switchTransition is replaced by recordSwitch so that
     * each backstack switch is logged as a (from, to) pair.
     */
    private fun start(vararg startDestinations: Destination, animate: Boolean = false) = rule.setContent {
        controller = rememberTestController(startDestinations.toList()) { screenChanges += it }
        NavigationContainer("test", { closed++ }, testScreenSize, controller, setup = {
            animateTransitions = animate
            switchTransition = recordSwitch
        }, scope = testScreens)
    }

    private fun navigate(destination: Destination) = rule.runOnIdle { controller.navigate(destination) }

    private object Done : Destination.Result

    @Test
    fun forwardNavigationPushesOnceAndReportsTheBackstack() {
        start(A())
        assertTrue(navigate(B()))
        rule.onNodeWithTag("B").assertTextEquals("B 0")
        assertEquals(B(), controller.currentDestination.value)
        assertEquals(A(), controller.previousDestination.value)
        // The report names the backstack index and its entries, ending with a newline.
        assertEquals("Backstack#0 -> [A, B]\n", screenChanges.last())

        // Navigating to a destination equal to the current one still returns true but does not
        // push it again: the backstack stays [A, B].
        assertTrue(navigate(B()))
        assertEquals("Backstack#0 -> [A, B]\n", screenChanges.last())
    }

    @Test
    fun backNavigationKeepsStateBeneathDropsPoppedStateAndCloses() {
        start(A(Destination.Args(key = "a")))
        rule.onNodeWithTag("A").performClick()
        navigate(B(Destination.Args(key = "b")))
        rule.onNodeWithTag("B").performClick().assertTextEquals("B 1")

        // Going back hands Done to the revealed destination through its args.result, and A keeps
        // its click count of 1.
        assertTrue(navigate(BackDestination(Done)))
        rule.onNodeWithTag("A").assertTextEquals("A 1")
        assertSame(Done, controller.currentDestination.value.args.result)

        navigate(B(Destination.Args(key = "b")))
        // A fresh B with the same key starts at 0, so the state of the popped B was discarded.
        rule.onNodeWithTag("B").assertTextEquals("B 0")
        navigate(BackDestination())
        // Going back from the last remaining entry returns false and leads to onClose being
        // called.
        assertFalse(navigate(BackDestination()))
        rule.waitForIdle()
        assertTrue(closed > 0)
    }

    @Test
    fun backstackSwitchKeepsEachHistoryAndUsesSwitchTransition() {
        start(A(), C(Destination.Args(backstackIndex = 1)), animate = true)
        navigate(B())
        navigate(BackstackDestination(1))
        rule.onNodeWithTag("C").assertExists()
        navigate(BackstackDestination(0))
        rule.onNodeWithTag("B").assertExists()
        // Each switch reports its source and target index exactly once, in order.
        assertEquals(listOf(0 to 1, 1 to 0), switches)
    }

    @Test
    fun defaultSwitchTransitionReversesTowardsLowerIndexAndIsVerticalWithSideBars() {
        val configuration = NavigationConfiguration()
        // The default switch slides reversed only when moving to a lower index, and slides
        // vertically once bottomNavigation is false.
        assertEquals(Transition.Slide(isReversed = false), configuration.switchTransition(0, 1))
        configuration.bottomNavigation = false
        assertEquals(Transition.Slide(isReversed = true, isVertical = true), configuration.switchTransition(1, 0))
    }

    @Test
    fun skipBackstackEntryIsDroppedOnTheNextNavigation() {
        start(A())
        // B, marked skipBackstack, is removed when C is pushed, so going back from C lands on A.
        navigate(B(Destination.Args(skipBackstack = true)))
        navigate(C())
        navigate(BackDestination())
        assertEquals(A(), controller.currentDestination.value)
    }

    @Test
    fun errorsForMissingStartDestinationScreenAndBackstack() {
        start(A())
        // No start destination exists for backstack 2, so navigate itself throws.
        assertThrows(MissingStartDestination::class.java) { navigate(A(Destination.Args(backstackIndex = 2))) }

        class Unregistered(override val args: Destination.Args = Destination.Args()) : Destination
        navigate(Unregistered())
        // navigate accepts an unregistered destination; MissingScreenException surfaces only when
        // the composition tries to show it.
        assertThrows(MissingScreenException::class.java) { rule.waitForIdle() }

        assertThrows(MissingBackstackException::class.java) {
            controller.getScreen(A(Destination.Args(backstackIndex = 3)))
        }
    }
}
