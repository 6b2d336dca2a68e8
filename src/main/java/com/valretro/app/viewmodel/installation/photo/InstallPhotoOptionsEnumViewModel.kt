/*
 * Lists the photo actions offered for an installation picture, each tied to a label resource
 * through the select-enum interface; title, icon and tint stay null unless set.
 */
package com.valretro.app.viewmodel.installation.photo

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class InstallPhotoOptionsEnumViewModel(
        override var titleResId: Int?,
        val renew: Boolean = false,
        override var title: String? = null,
        override var iconResId: Int? = null,
        override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    /**
     * The first two entries have renew false, the default; every entry from VIEW_PICTURE on passes
     * renew = true, which separates actions on an existing picture from those that add a first
     * one.
     */
    MAKE_A_PICTURE(R.string.install_photo_make_picture),
    UPLOAD_FROM_LIBRARY(R.string.install_photo_upload),
    VIEW_PICTURE(R.string.installation_upload_photos_option_view_picture, renew = true),
    MAKE_A_NEW_PICTURE(R.string.install_photo_make_new_picture, renew = true),
    UPLOAD_NEW_FROM_LIBRARY(R.string.install_photo_upload_new, renew = true),
    REMOVE(R.string.install_photo_remove, renew = true)
}
