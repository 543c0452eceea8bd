/*
 * Shared fixtures for the navigation tests: three serializable destinations, a Json that can save
 * them as Destination, a fixed screen size, a controller factory, screens that show a saveable
 * click count, and SaveAndRestore, which recreates content from its saved state.
 */
package net.draretro.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.testTag
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import net.draretro.navigation.container.NavigationScope
import net.draretro.navigation.controller.NavigationControllerSaver

@Serializable
data class A(override val args: Destination.Args = Destination.Args()) : Destination

@Serializable
data class B(override val args: Destination.Args = Destination.Args()) : Destination

@Serializable
data class C(override val args: Destination.Args = Destination.Args()) : Destination

/**
 * The saver writes destinations as Destination, so kotlinx.serialization needs each concrete
 * subclass registered polymorphically here to encode and decode them.
 */
val testJson = Json {
    serializersModule = SerializersModule {
        polymorphic(Destination::class) {
            subclass(A::class)
            subclass(B::class)
            subclass(C::class)
        }
    }
}

val testScreenSize = Size(400f, 800f)

/**
 * The saver is remembered so the same instance survives recomposition; onScreenChange is passed on
 * to it.
 */
@Composable
fun rememberTestController(startDestinations: List<Destination>, onScreenChange: (String) -> Unit = {}) =
    rememberNavigationController(remember { NavigationControllerSaver(testJson, onScreenChange) }, startDestinations)

/** Each screen shows its name and a saveable click count, e.g. "A 0", under the test tag of its name. */
val testScreens: NavigationScope.() -> Unit = {
    screen<A> { Counter("A") }
    screen<B> { Counter("B") }
    screen<C> { Counter("C") }
}

@Composable
private fun Counter(name: String) {
    // rememberSaveable keeps the count in the saveable registry, so it survives SaveAndRestore and
    // depends on the container keeping or dropping screen state.
    var clicks by rememberSaveable { mutableStateOf(0) }
    BasicText("$name $clicks", Modifier.testTag(name).clickable { clicks++ })
}

/** Saves what the content registers and composes it anew from that, as a window does when it is recreated. */
class SaveAndRestore {
    /**
     * The { true } check lets every value be saved.
     */
    private var registry = SaveableStateRegistry(null) { true }
    private var shown by mutableStateOf(true)

    @Composable
    fun Content(content: @Composable () -> Unit) {
        // While hidden, the content leaves the composition; SideEffect shows it again after that
        // composition is applied, so it is composed anew from the new registry.
        if (shown) CompositionLocalProvider(LocalSaveableStateRegistry provides registry, content = content)
        else SideEffect { shown = true }
    }

    fun saveAndRestore() {
        // The save must happen before hiding, because disposing the content unregisters its
        // saveable values; the new registry starts from the saved map.
        registry = SaveableStateRegistry(registry.performSave()) { true }
        shown = false
    }
}
