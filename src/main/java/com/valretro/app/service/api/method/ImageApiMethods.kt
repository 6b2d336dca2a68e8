/*
 * Uploads raw JPEG images for a service location as one multipart form request and returns the
 * image models from the image API.
 */
package com.valretro.app.service.api.method

import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.picture.ImageModel
import com.valretro.app.model.picture.RawImageModel
import com.valretro.app.service.api.ValretroApi
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun ValretroApi.uploadRawImages(
    servicelocation: ServiceLocationModel,
    images: List<RawImageModel>
): Observable<List<ImageModel>> {
    val builder = MultipartBody.Builder()
    builder.setType(MultipartBody.FORM)
    val map = HashMap<String, RawImageModel>()
    for (model in images) {
        map[model.fileName] = model
        // Each image becomes its own "upfile" part named by its file name; a null image throws
        // here.
        builder.addFormDataPart("upfile", model.fileName, RequestBody.create("image/jpeg".toMediaTypeOrNull(), model.image!!))
    }
    return async(imageApi.uploadImages(servicelocation.id, builder.build()))
}
