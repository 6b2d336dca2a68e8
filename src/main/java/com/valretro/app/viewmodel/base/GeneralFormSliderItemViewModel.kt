/*
 * Slider row with title, description, percentage and step; stopTrackingMethod takes an Int.
 */
package com.valretro.app.viewmodel.base

open class GeneralFormSliderItemViewModel(
    override var title: String? = null,
    var description: String? = null,
    var percentage: Int? = null,
    var seekbarStep: Int = 1,
    var stopTrackingMethod: ((Int) -> Unit)? = null
) : GeneralItemViewModel()
