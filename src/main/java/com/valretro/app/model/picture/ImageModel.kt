/*
 * Serializable image record whose JSON keys differ from its Kotlin property names, plus a factory
 * that copies from InfinityImageModel.
 */
package com.valretro.app.model.picture

import com.squareup.moshi.Json
import java.io.Serializable

data class ImageModel(
        @Json(name = "fileName")
        var url: String? = null,
        @Json(name = "sourceFileName")
        val name: String? = null,
        @Json(name = "source")
        var type: ImageTypeEnumModel? = null,
        @Json(name = "imageId")
        val id: String? = null
) : Serializable {

    companion object {
        /**
         * Copies the url, name, type and id fields in order; a null input returns null rather than
         * an empty model.
         */
        fun fromInfinityImageModel(infinityImage: InfinityImageModel?): ImageModel? {
            if (infinityImage == null) return null

            return ImageModel(infinityImage.url, infinityImage.name, infinityImage.type, infinityImage.id)
        }
    }
}
