/*
 * Exposes one shared, empty array of item view models through the companion object.
 */
package com.valretro.app.viewmodel.whatsnew

class WhatsNewViewModel {
    companion object {
        val items = arrayOf<WhatsNewItemViewModel>()
    }
}
