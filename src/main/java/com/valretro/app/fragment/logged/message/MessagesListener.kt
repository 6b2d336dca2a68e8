package com.valretro.app.fragment.logged.message

import com.valretro.app.model.message.MessageModel

/**
 * The view model calls this to request confirming a service location switch.
 */
interface MessagesListener {
    fun showAlertToSwitchServiceLocation(message: MessageModel)
}
