/*
 * This is the base fragment for configuration steps that show their options as cards in a
 * RecyclerView, with a progress header and back and continue buttons. initViews sets up the list
 * and starts with continue disabled. Subclasses must assign viewModel and then call initViewModel,
 * which loads the items and listens for selections. Each selection is stored in selected and turns
 * the continue button on.
 */
package com.valretro.app.fragment.installation.energy.configuration.base

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

open class BaseConfigurationFlowFragment<E : ConfigurationEnumModelInterface, L : BaseInstallationFlowNavigationCoordinator> : BaseFlowFragment<BaseConfigurationViewModel<E>>() {
    // This is open so subclasses can override it, for example to mark it with @State for saving.
    open var selected: E? = null
    // This is lateinit, so reading it before it is assigned throws. Subclasses assign it in
    // newInstance or onCreateView.
    lateinit var coordinator: L
    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter: GeneralCardAdapter =
        GeneralCardAdapter()

    override val showCancelButton: Boolean = false

    override fun initViews() {
        super.initViews()

        val context: Context? = activity
        linearLayoutManager = LinearLayoutManager(context)

        general_fragment_progress_with_recyclerview_recyclerview.layoutManager =
            linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context))
        // Continue stays disabled until the view model emits a first selection.
        generic_progress_view_button_right.isEnabled = false
        // This fills the progress header from progress, so that must be set before the views are
        // initialised.
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error
        )
    }

    protected fun initViewModel() {

        // This copies the view model's items into the adapter. It fails if viewModel has not been
        // assigned yet.
        adapter.items = viewModel.items

        // The same adapter is set again after its items have changed.
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // Each emitted option replaces selected. Emitting the same option twice just enables the
        // button again.
        viewModel.selected.subscribe {
            selected = it
            general_fragment_progress_with_recyclerview_progress.enableRightButton(
                true
            )
        }

    }
}
