/*
 * Supplies the title string resource for a progress screen and hands the continue and back streams
 * to the BaseProgressViewModel constructor.
 */
package com.valretro.app.viewmodel.installation.infinity

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InfinityInstallStartViewModel (
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges)
{

    val titleResId = R.string.infinity_start_title
}
