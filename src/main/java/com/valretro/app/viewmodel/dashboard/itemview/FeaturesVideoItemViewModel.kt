/*
 * Dashboard card promoting the features video; it fixes the title, message and button strings,
 * while the caller supplies the button's action.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel

class FeaturesVideoItemViewModel(
		override var method: (() -> Unit)? = null
): GeneralButtonTextItemViewModel()
{
	override val titleResId: Int? = R.string.dashboard_features_video_title
	override val messageResId: Int? = R.string.dashboard_features_video_message
	override val buttonResId: Int? = R.string.dashboard_features_video_button
}
