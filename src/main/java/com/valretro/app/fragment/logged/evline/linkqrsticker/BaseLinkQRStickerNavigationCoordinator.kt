/*
 * Declares the cancel action that the sticker coordinator interfaces build on.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

interface BaseLinkQRStickerNavigationCoordinator {
    fun onCancel()
}
