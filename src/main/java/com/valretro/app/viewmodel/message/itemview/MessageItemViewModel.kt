/*
 * Shows one message as a two-line row with an icon: the title joins the context title and message
 * text, the subtitle joins service location name and timestamp, and the icon follows the
 * notification context. The caller supplies the tap action.
 */
package com.valretro.app.viewmodel.message.itemview

import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.message.MessageModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import java.text.DateFormat
import java.util.Locale

class MessageItemViewModel(var message: MessageModel? = null,
                           override var method: (() -> Unit)?) :
        GeneralDualItemViewModel(){

    // Built once from the message given at construction
    private val titleText: String? =
            if(!message?.context?.title.isNullOrEmpty())
                /**
                 * Example: context title "Alert" and value "Low battery" give "Alert\n\nLow
                 * battery"; a null or empty context title leaves only the value.
                 */
                message!!.context!!.title.plus("\n\n").plus(message!!.value)
            else
                message?.value

    override val title: String? get() {
        return titleText
    }

    private fun getServiceLocationName() : String {
        return if(message?.context?.serviceLocationId != null &&
                message?.context?.serviceLocationName != null) {
            // The trailing newline puts the timestamp from subTitle on its own line under the
            // name.
            message?.context?.serviceLocationName.plus(" \n")
        }else ""
    }

    override val subTitle: String? get() {
        val serviceLocationName = getServiceLocationName()
        // Medium date and short time in the device locale, but shown in the active service
        // location's time zone.
        val sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
                .apply {timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()}
        return serviceLocationName.plus(sdf.format(message?.timestamp))
    }

    override val iconResId: Int? get() {
        val notificationType = message?.context?.notificationType
        val notificationValue = message?.context?.notificationValue
        when (notificationType) {
            // No notification type falls through to the message type's icon.
            null -> {}

            // valueOf throws IllegalArgumentException unless the value names a constant exactly; a
            // null value falls through to the message type's icon.
            CoordinatorDataTypeEnumModel.USAGES ->
                if (notificationValue != null) return UsageTypeEnumModel.valueOf(notificationValue).iconResId

            // A category icon when a value exists, otherwise the notification type's own icon.
            CoordinatorDataTypeEnumModel.APPLIANCE_DETAIL ->
                return notificationValue?.let { ApplianceCategoryEnumModel.enumForValue(it).iconResId } ?:
                        notificationType.iconResId
            else ->
                return notificationType.iconResId
        }

        return message?.type?.iconResId

    }

}
