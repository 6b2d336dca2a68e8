/*
 * Supplies the title and body for the first hub-replacement step. Each string resource is
 * formatted with the device type's short display name once at construction, with "" when context
 * is null.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.replaceCT

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ReplaceHubStartViewModel constructor(
    context: Context?,
    deviceType: DeviceTypeEnumModel?,
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges) {

    val title = context?.getString(R.string.device_detail_replace_hub_start_title)?.let { String.format(it, deviceType?.shortDisplayName(context)) } ?: ""
    val body = context?.getString(R.string.device_detail_replace_hub_start_body)?.let { String.format(it, deviceType?.shortDisplayName(context)) } ?: ""
}
