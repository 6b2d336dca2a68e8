/*
 * Mutable image fields that ImageModel.fromInfinityImageModel copies into an ImageModel.
 */
package com.valretro.app.model.picture

data class InfinityImageModel(
    var url: String? = null,
    var name: String? = null,
    var type: ImageTypeEnumModel? = null,
    var id: String? = null
)
