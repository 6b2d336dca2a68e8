/*
 * Holds what an install success screen shows: a title, message and buttons, each given as either a
 * resource id or a ready string. It also carries item rows and an optional step counter.
 * Subclasses override the fields they use.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context

import com.valretro.app.viewmodel.base.GeneralItemViewModel

import java.io.Serializable
import java.util.ArrayList

open class BaseInstallSuccessViewModel(
    open val titleResId: Int? = null,
    open val title: String? = null,
    open val messageResId: Int? = null,
    open val message: String? = null,
    open val buttonResId: Int? = null,
    open val button: String? = null,
    open val secondaryButtonResId: Int? = null,
    // List of success item
    var items: ArrayList<GeneralItemViewModel> = arrayListOf(),
    open val currentStep: Int? = null,
    open val totalSteps: Int? = null,
    @Transient open var context: Context? = null
) : Serializable
