/*
 * Shows one car charger's details as a list of items and sends the user's changes to the API.
 * initBehaviour loads the device by deviceId for the active service location. It then builds a
 * CarChargerDetailViewModel, giving it this fragment as listener and the coordinator for
 * navigation, and puts the model's items in an ETCAdapter. Renaming and toggling the favourite
 * change the held carCharger in place and then call updateCarCharger. Deleting asks for
 * confirmation first and navigates back when it succeeds. deviceId has to be set through
 * newInstance before the view loads.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteSmartDevice
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.service.api.method.updateSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.CarChargerDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.CarChargerDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_car_charger_detail.*

import timber.log.Timber

class CarChargerDetailFragment : BaseValretroFragment(), CarChargerDetailListener
{
	private lateinit var linearLayoutManager: LinearLayoutManager

	companion object
	{
		val TAG = CarChargerDetailFragment.toString()

		// deviceId is set straight on the instance; it is marked @State so the state-saving
		// library can keep it.
		fun newInstance(deviceId : String) : CarChargerDetailFragment
		{
			val fragment = CarChargerDetailFragment()
			fragment.deviceId = deviceId
			return fragment
		}
	}

	lateinit var coordinator : CarChargerDetailFragmentNavigationCoordinator

	@State
	var carCharger : SmartDeviceModel? = null

	override fun onAttach(context : Context)
	{
		super.onAttach(context)
		// The cast throws a ClassCastException if the host activity is not a BaseActivity.
		coordinator = ETCControlCoordinator(activity as BaseActivity)
	}

	override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View?
	{
		return inflater.inflate(R.layout.fragment_car_charger_detail, container, false)
	}

	override fun initViews()
	{
		super.initViews()

		linearLayoutManager = LinearLayoutManager(activity)

		fragment_car_charger_detail_list.layoutManager = linearLayoutManager
		fragment_car_charger_detail_list.setLoaderView(fragment_car_charger_detail_loader)
		fragment_car_charger_detail_list.setErrorView(fragment_car_charger_detail_error)
		// Retrying shows the loader again and runs the whole load a second time.
		fragment_car_charger_detail_error.setErrorButtonOnClickListener {
			fragment_car_charger_detail_list.isLoading(true)
			initBehaviour()
		}

		val context = fragment_car_charger_detail_list.context
		val decorator = CarChargerDetailItemDecorator(context)
		fragment_car_charger_detail_list.addItemDecoration(decorator)
	}

	override fun initBehaviour()
	{
		super.initBehaviour()

		ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), deviceId)
			.bindToLifecycle(this)
			.subscribe({ smartDevice ->
				updateToolbarTitle(title = smartDevice.name)
				updateFavouriteIcon(smartDevice.favourite)

				carCharger = smartDevice

				// The view model and adapter are rebuilt on every successful load, and the list
				// shows its empty state when the model has no items.
				carCharger?.let {
					viewModel = CarChargerDetailViewModel(context, it, coordinator, this)
					fragment_car_charger_detail_list.hasContent(viewModel.items.size > 0)
					adapter = ETCAdapter(viewModel.items)
					fragment_car_charger_detail_list.setAdapter(adapter)
				}
			}, { error ->
				fragment_car_charger_detail_list.error(error)
				// The view model is still created, with a null device, so the lateinit viewModel
				// is set and later rebuild calls do not throw.
				viewModel = CarChargerDetailViewModel(context, null, coordinator, this)
			})
	}

	override fun onResume()
	{
		super.onResume()

		// viewModel stays uninitialized until the first load returns; adapter starts as an empty
		// ETCAdapter, so notifying it is always possible.
		if (::viewModel.isInitialized)
		{
			viewModel.rebuild()
		}
		adapter.notifyDataSetChanged()
	}

	override fun updateName(name : String)
	{
		carCharger?.let { smartDevice ->
			smartDevice.name = name
			// The name is changed on the held model before the request; the list is not rebuilt,
			// and only the toolbar title is refreshed from the response.
			updateCarCharger(smartDevice, false)
		}
	}

	override fun didTapDelete(carChargerId : String)
	{
		// The delete runs only from the positive button; the negative button does nothing.
		showAlertDialog(R.string.etc_car_charger_detail_delete_message, positiveMethod = { deleteCarCharger(carChargerId) }, negativeMethod = {})
	}

	private fun deleteCarCharger(carChargerId : String)
	{
		ValretroApi.instance.deleteSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), carChargerId)
			.bindToLifecycle(this)
			.subscribe({
				coordinator.onGoBackToSmartDevicesOverview()
			}, { error ->
				view?.let {
					showSnackBar(error, it, R.string.etc_car_charger_detail_delete_message_error, duration = -1)
				}
			})
	}

	private fun updateCarCharger(carCharger : SmartDeviceModel, viewModelReload : Boolean)
	{
		// The call is skipped without notice when the device has no id. With viewModelReload, the
		// items are rebuilt from the server's response; the callers shown here pass false.
		carCharger.id?.let {
			ValretroApi.instance.updateSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), it, carCharger)
				.bindToLifecycle(this)
				.subscribe({ smartDevice ->
					updateToolbarTitle(title = smartDevice.name)
					updateFavouriteIcon(smartDevice.favourite)
					favouriteBeforeUpdate = null
					if (viewModelReload)
					{
						viewModel.buildItems(smartDevice)
						adapter.items = viewModel.items
						adapter.notifyDataSetChanged()
					}
				}, { error ->
					favouriteBeforeUpdate?.let { previous -> carCharger.favourite = previous }
					favouriteBeforeUpdate = null
					view?.let {
						showSnackBar(error, it, R.string.etc_car_charger_detail_update_message_error, duration = -1)
					}
				})
		}
	}

	override fun performAction(action : SmartDeviceActionModel, properties : List<ConfigurationPropertyModel>?)
	{
		carCharger?.let {
			it.id?.let { id ->
				ValretroApi.instance.performActionOnSmartDevice(ValretroPreferenceModel.getActiveServiceLocation().id, id, action, properties)
					.subscribe({
						Timber.d("Did perform action " + action.name)
					}, { error ->
						Timber.e(error, "Error performing action " + action.name)
						view?.let {
							showSnackBar(error, it, R.string.etc_car_charger_detail_update_message_error, duration = -1)
							rebuild()
						}
					})
			}
		}
	}


	override fun optionsMenu() : Int
	{
		addOptionsMenu(R.id.menu_favourite) {
			// Toggling the favourite needs action rights; otherwise the read-only error is shown.
			if (ValretroPreferenceModel.canPerformAction())
			{
				updateFavourite()
			}
			else
			{
				showReadOnlyError()
			}
		}

		return R.menu.menu_home_control_device_detail
	}

	override fun onCreateOptionsMenu(menu : Menu, inflater : MenuInflater)
	{
		super.onCreateOptionsMenu(menu, inflater)

		favouriteMenuItem = menu.findItem(R.id.menu_favourite)
		// The load may finish before or after the menu exists. updateFavouriteIcon does nothing
		// while favouriteMenuItem is null, so the icon is set again here.
		updateFavouriteIcon(carCharger?.favourite == true)
	}

	private var favouriteMenuItem : MenuItem? = null

	// The favourite value held before a pending update, restored if that update fails.
	private var favouriteBeforeUpdate : Boolean? = null

	private fun updateFavouriteIcon(isFavourite : Boolean?)
	{
		favouriteMenuItem?.setIcon(if (isFavourite == true) R.drawable.ic_favourite_filled else R.drawable.ic_favourite_empty)
	}

	private fun updateFavourite()
	{
		carCharger?.let {
			val favourite = it.favourite
			favouriteBeforeUpdate = favourite
			// Example: a favourite of true becomes false, and true is remembered. A null favourite
			// stays null, so the request sends it unchanged.
			it.favourite = if (favourite == null) null else !favourite

			updateCarCharger(it, false)
		}
	}

	lateinit var viewModel : CarChargerDetailViewModel
	@State
	lateinit var deviceId : String

	private var adapter = ETCAdapter()

	override fun rebuild()
	{
		viewModel.rebuild()
		adapter.notifyDataSetChanged()
	}

	override fun notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged()
	}
}
