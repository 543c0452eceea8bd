/*
 * Drives NavigationContainer through the Compose test rule and checks where the screen, the bars
 * and the layers end up, reading node bounds in root coordinates and the alpha of one pixel of the
 * navigation bar. The static test changes the setup's bottomNavigation through snapshot state,
 * then navigates to a destination whose default args show no bars. The animated test pauses the
 * main clock so it can sample a slide, a bar fade and a predictive-back drag partway through. The
 * controller field is assigned inside setContent, so setContent must run before navigate is
 * called.
 */
package net.draretro.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class NavigationContainerTest {
    @get:Rule
    val rule = createComposeRule()

    private lateinit var controller: NavigationController

    /**
     * Runs the navigation on the UI thread, where the composition reads the controller's state.
     */
    private fun navigate(destination: Destination) = rule.runOnUiThread { controller.navigate(destination) }

    /**
     * Returns the left edge in dp as a plain float, so 30.dp compares equal to 30f.
     */
    private fun left(tag: String) = rule.onNodeWithTag(tag).getBoundsInRoot().left.value

    /**
     * Pixel (5, 5) lies inside the 40 dp bar, so its alpha follows the bar's fade; the animated
     * test paints the bar red so the pixel is opaque once the fade ends.
     */
    private fun navigationBarAlpha() = rule.onNodeWithTag("nav").captureToImage().toPixelMap()[5, 5].alpha

    @Test
    fun staticContainerShowsScreenBarsWhereArgsAskAndLayers() {
        // Held in snapshot state so that changing it recomposes the container and setup runs again
        // with the new value.
        var bottom by mutableStateOf(true)
        rule.setContent {
            // A's args ask for both bars; B() later uses default args, and the final asserts show
            // that these hide both bars.
            controller = rememberTestController(listOf(A(Destination.Args(showTopBar = true, showNavigationBar = true))))
            NavigationContainer(
                "test", {}, testScreenSize, controller,
                foreground = { Box(Modifier.size(10.dp).testTag("foreground")) },
                background = { Box(Modifier.fillMaxSize().testTag("background")) },
                topBar = { Box(Modifier.size(30.dp).testTag("top")) },
                navigationBar = { Box(Modifier.size(40.dp).testTag("nav")) },
                setup = { bottomNavigation = bottom },
                scope = testScreens,
            )
        }
        val root = rule.onRoot().getBoundsInRoot()
        rule.onNodeWithTag("background").assertExists()
        rule.onNodeWithTag("foreground").assertExists()
        // The screen starts directly below the 30 dp top bar.
        assertEquals(30f, rule.onNodeWithTag("A").getBoundsInRoot().top.value)
        // With bottom navigation, the 40 dp bar sits flush with the root's bottom edge.
        assertEquals(root.bottom - 40.dp, rule.onNodeWithTag("nav").getBoundsInRoot().top)

        // Without bottom navigation, the bar moves to y 0 as a side bar, and the top bar starts to
        // its right at x 40.
        bottom = false
        rule.waitForIdle()
        assertEquals(0f, rule.onNodeWithTag("nav").getBoundsInRoot().top.value)
        assertEquals(40f, left("top"))

        navigate(B())
        rule.onNodeWithTag("top").assertDoesNotExist()
        rule.onNodeWithTag("nav").assertDoesNotExist()
    }

    @Test
    fun animatedContainerSlidesFadesTheBarAndProvidesPredictiveBack() {
        lateinit var predictiveBack: MutableState<Float>
        // With autoAdvance off, frames only advance when the test moves the clock, so
        // mid-transition values can be sampled.
        rule.mainClock.autoAdvance = false
        rule.setContent {
            controller = rememberTestController(listOf(A()))
            NavigationContainer(
                "test", {}, testScreenSize, controller,
                navigationBar = { Box(Modifier.size(40.dp).background(Color.Red).testTag("nav")) },
                setup = { animateTransitions = true },
            ) {
                screen<A> { BasicText("A", Modifier.testTag("A")) }
                screen<B> {
                    // Captures the progress state that the container provides to B, so the test
                    // can fake a back drag.
                    predictiveBack = LocalPredictiveBackProgress.current
                    BasicText("B", Modifier.testTag("B"))
                }
                screen<C> { BasicText("C", Modifier.testTag("C")) }
            }
        }
        navigate(B(Destination.Args(showNavigationBar = true)))
        rule.mainClock.advanceTimeBy(80)
        // After 80 ms, both screens are still offset from x 0 while the transition runs.
        assertTrue(left("B") < 0f && left("A") > 0f)
        val fadingIn = navigationBarAlpha()
        rule.mainClock.advanceTimeBy(120)
        assertTrue(fadingIn < navigationBarAlpha())
        // At half progress, B is shifted left by half the screen width: -400 / 2 = -200, within a
        // tolerance of 1.
        rule.runOnUiThread { predictiveBack.value = 0.5f }
        rule.mainClock.advanceTimeByFrame()
        assertEquals(-testScreenSize.width / 2, left("B"), 1f)
        // Dropping the progress to 0 and waiting lets the forward transition finish: A leaves the
        // composition and the bar is fully opaque.
        rule.runOnUiThread { predictiveBack.value = 0f }
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithTag("A").assertDoesNotExist()
        assertEquals(1f, navigationBarAlpha())

        // A was created with default args and has no navigation bar, so the bar fades out and is
        // then removed.
        navigate(BackDestination())
        rule.mainClock.advanceTimeBy(80)
        assertTrue(left("A") > 0f && left("B") < 0f)
        val fadingOut = navigationBarAlpha()
        rule.mainClock.advanceTimeBy(120)
        assertTrue(fadingOut > navigationBarAlpha())
        rule.mainClock.advanceTimeBy(1000)
        rule.onNodeWithTag("nav").assertDoesNotExist()

        // With Transition.None, one frame is enough: A is gone and C already sits at x 0.
        navigate(C(Destination.Args(transition = Transition.None())))
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithTag("A").assertDoesNotExist()
        assertEquals(0f, left("C"))
    }
}
