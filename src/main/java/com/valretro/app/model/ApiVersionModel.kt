/*
 * Supplies the API version path segment through one shared instance, which is created lazily the
 * first time it is accessed.
 */
package com.valretro.app.model

class ApiVersionModel {
    val version: String

    init {
        version = "/v10/"
    }

    private object Holder {
        val instance = ApiVersionModel()
    }

    companion object {
        val instance: ApiVersionModel by lazy { Holder.instance }
    }
}
