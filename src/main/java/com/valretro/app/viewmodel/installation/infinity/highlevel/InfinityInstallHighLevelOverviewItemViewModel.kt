/*
 * Holds one overview row: the icon, title, subtitle and tap action overridden from
 * GeneralDualItemViewModel, plus the measurement it stands for. Every field stays mutable after
 * construction.
 */
package com.valretro.app.viewmodel.installation.infinity.highlevel

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class InfinityInstallHighLevelOverviewItemViewModel(override var iconResId: Int? = null,
                                                    override var title: String? = null,
                                                    override var subTitle: String? = null,
                                                    override var method: (() -> Unit)?,
                                                    var measurement: InfinityHighLevelMeasurementModel? = null) : GeneralDualItemViewModel() {
}
