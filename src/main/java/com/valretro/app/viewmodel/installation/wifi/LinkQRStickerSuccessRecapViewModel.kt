/*
 * Success recap for linking a QR sticker, made only of overridden title, message and button string
 * resource ids, with no items or behaviour of its own.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R

import java.io.Serializable

class LinkQRStickerSuccessRecapViewModel : BaseInstallSuccessViewModel(), Serializable {

    // region variables
    override val titleResId: Int = R.string.ev_line_link_qr_sticker_success_title
    override val messageResId: Int = R.string.ev_line_link_qr_sticker_success_body
    override val buttonResId: Int = R.string.ev_line_link_qr_sticker_success_button
    // endregion
}
