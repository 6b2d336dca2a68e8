/*
 * Builds a vertical staggered grid whose column count is fixed once, when the layout manager is
 * constructed, by spanCount().
 */
package com.valretro.app.view.recyclerview

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valretro.app.ValretroApp
import com.valretro.app.is7inchTablet
import com.valretro.app.isTablet

/**
 * Spans can be 1,2 or 3 depending on the screensize
 */
class ValretroStaggeredGridLayoutManager : StaggeredGridLayoutManager(spanCount(), VERTICAL)

/**
 * 7-inch tablets get 2 columns, other tablets get 3 and phones get 1. If there is no app context,
 * the count falls back to 1.
 */
private fun spanCount(): Int {
    ValretroApp.context?.let { context ->
        return if (isTablet(context) && is7inchTablet(context)) 2
        else if (isTablet(context)) 3
        else 1
    }

    return 1
}
