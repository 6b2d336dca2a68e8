/*
 * Serializable holder of three optional resource IDs, each defaulting to null.
 */
package com.valretro.app.viewmodel.whatsnew

import java.io.Serializable

class WhatsNewItemViewModel(
    val titleResId: Int? = null,
    val bodyResId: Int? = null,
    val imageResId: Int? = null
): Serializable
