/*
 * Places a 100×20 top bar, a 30×30 navigation bar and filling content in a fixed 300×200 box, and
 * checks the bounds NavigationLayout gives them in portrait, landscape and right-to-left layouts.
 * It also checks the bar size that NavigationLayout writes into navigationBarSizeState. Changing
 * landscape and rtl through snapshot state relays out the same composition.
 */
package net.draretro.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import net.draretro.navigation.ui.NavigationLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class NavigationLayoutTest {
    @get:Rule
    val rule = createComposeRule()

    private fun bounds(tag: String) = rule.onNodeWithTag(tag).getBoundsInRoot()

    @Test
    fun placesBarsAndContentInFixedSizeForPortraitLandscapeAndRtl() {
        var landscape by mutableStateOf(false)
        var rtl by mutableStateOf(false)
        val navigationBarSize = mutableStateOf(DpSize.Zero)
        rule.setContent {
            Box(Modifier.size(300.dp, 200.dp)) {
                NavigationLayout(
                    modifier = Modifier.fillMaxSize(),
                    showTopBar = true,
                    showNavigationBar = true,
                    isLandscape = landscape,
                    isRtl = rtl,
                    topBar = { Box(Modifier.size(100.dp, 20.dp).testTag("top")) },
                    navigationBar = { Box(Modifier.size(30.dp).testTag("nav")) },
                    navigationBarSizeState = navigationBarSize,
                ) {
                    Box(Modifier.fillMaxSize().testTag("content"))
                }
            }
        }
        assertEquals(DpRect(0.dp, 0.dp, 100.dp, 20.dp), bounds("top"))
        // In portrait, the content fills the height between the bars: 200 - 20 - 30 = 150, from y
        // 20 to y 170.
        assertEquals(DpRect(0.dp, 20.dp, 300.dp, 170.dp), bounds("content"))
        assertEquals(DpRect(0.dp, 170.dp, 30.dp, 200.dp), bounds("nav"))
        // The navigation bar's measured size is written back into the state passed in.
        assertEquals(DpSize(30.dp, 30.dp), navigationBarSize.value)

        landscape = true
        rule.waitForIdle()
        // In landscape, the navigation bar becomes a 30 wide column at the top left, and the top
        // bar starts to its right.
        assertEquals(DpRect(0.dp, 0.dp, 30.dp, 30.dp), bounds("nav"))
        assertEquals(30.dp, bounds("top").left)
        // The landscape content spans from x 30 to 300 and from y 20 down to the full height of
        // 200, since no bottom bar remains.
        assertEquals(DpRect(30.dp, 20.dp, 300.dp, 200.dp), bounds("content"))

        rtl = true
        rule.waitForIdle()
        // Right-to-left mirrors the column to 300 - 30 = 270, and the content moves to x 0.
        assertEquals(270.dp, bounds("nav").left)
        assertEquals(0.dp, bounds("content").left)
    }
}
