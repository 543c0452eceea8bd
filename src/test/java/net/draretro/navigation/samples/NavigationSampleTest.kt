/*
 * Composes sampleNavigationApp inside SaveAndRestore and checks that it opens showing Home, still
 * shows Home after being saved and recreated, and that clicking Home replaces it with Profile.
 */
package net.draretro.navigation.samples

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.draretro.navigation.SaveAndRestore
import org.junit.Rule
import org.junit.Test

class NavigationSampleTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun opensOnHomeSurvivesSavingAndGoesToProfileOnClick() = with(rule) {
        val window = SaveAndRestore()
        setContent { window.Content { sampleNavigationApp() } }
        onNodeWithText("Home").assertExists()
        runOnIdle { window.saveAndRestore() }
        onNodeWithText("Home").performClick()
        onNodeWithText("Profile").assertExists()
        onNodeWithText("Home").assertDoesNotExist()
    }
}
