/*
 * Declares the callbacks for opening graph detail and for reporting a page's error with its pager
 * position.
 */
package com.valretro.app.fragment.base

interface BaseGraphValretroFragmentListener {
    fun showGraphDetail()
    fun showErrorFromPagerItem(error: Throwable, position: Int)
}
