/*
 * Callback that the connector screen uses to report the chosen connector position.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

interface LinkQrStickerConnectorFragmentNavigationCoordinator : BaseLinkQRStickerNavigationCoordinator {
    fun didTapNextOnLinkQRStickerConnector(position: Int)
}
