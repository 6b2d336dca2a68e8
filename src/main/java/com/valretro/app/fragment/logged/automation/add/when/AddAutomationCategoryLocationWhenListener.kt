package com.valretro.app.fragment.logged.automation.add.`when`

/**
 * Row callbacks from the view model; each update re-checks whether Next can be enabled.
 */
interface AddAutomationCategoryLocationWhenListener {

    /**
     * update name of the location
     */
    fun updateName(name: String)

    /**
     * update the radius of the location
     */
    fun updateRadius(radius: Int)
}
