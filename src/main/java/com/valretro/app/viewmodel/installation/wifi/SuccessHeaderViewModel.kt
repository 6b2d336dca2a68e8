/*
 * Holds the header of an install success screen: its text as a resource id or a literal string,
 * plus optional step progress, all defaulting to null.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SuccessHeaderViewModel(override val titleResId: Int? = null,
                             override val title: String? = null,
                             val messageResId: Int? = null,
                             val message: String? = null,
                             val currentStep: Int? = null,
                             val totalSteps: Int? = null):
    GeneralItemViewModel()
