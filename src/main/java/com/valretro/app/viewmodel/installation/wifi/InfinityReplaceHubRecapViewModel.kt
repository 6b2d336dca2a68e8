/*
 * Recap screen model for a hub replacement. It has fixed title and button resources and a message
 * built once at construction.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import java.io.Serializable

class InfinityReplaceHubRecapViewModel(
    @Transient override var context: Context?,
    val device: DeviceModel,
    val newSerialNumber: String
) : BaseInstallSuccessViewModel(), Serializable {
    // region Properties
    override val titleResId: Int? = R.string.device_detail_rearrange_recap_title
    /**
     * The message is formatted as soon as the object is built. Without a context it is left as an
     * empty string. With a context, the device type's short display name fills both format
     * arguments.
     */
    override val message: String? = if (context != null)
        String.format(
            context!!.getString(R.string.device_detail_rearrange_recap_message),
            device.type.shortDisplayName(context),
            device.type.shortDisplayName(context)
        )
    else
        ""
    override val buttonResId: Int? = R.string.device_detail_rearrange_recap_primary_button
    override val secondaryButtonResId: Int? = R.string.device_detail_rearrange_recap_secundary_button
    // endregion
}
