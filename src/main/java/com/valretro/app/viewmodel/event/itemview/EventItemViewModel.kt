/*
 * Turns one EventModel into a two-column list row. The source name is the title, the duration is
 * the subtitle and the local time is the value, with an icon and a thumbs marker for the feedback
 * status. Both formatters use the time zone of the active service location, not the device's.
 * section is computed once, when the object is built, while the other properties read event each
 * time they are accessed.
 */
package com.valretro.app.viewmodel.event.itemview

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.model.event.EventModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import java.text.DateFormat
import java.util.Locale

class EventItemViewModel(var event: EventModel? = null,
                         val context: Context? = null,
                         var positiveFeedback: (() -> Unit)? = null,
                         var negativeFeedback: (() -> Unit)? = null,
                         method: (() -> Unit)? = null) : GeneralDualItemViewModel(method = method) {

    /**
     * The time zone is read when the object is built, so changing location later leaves rows that
     * already exist unchanged.
     */
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).apply { timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone() }
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).apply { timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone() }
    /**
     * EventsViewModel groups rows and creates headers by this string.
     */
    val section = dateFormat.format(event?.timestamp)

    override val title: String? get() = event?.source?.name
    override val subTitle: String? get() = event?.getEventDurationDescription(context)

    override val value: String? get() = timeFormat.format(event?.timestamp)

    /**
     * NILM, CT and APPLIANCE_RUN rows show their category's icon. Other types show the type's own
     * icon, and the result is null when either is missing.
     */
    override val iconResId: Int? get() = when (event?.source?.type) {
        SourceTypeEnumModel.NILM -> event?.source?.category?.iconResId
        SourceTypeEnumModel.CT -> event?.source?.category?.iconResId
        SourceTypeEnumModel.APPLIANCE_RUN -> event?.source?.category?.iconResId
        else -> event?.source?.type?.iconResId
    }

    /**
     * Any other status, null included, gives null, so no marker is shown.
     */
    fun getThickerResId() = when (event?.status) {
        EventFeedbackEnumModel.ACCEPTED -> R.drawable.ic_thumbs_up_ticker
        EventFeedbackEnumModel.REJECTED -> R.drawable.ic_thumbs_down_ticker
        else -> null
    }
}
