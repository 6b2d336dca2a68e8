/*
 * Shows a list of building types for a device being installed, lets the user pick one, and hands
 * the device to a navigation coordinator when continue is pressed. newInstance fills the
 * fragment's fields directly. onCreateView picks the coordinator from the device type. initViews
 * wires the recycler view and disables the continue button. initBehaviour builds the view model:
 * its selection re-enables that button, and its continue clicks write the choice into the device.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.view.*

class InstallBuildingTypeFragment : BaseFlowFragment<BaseConfigurationViewModel<ServiceLocationBuildingTypeEnumModel>>() {

	// params
	lateinit var coordinatorMode: InstallCoordinatorModeEnumModel
	// With a null device, onCreateView creates no coordinator and continue clicks do nothing.
	var device: DeviceModel? = null
	// Holds the last building type the view model emitted. It is passed to the view model as the
	// starting value and written into the device on continue.
	var selected: ServiceLocationBuildingTypeEnumModel? = null
	var serviceLocation: ServiceLocationModel? = null
	var infinityConfig: InfinityHighLevelConfigurationModel? = null
	var froggeeMacAddress: String? = null

	// views
	var adapter = GeneralCardAdapter()
	lateinit var linearLayoutManager: LinearLayoutManager

	// coordinator
	lateinit var coordinator: InstallBuildingTypeFragmentNavigationCoordinator

	// Chooses the coordinator before inflating. An Infinity type gets InstallPhysicalCoordinator
	// with the mode, and a FROGGEE type gets FroggeeInstallIntroCoordinator without it. The host
	// activity must be a BaseActivity, or the cast throws. Any other type leaves coordinator
	// unassigned, yet both continue and cancel read it.
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		when {
			device?.type?.isInfinity() == true -> {
				coordinator = InstallPhysicalCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode).apply {
					// Hands this fragment's progress object to the coordinator, so both refer to
					// the same step state.
					progressModel = progress
				}
			}
			device?.type == DeviceTypeEnumModel.FROGGEE -> {
				coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply {
					froggeeInstallIntroProgress = progress
				}
			}
		}

		return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
	}

	override fun initViews() {
		super.initViews()

		linearLayoutManager = LinearLayoutManager(activity)

		requireView().general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
		requireView().general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
		// Builds the divider decoration from the recycler view's own context.
		requireView().general_fragment_progress_with_recyclerview_recyclerview.context.let {
			val configurationDecoration = InstallConfigurationDividerItemDecorator(it)
			requireView().general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(configurationDecoration)
		}

		// Continue starts disabled and is enabled only when the view model's selected stream emits
		// in initBehaviour.
		requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
		requireView().general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

		requireView().general_fragment_progress_with_recyclerview_recyclerview.setErrorView(requireView().general_fragment_progress_with_recyclerview_error)
	}

	// Needs the inflated view, because the view model's back and continue streams come from clicks
	// on its buttons.
	override fun initBehaviour() {
		super.initBehaviour()

		// view model init
		viewModel = BaseConfigurationViewModel(
			value = selected,
			method = { adapter.notifyDataSetChanged() },
			titleResId = R.string.infinity_install_building_type_question,
			values = ServiceLocationBuildingTypeEnumModel.values(),
			observeBackChanges = requireView().findViewById<View>(R.id.generic_progress_view_button_left).clicks(),
			observeContinueChanges = requireView().findViewById<View>(R.id.generic_progress_view_button_right).clicks()
		)

		// The adapter shows the view model's items. The method lambda passed above refreshes the
		// adapter with notifyDataSetChanged.
		adapter.items = viewModel.items
		requireView().general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

		// Each emission stores the choice and enables continue, so continue cannot be pressed
		// before a type is chosen.
		viewModel.selected.subscribe {
			selected = it
			requireView().general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
		}

		// On continue, writes the stored choice into the device and passes the device, the
		// optional config and the MAC address to the coordinator. With a null device, nothing
		// happens.
		viewModel.observeContinueChanges?.subscribe {
			device?.apply {
				this.buildingType = selected

				coordinator.didSelectBuildingType(this, infinityConfig, froggeeMacAddress)
			}
		}
	}

	// The lambda reads coordinator only when it is invoked, so creating it at construction is
	// fine, even though onCreateView assigns the coordinator later.
	override val cancelMethod: () -> Unit = {
		coordinator.onCancel()
	}

	companion object {
		// tag taken from the companion instance
		val TAG: String = toString()

		/**
		 * Sets the fields directly on the new instance rather than through arguments, and the
		 * state saver carries them across re-creation. froggeeMacAddress and infinityConfig
		 * default to null.
		 */
		fun newInstance(progress: GenericProgressModel, coordinatorMode: InstallCoordinatorModeEnumModel, device: DeviceModel?, froggeeMacAddress: String? = null, infinityConfig: InfinityHighLevelConfigurationModel? = null, serviceLocation: ServiceLocationModel?): InstallBuildingTypeFragment {
			val fragment = InstallBuildingTypeFragment()
			fragment.apply {
				this.progress = progress
				this.device = device
				this.froggeeMacAddress = froggeeMacAddress
				this.infinityConfig = infinityConfig
				this.serviceLocation = serviceLocation
				this.coordinatorMode = coordinatorMode
			}

			return fragment
		}
	}
}
