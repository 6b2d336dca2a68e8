/*
 * Walks the user through the what's-new pages in WhatsNewViewModel.items, one fragment per page,
 * and tracks the position in a progress model whose currentStep counts from 1. start must be
 * called first, because onGotoNext and onGoBack read the lateinit progress. Each page is tagged
 * with WhatsNewFragment.TAG plus its step number, and onGoBack uses that tag to find the earlier
 * page.
 */
package com.valretro.app.coordinator.logged.whatsnew

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.whatsnew.WhatsNewFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.whatsnew.WhatsNewViewModel

class WhatsNewCoordinator(activity: BaseActivity) : BaseCoordinator(activity) {

    lateinit var whatsNewProgress: GenericProgressModel

    override fun start() {
        super.start()

        // The step count equals the number of items, so items must not be empty, since the next
        // call reads items[0].
        whatsNewProgress = GenericProgressModel(1, WhatsNewViewModel.items.size)

        start(
            WhatsNewFragment.newInstance(whatsNewProgress, WhatsNewViewModel.items[0]),
            WhatsNewFragment.TAG + whatsNewProgress.currentStep,
            true
        )
    }

    fun onGotoNext() {
        // On the last step, for example step 3 of 3, the flow ends by clearing the back stack
        // instead of reading past the list.
        if (whatsNewProgress.currentStep == whatsNewProgress.maxSteps) {
            clearBackStack()
        } else {
            // The step is incremented before the fragment is built, so going from step 2 to step 3
            // shows items[2] under tag TAG + 3.
            whatsNewProgress.currentStep++
            start(
                    WhatsNewFragment.newInstance(
                        whatsNewProgress,
                        WhatsNewViewModel.items[whatsNewProgress.currentStep - 1]
                    ),
                    WhatsNewFragment.TAG + whatsNewProgress.currentStep,
                    true
            )
        }
    }

    fun onGoBack() {
        // The step is decremented first so the tag names the page to return to, for example going
        // from step 3 back to TAG + 2.
        whatsNewProgress.currentStep--
        backTo(WhatsNewFragment.TAG + whatsNewProgress.currentStep)
    }

    fun onCancel() {
        clearBackStack()
    }
}
