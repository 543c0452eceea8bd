/*
 * Checks animate. With enabler true, the progress starts at initialProgress, reaches 1 after the
 * duration, calls onFinish once, and restarts from initialProgress whenever the key changes. With
 * enabler false, it stays at 1 and never calls onFinish.
 */
package net.draretro.navigation.extensions

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class AnimateTest {
    @get:Rule
    val rule = createComposeRule()

    private var finished = 0
    private lateinit var progress: State<Float>

    @Test
    fun runsFromInitialProgressToOneAndFinishesOncePerKey() {
        var key by mutableStateOf(1)
        rule.mainClock.autoAdvance = false
        rule.setContent { progress = animate(key, enabler = true, duration = 300, initialProgress = 0.5f, onFinish = { finished++ }) }
        assertEquals(0.5f, progress.value)
        // At 150 ms of a 300 ms duration, the animation is still running, so onFinish has not been
        // called.
        rule.mainClock.advanceTimeBy(150)
        assertEquals(0, finished)
        // After 550 ms in total, past the 300 ms duration, progress is 1 and onFinish has run
        // exactly once.
        rule.mainClock.advanceTimeBy(400)
        assertEquals(1f, progress.value)
        assertEquals(1, finished)

        key = 2
        // A new key resets the progress to 0.5 on the next frame.
        rule.mainClock.advanceTimeByFrame()
        assertEquals(0.5f, progress.value)
        rule.mainClock.advanceTimeBy(1000)
        assertEquals(2, finished)
    }

    @Test
    fun staysAtOneWhenNotEnabled() {
        rule.setContent { progress = animate(1, enabler = false, duration = 300, initialProgress = 0.5f, onFinish = { finished++ }) }
        rule.waitForIdle()
        assertEquals(1f, progress.value)
        assertEquals(0, finished)
    }
}
