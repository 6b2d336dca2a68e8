/*
 * Callback that the start screen uses to advance the QR-sticker linking flow.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

interface LinkQRStickerStartFragmentNavigationCoordinator : BaseLinkQRStickerNavigationCoordinator {
    fun didTapNextOnLinkQRStickerStart()
}
