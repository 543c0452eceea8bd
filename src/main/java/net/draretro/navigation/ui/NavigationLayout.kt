/*
 * Arranges an optional top bar, an optional navigation bar and a content slot inside one Compose
 * layout. Each slot is wrapped in its own Layout tagged with a NavigationLayoutId, so the outer
 * measure policy can find it by id. The bars are measured first, and their sizes shrink the space
 * given to the content. The measured navigation bar size is also written into
 * navigationBarSizeState for other UI to read. In portrait, the top bar sits at the top and the
 * nav bar at the bottom; in landscape, the nav bar is a vertical strip on the left, or on the
 * right when isRtl is set.
 */
package net.draretro.navigation.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize

@Composable
fun NavigationLayout(
    modifier: Modifier = Modifier,
    showTopBar: Boolean = false,
    showNavigationBar: Boolean = false,
    isLandscape: Boolean = false,
    isRtl: Boolean = false,
    topBar: (@Composable () -> Unit)? = null,
    navigationBar: (@Composable () -> Unit)? = null,
    navigationBarSizeState: MutableState<DpSize> = mutableStateOf(DpSize.Zero),
    content: @Composable () -> Unit = {},
) {
    val density = LocalDensity.current

    // The policy captures these four values, so they are its remember keys; without a key, a
    // change such as rotating would keep using the stale orientation until something else forced a
    // rebuild.
    val measurePolicy = remember(navigationBarSizeState, density, isLandscape, isRtl) {
        MeasurePolicy { measurables, constraints ->
            val topBarMeasurable = measurables.find { it.layoutId == NavigationLayoutId.TopBar }
            val navBarMeasurable =
                measurables.find { it.layoutId == NavigationLayoutId.NavigationBar }
            // first() throws if no child has the Content id, but the content wrapper below is
            // emitted unconditionally, so it is always found.
            val contentMeasurable = measurables.first { it.layoutId == NavigationLayoutId.Content }

            // Bars are measured first, with the incoming maximums and no minimum, because the
            // content bounds are derived from their sizes.
            val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)
            val topBarPlaceable = topBarMeasurable?.measure(looseConstraints)
            val navBarPlaceable = navBarMeasurable?.measure(looseConstraints)

            // Share nav size for child UI that needs it
            if (navBarPlaceable != null) {
                // Pixels are turned into dp with the captured density, e.g. a 200 px wide bar at
                // density 2.0 becomes 100.dp. Hiding the bar skips this write, so the last size
                // stays in the state.
                navigationBarSizeState.value = DpSize(
                    width = with(density) { navBarPlaceable.width.toDp() },
                    height = with(density) { navBarPlaceable.height.toDp() }
                )
            }

            // A missing bar counts as 0, so its space goes to the content.
            val topBarHeight = topBarPlaceable?.height ?: 0
            val navBarWidth = navBarPlaceable?.width ?: 0
            val navBarHeight = navBarPlaceable?.height ?: 0

            // Portrait subtracts both bars from the height, e.g. 2000 - 150 - 200 = 1650;
            // landscape subtracts the nav bar width, e.g. 1080 - 200 = 880, and the top bar height.
            val maxContentConstraints = looseConstraints.copy(
                maxWidth = if (isLandscape) constraints.maxWidth - navBarWidth else constraints.maxWidth,
                maxHeight = if (isLandscape) constraints.maxHeight - topBarHeight else constraints.maxHeight - topBarHeight - navBarHeight
            )
            val contentPlaceable = contentMeasurable.measure(maxContentConstraints)

            // The layout always claims the full incoming maximum size, whatever the content
            // measured.
            layout(constraints.maxWidth, constraints.maxHeight) {
                if (isLandscape) {
                    var x = 0

                    // The top bar and content start at x = 0, and the nav bar is pushed to the far
                    // edge, e.g. 1080 - 200 = 880.
                    if (isRtl) {
                        topBarPlaceable?.placeRelative(x, 0)
                        contentPlaceable.placeRelative(x, topBarPlaceable?.height ?: 0)
                        x += constraints.maxWidth - navBarWidth

                        // Place NavigationBar after the content
                        navBarPlaceable?.placeRelative(x = x, y = 0)
                    } else {
                        // The nav bar takes x = 0, and everything else shifts right by its width,
                        // e.g. 200.
                        navBarPlaceable?.placeRelative(x, 0)
                        x += navBarWidth

                        // Place TopBar after the nav bar
                        topBarPlaceable?.placeRelative(x, 0)

                        // Place content below TopBar
                        contentPlaceable.placeRelative(x, topBarPlaceable?.height ?: 0)
                    }
                } else {
                    var y = 0
                    topBarPlaceable?.placeRelative(0, y)
                    y += topBarHeight

                    contentPlaceable.placeRelative(0, y)

                    // The nav bar is pinned to the bottom edge, e.g. 2000 - 200 = 1800, whatever
                    // height the content measured.
                    navBarPlaceable?.placeRelative(0, constraints.maxHeight - navBarHeight)
                }
            }
        }
    }

    Layout(
        content = {

            if (showTopBar && topBar != null) {
                Layout(
                    content = topBar,
                    modifier = Modifier.layoutId(NavigationLayoutId.TopBar),
                    measurePolicy = remember {
                        // Measures only the first child and takes its size, or 0 by 0 when the
                        // lambda emits nothing; any further children are never measured or placed.
                        MeasurePolicy { measurables, constraints ->
                            val placeable = measurables.firstOrNull()?.measure(constraints)
                            layout(placeable?.width ?: 0, placeable?.height ?: 0) {
                                placeable?.placeRelative(0, 0)
                            }
                        }
                    }
                )
            }

            if (showNavigationBar && navigationBar != null) {
                Layout(
                    content = navigationBar,
                    modifier = Modifier.layoutId(NavigationLayoutId.NavigationBar),
                    measurePolicy = remember {
                        MeasurePolicy { measurables, constraints ->
                            val placeable = measurables.firstOrNull()?.measure(constraints)
                            layout(placeable?.width ?: 0, placeable?.height ?: 0) {
                                placeable?.placeRelative(0, 0)
                            }
                        }
                    }
                )
            }

            Layout(
                content = content,
                modifier = Modifier.layoutId(NavigationLayoutId.Content),
                measurePolicy = remember {
                    // Receives the reduced constraints, so in portrait the content child is capped
                    // at e.g. 1650 px high.
                    MeasurePolicy { measurables, constraints ->
                        val placeable = measurables.firstOrNull()?.measure(constraints)
                        layout(placeable?.width ?: 0, placeable?.height ?: 0) {
                            placeable?.placeRelative(0, 0)
                        }
                    }
                }
            )
        },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}

/**
 * Lets the outer policy match the wrappers by id rather than by emission order, which changes when
 * bars are hidden.
 */
internal enum class NavigationLayoutId { TopBar, NavigationBar, Content }
