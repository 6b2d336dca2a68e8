/*
 * Runs the device installation wizard. It picks the first screen from the stored organizations and
 * user type, then receives each screen's callback and chooses the next screen or hands off to
 * another coordinator. The mutable serviceLocation, deviceType and progressModel are shared state
 * passed into every fragment factory, and start must set progressModel before any screen opens. A
 * scan branches by kind: gas/water devices go to the intro coordinator and charging stations to
 * the unsupported screen. Energy monitors pass type checks and then take either the
 * welcome/location path, which ends in InstallWifiCoordinator, or InstallPhysicalCoordinator.
 */
package com.valretro.app.coordinator.installation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.coordinator.installation.infinity.InstallPhysicalCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragment
import com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.InstallationUnallowedTypeFragment
import com.valretro.app.fragment.installation.energy.InstallationUnallowedTypeNavigationCoordinator
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeFragment
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeModeEnumModel
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLicenseKeyInputFragment
import com.valretro.app.fragment.installation.energy.init.InstallLicenseKeyInputFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallModbusTCPTimeoutFragment
import com.valretro.app.fragment.installation.energy.init.InstallModbusTCPTimeoutFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallNormalOrModbusTCPFragment
import com.valretro.app.fragment.installation.energy.init.InstallNormalOrModbusTCPFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallPlugInFragment
import com.valretro.app.fragment.installation.energy.init.InstallPlugInFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallWelcomeFragment
import com.valretro.app.fragment.installation.energy.init.InstallWelcomeFragmentNavigationCoordinator
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UserTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getOrganizations
import com.valretro.app.storage.getUserType
import com.valretro.app.storage.store
import com.valretro.app.view.progress.GenericProgressModel

/**
 * Implements every screen's navigation interface so one object receives all step callbacks. A
 * non-null serviceLocation means the device joins that location, and the location name and
 * coordinates screens are then skipped after plug-in.
 */
class InstallCoordinator(activity: BaseActivity,
						 var serviceLocation: ServiceLocationModel? = null,
						 var deviceType: DeviceTypeEnumModel? = null,
						 val coordinatorMode: InstallCoordinatorModeEnumModel = InstallCoordinatorModeEnumModel.INSTALL_MONITOR): BaseCoordinator(activity),
		BaseInstallationFlowNavigationCoordinator,
		InstallWelcomeFragmentNavigationCoordinator,
		InstallPlugInFragmentNavigationCoordinator,
		InstallSerialInputFragmentNavigationCoordinator,
		InstallLicenseKeyInputFragmentNavigationCoordinator,
		InstallLocationNameFragmentNavigationCoordinator,
		InstallLocationCoordinatesFragmentNavigationCoordinator,
		InstallationUnsupportedTypeNavigationCoordinator,
		InstallationUnallowedTypeNavigationCoordinator,
		InstallNormalOrModbusTCPFragmentNavigationCoordinator,
		InstallModbusTCPTimeoutFragmentNavigationCoordinator,
		InstallOrganizationSelectorFragmentNavigationCoordinator {

	/**
	 * Reading this before start() assigns it throws UninitializedPropertyAccessException. The
	 * total is 14 steps when the organization selector is shown and 13 otherwise, one step per
	 * extra screen.
	 */
	lateinit var progressModel: GenericProgressModel

	override fun start() {
		super.start()

		// Only a MULTISITE_HELPDESK user with more than one organization gets the selector. For
		// example, a different user type with two organizations goes straight to the scan with the
		// first one.
		if (ValretroPreferenceModel.getOrganizations().size > 1 && ValretroPreferenceModel.getUserType() == UserTypeEnumModel.MULTISITE_HELPDESK) {
			this.progressModel = GenericProgressModel(1, 14)
			this.startOrganizationSelectorFragment()
		} else {
			this.progressModel = GenericProgressModel(1, 13)

			// firstOrNull yields null for an empty list, and the scan screen then gets no
			// organization.
			val organization = ValretroPreferenceModel.getOrganizations().firstOrNull()

			this.startScanFragment(organization)
		}
	}

	private fun startScanFragment(organization: OrganizationModel?) {
		if (this.serviceLocation == null) {
			// The safe cast leaves wm null if the service is not a WifiManager, and a missing
			// connection also leaves networkId null.
			val wm = (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)

			this.startSerialScanFragment(DeviceModel(defaultNetworkId = wm?.connectionInfo?.networkId), organization)
		} else if (this.deviceType == DeviceTypeEnumModel.FROGGEE) {
			// A FROGGEE device added to an existing location skips the serial scan entirely, and
			// this coordinator's progress model is not passed on.
			FroggeeInstallIntroCoordinator(activity, this.serviceLocation).start()
		} else {
			val wm = (activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
			val device = DeviceModel(defaultNetworkId = wm?.connectionInfo?.networkId)

			// The known type is preset on the device; a null deviceType keeps DeviceModel's own
			// default.
			if (this.deviceType != null) device.type = this.deviceType!!

			this.startSerialScanFragment(device, organization)
		}
	}

	/**
	 * Goes back to whichever of the two possible first screens is present: the organization
	 * selector, otherwise the serial input screen.
	 */
	override fun onCancel() {
		if (this.exists(InstallOrganizationSelectorFragment.TAG)) {
			back(InstallOrganizationSelectorFragment.TAG)
		} else {
			back(InstallSerialInputFragment.TAG)
		}
	}

	/**
	 * The branches are tested in order. No location with PRO gives 13. A location with a null type
	 * gives 12, because null differs from both PRO and PLUS. A location with PRO reaches the
	 * isInfinity branch (11) or else 13. No location and a null type gives 13.
	 */
	private fun wizardStepForDeviceType(): GenericProgressModel {
		return if (this.serviceLocation == null && (this.deviceType == DeviceTypeEnumModel.PRO || this.deviceType == DeviceTypeEnumModel.PLUS)) {
			GenericProgressModel(1, 13)
		} else if (this.serviceLocation != null && this.deviceType != DeviceTypeEnumModel.PRO && this.deviceType != DeviceTypeEnumModel.PLUS) {
			GenericProgressModel(1, 12)
		} else if (this.deviceType != null && this.deviceType!!.isInfinity() == true) {
			GenericProgressModel(1, 11)
		} else {
			GenericProgressModel(1, 13)
		}
	}

	/**
	 * progressModel must be assigned before start(device) so the child coordinator continues the
	 * current step count.
	 */
	private fun startValretroInfinityCoordinator(progress: GenericProgressModel, device: DeviceModel) {
		val coordinator = InstallPhysicalCoordinator(this.activity, this.serviceLocation, this.coordinatorMode)

		coordinator.progressModel = progress
		coordinator.start(device)
	}

	private fun startUnallowedFragment(device: DeviceModel) {
		start(InstallationUnallowedTypeFragment.newInstance(device, this.progressModel, this.serviceLocation), InstallationUnallowedTypeFragment.TAG, true)
	}

	override fun didTapNextOnUnallowedTypeFragment(device: DeviceModel) {
		// Clearing the location first makes wizardStepForDeviceType and every later screen treat
		// this as a new-location install.
		this.serviceLocation = null

		if (device.type.isInfinity() == true) {
			startValretroInfinityCoordinator(this.wizardStepForDeviceType(), device)
		} else {
			this.startWelcomeFragment(device)
		}
	}

	override fun didEnterUnsupportedType() {
		// Uses its own 1-of-1 progress instead of the shared progressModel.
		this.start(InstallationUnsupportedTypeFragment.newInstance(
				progress = GenericProgressModel(1, 1),
				mode = InstallationUnsupportedTypeModeEnumModel.SCAN_MONITOR,
				serviceLocation = this.serviceLocation), InstallationUnsupportedTypeFragment.TAG, true)
	}

	override fun onGoToPlugIn(deviceModel: DeviceModel) {
		this.start(InstallPlugInFragment.newInstance(deviceModel = deviceModel, progressViewModel = this.progressModel, coordinatorMode = this.coordinatorMode, serviceLocation = this.serviceLocation), InstallPlugInFragment.TAG, true)
	}

	override fun didTapNextOnInstallPlugIn(deviceModel: DeviceModel) {
		// With an existing location, the name and coordinates screens are skipped and the flow
		// goes straight to the Wi-Fi handoff with that location.
		if (this.serviceLocation == null) {
			this.onGotoLocation(deviceModel)
		} else {
			this.didEnterLocationCoordinates(deviceModel, serviceLocation = this.serviceLocation!!)
		}
	}

	private fun startOrganizationSelectorFragment() {
		this.start(InstallOrganizationSelectorFragment.newInstance(this.progressModel, this.coordinatorMode, serviceLocation = this.serviceLocation), InstallOrganizationSelectorFragment.TAG, true)
	}

	/**
	 * After a choice, continues exactly as start does for a single organization.
	 */
	override fun didSelectOrganization(organization: OrganizationModel) {
		this.startScanFragment(organization)
	}

	private fun startSerialScanFragment(device: DeviceModel, organization: OrganizationModel?) {
		this.start(InstallSerialInputFragment.newInstance(
				deviceModel = device,
				progressViewModel = this.progressModel,
				coordinatorMode = this.coordinatorMode,
				organization = organization,
				serviceLocation = this.serviceLocation), InstallSerialInputFragment.TAG, true)
	}

	override fun didScanEnergyMonitor(deviceModel: DeviceModel, linkedOrganization: OrganizationModel?) {
		// Recomputed before deviceType is replaced at the next step, so the count reflects the
		// type this coordinator was created with, not the scanned one.
		progressModel = this.wizardStepForDeviceType()

		// Does nothing when there is no location.
		this.serviceLocation?.organization = linkedOrganization

		// Persists the location for new installs, but not when reinstalling a monitor.
		if (this.coordinatorMode != InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) {
			this.serviceLocation?.let { ValretroPreferenceModel.store(it) }
		}

		if (deviceModel != null) {
			this.deviceType = deviceModel.type // store the new device type inside the coordinator

			// Valid only when a location exists and lists the scanned type. For example, a
			// location supporting only PLUS with a scanned PRO leads to the unallowed screen. With
			// no location the check below does not fire, so the flow continues.
			val valid = this.serviceLocation != null && this.serviceLocation?.supportedDeviceTypes?.contains(deviceModel.type) == true

			if (serviceLocation != null && !valid) {
				startUnallowedFragment(deviceModel)
				return
			}

			// Comparing with true treats a null isInfinity result as false.
			if (deviceModel.type.isInfinity() == true) {
				// A null or false supportsModbusTCP skips the normal/Modbus choice screen.
				if (deviceModel.supportsModbusTCP == true) {
					this.startNormalOrModbusTCPInstallationFragment(deviceModel, linkedOrganization)
				} else {
					// set the installation mode
					deviceModel.installationMode = DeviceInstallationModeEnumModel.NORMAL

					this.startValretroInfinityCoordinator(progressModel, deviceModel)
				}
			} else {
				this.startWelcomeFragment(deviceModel)
			}
		}
	}

	/**
	 * Charging stations are not installed through this flow and always reach the unsupported
	 * screen.
	 */
	override fun didScanChargingStation(chargingStation: EVChargingStationModel, organization: OrganizationModel?) {
		this.didEnterUnsupportedType()
	}

	/**
	 * Gas/water monitors leave this flow and go to the intro coordinator with the current
	 * location, which may be null.
	 */
	override fun didScanGasWaterMonitor(deviceModel: DeviceModel) {
		FroggeeInstallIntroCoordinator(activity, serviceLocation).start()
	}

	private fun startWelcomeFragment(device: DeviceModel) {
		this.start(InstallWelcomeFragment.newInstance(deviceModel = device, progress = this.progressModel, coordinatorMode = this.coordinatorMode, serviceLocation = this.serviceLocation), InstallWelcomeFragment.TAG, true)
	}

	/**
	 * Pro/Plus devices reach the welcome screen only after the license key screen validates.
	 */
	override fun didValidateLicenseKey(deviceModel: DeviceModel) {
		this.startWelcomeFragment(deviceModel)
	}

	private fun onGotoLocation(deviceModel: DeviceModel) {
		this.start(InstallLocationNameFragment.newInstance(deviceModel, progressViewModel = this.progressModel, coordinatorMode = this.coordinatorMode, serviceLocation = this.serviceLocation), InstallLocationNameFragment.TAG, true)
	}

	override fun didEnterNameForLocation(deviceModel: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel?, froggeeMacAddress: String?) {
		this.start(InstallLocationCoordinatesFragment.newInstance(
				deviceModel = deviceModel,
				progressViewModel = this.progressModel,
				coordinatorMode = this.coordinatorMode,
				serviceLocation = this.serviceLocation
		), InstallLocationCoordinatesFragment.TAG, true)
	}

	/**
	 * Uses the serviceLocation parameter rather than the property. REINSTALL_MONITOR maps to its
	 * matching Wi-Fi mode, and every other coordinator mode, for example INSTALL_CHARGING_STATION,
	 * maps to DEFAULT.
	 */
	override fun didEnterLocationCoordinates(deviceModel: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel?, froggeeMacAddress: String?, serviceLocation: ServiceLocationModel?, chargingStationServiceLocation: ServiceLocationModel?) {
		val coordinator = InstallWifiCoordinator(
				activity = activity,
				device = deviceModel,
				serviceLocation = serviceLocation,
				progressModel = this.progressModel,
				mode = if (this.coordinatorMode == InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) InstallLightEmittingMode.REINSTALL_MONITOR else InstallLightEmittingMode.DEFAULT
		)

		coordinator.start()
	}

	/**
	 * Pro/Plus scans insert the license key screen before the welcome screen.
	 */
	override fun didScanProPlusMonitor(deviceModel: DeviceModel) {
		deviceModel?.let {
			this.startLicenseKeyFragment(deviceModel)
		}
	}

	private fun startLicenseKeyFragment(deviceModel: DeviceModel) {
		this.start(InstallLicenseKeyInputFragment.newInstance(deviceModel = deviceModel, progressViewModel = this.progressModel, coordinatorMode = this.coordinatorMode, serviceLocation = this.serviceLocation), InstallLicenseKeyInputFragment.TAG, true)
	}

	override fun onGotoManual(url: Int) {
		// url is a string resource id; its text is parsed as a URI and opened through an
		// ACTION_VIEW intent.
		val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getString(url)))

		this.activity.startActivity(browserIntent)
	}

	private fun startNormalOrModbusTCPInstallationFragment(device: DeviceModel, linkedOrganization: OrganizationModel?) {
		this.start(InstallNormalOrModbusTCPFragment.newInstance(device, linkedOrganization, this.coordinatorMode, this.serviceLocation, this.progressModel), InstallNormalOrModbusTCPFragment.TAG, true)
	}

	override fun didTapNormalOrModbusTCPInstallation(device: DeviceModel) {
		// Modbus TCP first asks for a timeout, and any other mode hands off directly.
		if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP) {
			this.startModbusTCPTimeoutFragment(device)
		} else {
			this.startValretroInfinityCoordinator(this.progressModel, device)
		}
	}

	private fun startModbusTCPTimeoutFragment(device: DeviceModel) {
		this.start(InstallModbusTCPTimeoutFragment.newInstance(device, this.serviceLocation, this.progressModel), InstallModbusTCPTimeoutFragment.TAG, true)
	}

	override fun didSetTimeoutForModbusTCPTimeout(device: DeviceModel) {
		// Once the timeout is set, the flow follows the same handoff as a normal installation.
		this.startValretroInfinityCoordinator(this.progressModel, device)
	}
}
