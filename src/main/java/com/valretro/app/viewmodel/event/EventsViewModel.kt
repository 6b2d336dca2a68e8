/*
 * Turns pages of events into one flat list of row view models. Each call to add appends one page
 * and puts a sticky date header before the first event of each new date. While more pages may
 * follow, a loading row goes at the end. The section list lives across calls, so a date that
 * already has a header is not given another one on later pages. isLastPage must be set before add
 * for the final loading row to be left out.
 */
package com.valretro.app.viewmodel.event

import android.content.Context
import com.valretro.app.fragment.logged.event.EventsListener
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.event.EventFeedbackEnumModel
import com.valretro.app.model.event.EventModel
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralProgressItemViewModel
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel
import com.valretro.app.viewmodel.event.itemview.EventItemViewModel

class EventsViewModel(val context: Context?, val feedback: (String, EventFeedbackEnumModel) -> Unit, val listener: EventsListener, val applianceDetail: (String) -> Unit, val enableSourceDetailNavigation: Boolean) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()
    var isLastPage = false

    // Dates that already have a header in the list
    val section = arrayListOf<String>()

    fun add(events: List<EventModel>?) {
        // Takes away the loading row from the page before, so that a loading row only ever sits at
        // the end of the list.
        items.removeAll(items.filterIsInstance<GeneralProgressItemViewModel>())

        events?.forEach { model ->
            val eventItemViewModel = EventItemViewModel(model, context = context)

            // Switch and plug events get no thumbs callbacks, so their feedback lambdas stay null.
            if (model.source?.type != SourceTypeEnumModel.SWITCH && model.source?.type != SourceTypeEnumModel.PLUG) {
                // Looks up the event by id in this page's list and sets its status, which
                // getThickerResId then reads. If ids repeat, only the first match changes.
                eventItemViewModel.positiveFeedback = {
                    events.first { it.id == model.id }.status = EventFeedbackEnumModel.ACCEPTED
                    feedback(model.id, EventFeedbackEnumModel.ACCEPTED)
                }
                eventItemViewModel.negativeFeedback = {
                    events.first { it.id == model.id }.status = EventFeedbackEnumModel.REJECTED
                    feedback(model.id, EventFeedbackEnumModel.REJECTED)
                }
            }

            safeLet(model.source?.type, model.source?.id) { type, id ->
                eventItemViewModel.method = if (enableSourceDetailNavigation) {
                    // Only APPLIANCE_RUN and NILM sources get a click action that opens the
                    // appliance detail for the source id. Every other type gets none.
                    when (type) {
                        // The outer braces are the branch body and the inner braces are the lambda
                        // it returns.
                        SourceTypeEnumModel.APPLIANCE_RUN ->
                            {
                               { applianceDetail(id) }
                            }
                        SourceTypeEnumModel.NILM ->
                            {
                                { applianceDetail(id) }
                            }
                        else -> null
                    }
                } else
                    null
            }

            // The key is the formatted date string. Two events on the same day give the same
            // string, so the second adds no header.
            if (!section.contains(eventItemViewModel.section)) {
                section.add(eventItemViewModel.section)
                items.add(GeneralStickyBigHeaderItemViewModel(title = eventItemViewModel.section))
            }

            this.items.add(eventItemViewModel)
        }

        // A null page, an empty page or a set isLastPage adds no loading row.
        if (!isLastPage && events != null && events.isNotEmpty()) this.items.add(GeneralProgressItemViewModel())
    }
}
