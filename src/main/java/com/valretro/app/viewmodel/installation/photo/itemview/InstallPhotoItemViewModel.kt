/*
 * Describes one photo button: title and icon resources (camera icon by default), an optional image
 * URL and type, a mutable upload flag, and a click action handed on to GeneralItemViewModel.
 */
package com.valretro.app.viewmodel.installation.photo.itemview

import com.valretro.app.R
import com.valretro.app.model.picture.ImageTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

data class InstallPhotoItemViewModel(
        val buttonTitleResId: Int,
        val buttonIconResId: Int = R.drawable.ic_camera,
        val imageUrl: String? = null,
        val imageType: ImageTypeEnumModel? = null,
        var isUploading: Boolean = false,
        override var method: (() -> Unit)? = null
) : GeneralItemViewModel(buttonTitleResId, method = method)
