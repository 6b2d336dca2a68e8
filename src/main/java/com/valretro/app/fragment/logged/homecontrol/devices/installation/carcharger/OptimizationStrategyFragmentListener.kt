/*
 * Callbacks that list items use to show warnings, switch strategies or report read-only errors.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.model.etc.OptimizationStrategyEnumModel

interface OptimizationStrategyFragmentListener {

    fun showOptimizationStrategyWarning(warningMessage: String)

    fun changeOptimizationStrategy(optimizationStrategy: OptimizationStrategyEnumModel)

    fun showReadOnlyError()
}
