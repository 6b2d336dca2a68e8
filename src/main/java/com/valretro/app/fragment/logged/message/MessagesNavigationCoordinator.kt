package com.valretro.app.fragment.logged.message

import com.valretro.app.model.message.MessageModel

/**
 * The fragment calls this once the message's service location is active.
 */
interface MessagesNavigationCoordinator {
    fun didTapMessage(message: MessageModel)
}
