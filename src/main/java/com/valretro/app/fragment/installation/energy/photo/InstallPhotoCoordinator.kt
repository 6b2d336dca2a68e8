/*
 * Callbacks for leaving the photo upload step and for opening one image.
 */
package com.valretro.app.fragment.installation.energy.photo

import com.valretro.app.model.picture.ImageModel

interface InstallPhotoCoordinator {
    fun didTapNextOnUploadPhotos()
    fun didTapViewPhoto(image: ImageModel)
}
