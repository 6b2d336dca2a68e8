/*
 * Base for installation screens that adds a cancel menu item and back navigation to a subclass's
 * view model. Tapping cancel either shows a warning dialog whose confirm runs cancelMethod, or
 * runs cancelMethod directly. Each emission of the view model's back-change stream triggers the
 * activity's back press.
 */
package com.valretro.app.fragment.installation

import android.os.Bundle
import android.view.View
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

/**
 * The base fragment used for installation screens. Contains already a progress viewModel.
 */
open class BaseFlowFragment<T : BaseProgressViewModel> : BaseValretroFragment() {

    /**
     * Must be assigned before onViewCreated calls initBackChanges, because reading an unset
     * lateinit throws.
     */
    open lateinit var viewModel: T
    lateinit var progress: GenericProgressModel

    override var isBackArrowEnabled = false

    open val showCancelButton = true
    open val showCancelWarning = true
    /**
     * Null by default, so cancelling has no effect unless a subclass overrides it.
     */
    open val cancelMethod: (() -> Unit)? = null
    open val cancelTextResId: Int
        get() = R.string.installation_cancel_message
    open val cancelText: String?
        get() = null

    /**
     * Returning the cancel menu resource goes with registering a handler for menu_cancel. When
     * showCancelButton is false, the parent's menu is used instead.
     */
    override fun optionsMenu(): Int {
        return if (showCancelButton) {
            addOptionsMenu(R.id.menu_cancel) {
                if (showCancelWarning) {
                    showWarning()
                } else {
                    cancelMethod?.invoke()
                }
            }
            R.menu.menu_cancel
        } else {
            super.optionsMenu()
        }
    }

    /**
     * The dialog text comes from cancelTextResId or cancelText, and only the confirm action runs
     * cancelMethod.
     */
    private fun showWarning() {
        showAlertDialog(cancelTextResId, cancelText, {
            cancelMethod?.invoke()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initBackChanges()
    }

    open fun initBackChanges() {
        viewModel.observeBackChanges
            ?.subscribe {
                activity?.onBackPressed()
            }
    }
}
