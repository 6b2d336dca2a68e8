/*
 * Builds the item list for the installation photo screen: a fixed header and paragraph first, then
 * one photo item per image type appended by a refresh call. Each photo item's tap callback
 * forwards its type and the matching image to the caller's method. showLoadingIndicator later
 * marks one of these items as uploading.
 */
package com.valretro.app.viewmodel.installation.photo

import com.valretro.app.R
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.ImageTypeEnumModel
import com.valretro.app.model.picture.InfinityImageModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.installation.photo.itemview.InstallPhotoItemViewModel
import io.reactivex.Observable

class InstallPhotoViewModel(
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>,
        val method: ((type: ImageTypeEnumModel, image: ImageModel?) -> Unit)? = null,
        var images: List<ImageModel>? = null
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Holds the header, the paragraph and then the photo items in display order; each refresh call
     * appends to it and never clears earlier items.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    val titleResId = R.string.install_photo_title
    val bodyResId = R.string.install_photo_message

    init {
        items.add(GeneralBigHeaderItemViewModel(titleResId))
        items.add(GeneralParagraphItemViewModel(paragraphResId = bodyResId))
    }

    fun refreshImages(images: List<ImageModel>? = null, method: ((type: ImageTypeEnumModel, image: ImageModel?) -> Unit)? = null) {
        this.images = images
        images?.let {
            // One item per basic type even with no matching image; then imageUrl and the
            // callback's image are null, and a duplicate type takes its first image.
            for(type in ImageTypeEnumModel.basicValues) {
                val item: ImageModel? = it.firstOrNull { it.type == type }
                items.add(InstallPhotoItemViewModel(
                        buttonTitleResId  = type.titleResId,
                        imageUrl    = item?.url,
                        imageType   = type,
                        method = {
                            method?.invoke(type, item)
                        }
                ))
            }
        }
    }

    fun refreshInfinityImages(images: List<InfinityImageModel>? = null, numberOfHubs: Int, method: ((type: ImageTypeEnumModel, image: ImageModel?) -> Unit)? = null) {
        // Stored images hold only the conversions that return non-null.
        this.images = images?.mapNotNull { ImageModel.fromInfinityImageModel(it) }
        images?.let {
            // Shows the first numberOfHubs + 2 infinity types, so 1 hub gives 3 items; a negative
            // count from numberOfHubs below -2 makes take throw IllegalArgumentException.
            for (type in ImageTypeEnumModel.infinityValues.take(numberOfHubs + 2)) {
                val item: InfinityImageModel? = it.firstOrNull { it.type == type }
                items.add(InstallPhotoItemViewModel(
                        buttonTitleResId = type.titleResId,
                        imageUrl = item?.url,
                        imageType = type,
                        method = {
                            method?.invoke(type, ImageModel.fromInfinityImageModel(item))
                        }
                ))
            }
        }
    }

    /**
     * Sets isUploading only on the first photo item of that type; when no such item exists,
     * nothing changes.
     */
    fun showLoadingIndicator(type: ImageTypeEnumModel) {
        val item = items.filterIsInstance<InstallPhotoItemViewModel>().firstOrNull { it.imageType == type }
        item?.let {
            it.isUploading = true
        }
    }
}
