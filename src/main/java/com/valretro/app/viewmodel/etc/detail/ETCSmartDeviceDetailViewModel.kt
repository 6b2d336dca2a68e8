/*
 * Builds the ordered rows of a smart device's detail screen: the connection status section, the
 * load-management switch and button, the details section (category, editable name, link to
 * properties) and the delete row. Each user action first checks canPerformAction. When the action
 * is denied, the row shows the read-only error instead. For the switch and the name field, a
 * denial also asks the listener to rebuild. rebuild clears items and fills it again from the same
 * smartDevice, so a null device leaves the list empty.
 */
package com.valretro.app.viewmodel.etc.detail

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailListener
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.etc.ETCSmartDeviceDetailStatusItemViewModel
import com.valretro.app.viewmodel.etc.SmartDeviceStatusEnumModel
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementSwitchItemViewModel

class ETCSmartDeviceDetailViewModel(
  val smartDevice: SmartDeviceModel? = null,
  val listener: ETCSmartDeviceDetailListener,
  val coordinator: ETCSmartDeviceDetailFragmentNavigationCoordinator,
) {

  /**
   * The same ArrayList instance is cleared and refilled on rebuild, so anything holding this
   * reference sees the new rows.
   */
  var items: ArrayList<GeneralItemViewModel> = ArrayList()

  init {
    build()
  }

  /**
   * This does nothing when smartDevice is null, so items stays empty.
   */
  private fun build() {
    smartDevice?.let {
      buildItems(it)
    }
  }

  /**
   * This re-reads the current state of the same smartDevice object. Showing a different device
   * needs a new view model.
   */
  fun rebuild() {
    items.clear()
    build()
  }

  /**
   * The rows appear in the order of these four calls. The method takes its device as a parameter,
   * so it can fill items from a device other than the smartDevice property.
   */
  fun buildItems(smartDevice: SmartDeviceModel) {
    items.clear()

    buildConnectionStatusCell(smartDevice)
    buildLoadManagementSection(smartDevice)
    buildDetailsSection(smartDevice)
    buildDeleteCell(smartDevice)
  }

  private fun buildConnectionStatusCell(smartDevice: SmartDeviceModel) {
    // CONNECTED shows as DEFAULT, and INITIAL shows as WARNING. DISCONNECTED, UNREACHABLE and an
    // unknown (null) status all show as ERROR.
    val status = when (smartDevice.connectionStatus) {
      SmartDeviceConnectionStatusModel.CONNECTED -> SmartDeviceStatusEnumModel.DEFAULT
      SmartDeviceConnectionStatusModel.DISCONNECTED -> SmartDeviceStatusEnumModel.ERROR
      SmartDeviceConnectionStatusModel.UNREACHABLE -> SmartDeviceStatusEnumModel.ERROR
      SmartDeviceConnectionStatusModel.INITIAL -> SmartDeviceStatusEnumModel.WARNING
      null -> SmartDeviceStatusEnumModel.ERROR
    }

    // Copy so the device's own channel is not modified when switching the function
    val connectionStatusUpdateChannel = smartDevice.connectionStatusUpdateChannel?.copy()
    // The function is set to CONNECTION_STATUS so that the subscription below delivers
    // connection-status aggregation.
    connectionStatusUpdateChannel?.function = AggregationTypeEnumModel.CONNECTION_STATUS

    items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_smart_device_detail_status_section))

    // stateObservable is null when MQTTSupervisor has no manager. Otherwise it carries live
    // updates for the copied channel.
    items.add(
      ETCSmartDeviceDetailStatusItemViewModel(
        titleResId = smartDevice.connectionStatus?.displayTitle,
        subTitleResId = smartDevice.connectionStatus?.displayContent,
        state = status,
        stateObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(connectionStatusUpdateChannel)
      )
    )
  }

  private fun buildLoadManagementSection(smartDevice: SmartDeviceModel) {
    // With no load management configured, the subtitle invites a new setup; otherwise it refers to
    // the existing setup.
    val buttonTitle = when (smartDevice.loadManagement == null) {
      true -> R.string.etc_smart_device_detail_load_management_subtitle_new
      false -> R.string.etc_smart_device_detail_load_management_subtitle_setup
    }

    // checked is null when loadManagement is absent. The row's own click does nothing, and only
    // the switch acts.
    items.add(
      ETCLoadManagementSwitchItemViewModel(
        titleResId = R.string.etc_smart_device_detail_load_management_title,
        subTitleResId = buttonTitle,
        checked = smartDevice.loadManagement?.active,
        method = { },
        switchMethod = {
          if (ValretroPreferenceModel.canPerformAction()) {
            // The switch's new value is forwarded to the listener.
            listener.updateLoadManagement(it)
          }
          else {
            // The rebuild is requested before the error, so the list can be redrawn from the
            // device's unchanged state after a denied toggle.
            listener.rebuild()
            listener.showReadOnlyError()
          }
        }
      )
    )

    items.add(
      GeneralButtonItemViewModel(
        titleResId = R.string.etc_smart_device_detail_load_management_button,
        methodButtonClick = {
          if (ValretroPreferenceModel.canPerformAction()) {
            // Navigation to the setup screen happens only when actions are permitted.
            coordinator.didTapSetupLoadManagement(smartDevice)
          }
          else {
            listener.showReadOnlyError()
          }
        },
        device = PlugModel()
      )
    )
  }

  private fun buildDetailsSection(smartDevice: SmartDeviceModel) {
    items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_smart_device_detail_details_section))
    // The category title is null when the device has no type or its type has no category.
    items.add(GeneralFormNonClickableItemViewModel(nameResId = smartDevice.type?.category?.titleResId, hintResId = R.string.etc_smart_device_detail_details_category))
    // The permission check runs on every text change. A denied edit triggers a rebuild, so the
    // list can be redrawn from the device's stored name.
    items.add(GeneralFormEditItemViewModel(name = smartDevice.name, hintResId = R.string.etc_smart_device_detail_details_name, textChangedMethod = { name ->
      if (ValretroPreferenceModel.canPerformAction()) {
        listener.updateName(name = name)
      }
      else {
        listener.rebuild()
        listener.showReadOnlyError()
      }
    }))
    items.add(GeneralDisclosureItemViewModel(titleResId = R.string.etc_smart_device_detail_go_to_properties, method = {
      if (ValretroPreferenceModel.canPerformAction()) {
        // Navigation to the properties screen happens only when actions are permitted.
        coordinator.didTapConfigurationProperties(smartDevice)
      }
      else {
        listener.showReadOnlyError()
      }
    }))
  }

  private fun buildDeleteCell(smartDevice: SmartDeviceModel) {
    items.add(
      GeneralDestructiveItemViewModel(
        titleResId = R.string.etc_smart_device_detail_delete,
        id = "",
        destructiveMethod = {
          if (ValretroPreferenceModel.canPerformAction()) {
            // A device without an id produces no delete call and no error.
            smartDevice.id?.let { id ->
              listener.didTapDelete(smartDeviceId = id)
            }
          }
          else {
            listener.showReadOnlyError()
          }
        }
      )
    )
  }
}
