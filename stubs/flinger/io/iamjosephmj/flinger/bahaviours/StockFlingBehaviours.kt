// Stand-in for Flinger's StockFlingBehaviours (not served by any registry): smoothScroll hands on to Compose's
// default fling behaviour.
package io.iamjosephmj.flinger.bahaviours

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.runtime.Composable

object StockFlingBehaviours {
    @Composable
    fun smoothScroll(): FlingBehavior = ScrollableDefaults.flingBehavior()
}
