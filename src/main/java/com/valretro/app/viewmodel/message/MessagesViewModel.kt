/*
 * Turns batches of messages into rows of one shared items list, sorted newest first within each
 * batch, whose taps either open the message or ask the listener to offer a service location
 * switch.
 */
package com.valretro.app.viewmodel.message

import com.valretro.app.fragment.logged.message.MessagesListener
import com.valretro.app.fragment.logged.message.MessagesNavigationCoordinator
import com.valretro.app.model.message.MessageModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralProgressItemViewModel
import com.valretro.app.viewmodel.message.itemview.MessageItemViewModel

class MessagesViewModel(val coordinator: MessagesNavigationCoordinator,
                        val listener: MessagesListener ){

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    fun add(messages:List<MessageModel>) {
        messages.sortedByDescending { it.timestamp }.forEach {
            val model = it
            items.add(MessageItemViewModel(it) {
                if (model.context?.serviceLocationId != null) {
                    // Ids are compared as strings; a message tied to a location other than the
                    // active one prompts a switch instead of opening.
                    if (model.context?.serviceLocationId.toString() == ValretroPreferenceModel.getActiveServiceLocation().id.toString()) {
                        coordinator.didTapMessage(model)
                    } else {
                        listener.showAlertToSwitchServiceLocation(model)
                    }
                } else coordinator.didTapMessage(model)
            } )
        }

        items.removeAll(items.filterIsInstance(GeneralProgressItemViewModel::class.java))

        // The old progress row is dropped first so at most one stays at the end; a batch of 50 or
        // more adds it again, 49 or fewer leaves none.
        if(messages.size >= 50) {
            items.add(GeneralProgressItemViewModel())
        }
    }

}
