/*
 * Holds the drawable and string resources for the overlay's two hints, per tutorial screen.
 */
package com.valretro.app.fragment.logged.usage

import com.valretro.app.R
import java.io.Serializable

/**
 * Serializable so the saver can put the value into a Bundle.
 */
enum class TutorialOverlayTypeEnumModel(val firstImageResId: Int, val firstTextResId: Int, val secondImageResId: Int, val secondTextResId: Int) : Serializable {
    TYPE_GRAPH(
        R.drawable.ic_rotate_phone, R.string.usage_tutorial_rotate_device,
        R.drawable.ic_swipe_left_right, R.string.usage_tutorial_swipe
    ),
    TYPE_GRAPH_DETAIL(
        R.drawable.ic_swipe_left_right, R.string.usage_details_tutorial_swipe,
        R.drawable.ic_swipe_two_fingers, R.string.usage_details_tutorial_two_finger_swipe
    )
}
