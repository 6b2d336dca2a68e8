/*
 * Base fragment for the add-switch steps. It keeps the switch being installed and the progress
 * model as saved state, and it holds a coordinator and a view model whose types each subclass
 * chooses. After the view is created, every back-change emission from the view model is forwarded
 * to the activity's back press. The cancel menu item asks for confirmation before calling the
 * coordinator. Subclasses must assign viewModel before initBackChanges runs, or the lateinit read
 * throws.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle
import android.view.View

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

/**
 * Shared base for the add-switch steps. valretroSwitch and progress must be set, through
 * newInstance or restored state, before the view is created.
 */
open class BaseHomeControlAddValretroSwitch<C : BaseHomeControlAddValretroSwitchNavigationCoordinator, V : BaseProgressViewModel> :
        BaseValretroFragment() {

    /**
     * Subclasses assign this in onCreateView, before the cancel action can reach it.
     */
    lateinit var coordinator: C

    var progressView: GenericProgressView? = null

    override var isBackArrowEnabled: Boolean = false

    lateinit var viewModel: V

    @State
    lateinit var valretroSwitch: PlugModel

    @State
    lateinit var progress: GenericProgressModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBackChanges()
    }

    open fun initBackChanges() {
        // The stream is nullable. When it is null, back changes from the view model are ignored.
        viewModel.observeBackChanges
                ?.subscribe {
                    activity?.onBackPressed()
                }
    }

    override fun optionsMenu(): Int {
        // Cancelling asks for confirmation before leaving the installation flow
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_valretro_switch_cancel_message,
                    null,
                    {
                        coordinator.onCancel()
                    })
        }
        return R.menu.menu_cancel
    }
}
