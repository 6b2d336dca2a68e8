/*
 * Adds the forward step taken after a sticker is linked to the cancel action.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

interface LinkQRStickerScanFragmentNavigationCoordinator : BaseLinkQRStickerNavigationCoordinator {

    fun didTapNextOnLinkQRStickerScan()
}
