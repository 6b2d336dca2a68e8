/*
 * Holds optional OS, version and build strings, without data-class equality or copying.
 */
package com.valretro.app.model

class AppVersion(
    val os: String? = null,
    val version: String? = null,
    val build: String? = null
)
