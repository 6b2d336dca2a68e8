// Stand-in for BottomNavigationViewEx (com.ittianyu, not served by any registry): material's BottomNavigationView
// with the calls LoggedActivity makes - animation and shifting switches and access to one item's view.
package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.R

class BottomNavigationViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    private val itemsView get() = menuView as ViewGroup

    /** The item view at [position] of the menu (hidden items keep their position). */
    fun getBottomNavigationItemView(position: Int) = itemsView.getChildAt(position) as BottomNavigationItemView

    /** Off: the selected label keeps the size of the others, so nothing grows on selection. */
    fun enableAnimation(enable: Boolean) {
        if (enable) return
        for (i in 0 until itemsView.childCount) {
            val item = itemsView.getChildAt(i)
            val small = item.findViewById<TextView>(R.id.navigation_bar_item_small_label_view)
            item.findViewById<TextView>(R.id.navigation_bar_item_large_label_view).setTextSize(TypedValue.COMPLEX_UNIT_PX, small.textSize)
        }
    }

    /** Off: every item always shows its label. */
    fun enableShiftingMode(enable: Boolean) {
        labelVisibilityMode = if (enable) LABEL_VISIBILITY_AUTO else LABEL_VISIBILITY_LABELED
    }

    /** Off: items keep their place when one is selected. */
    fun enableItemShiftingMode(enable: Boolean) {
        isItemHorizontalTranslationEnabled = enable
    }
}
