package com.valretro.app.model.picture

import java.util.UUID

/**
 * Keeps an image in memory together with the file name it is to be stored under.
 */
class RawImageModel(
        val image: ByteArray? = null,
        val fileName: String = "${UUID.randomUUID()}.jpg",
        val type: ImageTypeEnumModel? = null
)
