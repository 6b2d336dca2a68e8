/*
 * Builds the settings screen as a Compose view inside a fragment, with rows that depend on the
 * active service location in ValretroPreferenceModel, the display mode, and the charging-station
 * flags held in the view model. Tapping a row calls a coordinator method, logs out, or opens the
 * theme dialog. initBehaviour fills the view model's flags from a charging-station request, and
 * the EV row reads them. Logout runs as a chain: it removes shortcuts, fetches location
 * automations, removes their geofences, then calls the logout API and always navigates to the
 * non-logged flow. mode must be set through newInstance before the view is composed.
 */
package com.valretro.app.fragment.logged.profileoptions

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.fragment.app.viewModels
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.presentation.components.CardDividerSmall
import com.valretro.app.presentation.components.Header
import com.valretro.app.presentation.components.SMPCardColumn
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.SMPLazyColumn
import com.valretro.app.presentation.components.listcells.SMPDualCell
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingStationServiceLocations
import com.valretro.app.service.api.method.getUserLocationAutomations
import com.valretro.app.service.api.method.logout
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.util.ShortcutManagerUtils
import com.valretro.app.viewmodel.profileoptions.SettingsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class SettingsFragment : BaseValretroFragment(), SettingsListener {

	/**
	 * Assigned in onAttach, so any row click or logout step that uses it relies on the fragment
	 * having been attached first.
	 */
	lateinit var coordinator: SettingsNavigationCoordinator

	private val viewModel: SettingsViewModel by viewModels()

	@State
	lateinit var mode: SettingsModeEnumModel

	override var titleResId: Int? = R.string.profile_options_title

	override var isParent: Boolean = true

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The host activity is cast to BaseActivity, so attaching this fragment to any other
		// activity type throws ClassCastException.
		coordinator = SettingsCoordinator(activity as BaseActivity)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = ComposeView(requireContext()).apply {
			setContent {
				AppTheme {
					SMPLazyColumn(
						modifier = Modifier
							.background(colorResource(id = R.color.listCardsBackground))
					) {
						item {
							SMPFakeCard {
								SMPCardColumn {
									Header(messageResId = R.string.settings_header_your_location)

									// The location row and its divider appear only when an active
									// service location is stored; the rows below read that
									// location without this check.
									if (ValretroPreferenceModel.hasActiveServiceLocation()) {
										SMPDualCell(
											title = ValretroPreferenceModel.getActiveServiceLocation().name,
											subtitle = null,
											iconResId = ValretroPreferenceModel.getActiveServiceLocation().type?.iconResId
												?: R.drawable.ic_house,
										) {
											coordinator.onGotoServiceLocationDetail(ValretroPreferenceModel.getActiveServiceLocation())
										}

										CardDividerSmall()
									}

									// FULL shows the monitors row with the location's subtitle,
									// ENTRY shows the install-monitor row instead, and any other
									// mode adds nothing here.
									when (mode) {
										SettingsModeEnumModel.FULL -> {
											SMPDualCell(
												titleResId = R.string.settings_your_monitors,
												subtitle = ValretroPreferenceModel.getActiveServiceLocation()
													.subtitle(context),
												iconResId = ValretroPreferenceModel.getActiveServiceLocation()
													.deviceType?.iconResId
													?: R.drawable.ic_valretro_infinity_genius,
											) {
												coordinator.onGotoDevices()
											}
										}
										SettingsModeEnumModel.ENTRY -> {
											SMPDualCell(
												titleResId = R.string.settings_install_monitor,
												iconResId = R.drawable.ic_valretro_infinity_genius,
											) {
												coordinator.onGotoInstallMonitor()
											}
										}
										else -> {}
									}

									// This is the same condition initBehaviour uses before
									// fetching charging stations, so the flags read below are only
									// requested when this row is shown; a location with no device
									// type also gets the row.
									if ((ValretroPreferenceModel.getActiveServiceLocation()
											.deviceType)?.allowsChargingStations() == true
										|| ValretroPreferenceModel.getActiveServiceLocation()
											.deviceType == null
									) {
										CardDividerSmall()

										// The value is null until the fetch finishes or if it
										// fails, which counts as no charger, so the title shows
										// the empty-state text until a non-empty station list
										// arrives.
										val hasCharger = viewModel.hasEVChargingStations.value == true

										SMPDualCell(
											titleResId = if (hasCharger) R.string.settings_install_valretro_ev_line else R.string.settings_evline_empty,
											subtitleResId = if (hasCharger) R.string.settings_install_valretro_ev_line_subtitle else null,
											iconResId = R.drawable.ic_car_charger,
										) {
											// Passes the raw hasEVWallHome value, which is still
											// null if the charging-station request has not
											// completed.
											coordinator.onGotoInstallValretroEvLine(viewModel.hasEVWallHome.value)
										}
									}

									if (mode == SettingsModeEnumModel.FULL) {
										CardDividerSmall()

										SMPDualCell(
											titleResId = R.string.home_detail_tariffs,
											iconResId = R.drawable.ic_money,
										) {
											coordinator.onGotoTariffs(ValretroPreferenceModel.getActiveServiceLocation())
										}

										// The survey row only appears for residential locations in
										// FULL mode.
										if (ValretroPreferenceModel.getActiveServiceLocation()
												.type == ServiceLocationBuildingTypeEnumModel.RESIDENTIAL
										) {
											CardDividerSmall()
											SMPDualCell(
												titleResId = R.string.home_detail_survey,
												iconResId = R.drawable.ic_survey,
											) {
												// The tap checks canPerformAction at click time;
												// when it returns false, the read-only error is
												// shown and no navigation happens.
												if (ValretroPreferenceModel.canPerformAction()) {
													coordinator.onGotoSurvey(
														ValretroPreferenceModel.getActiveServiceLocation()
													)
												} else {
													showReadOnlyError()
												}
											}
										}
									}
								}

							}
						}

						item {
							SMPFakeCard {
								SMPCardColumn {
									Header(messageResId = R.string.settings_header_general)

									SMPDualCell(
										titleResId = R.string.settings_other_locations,
										iconResId = R.drawable.ic_house,
									) {
										coordinator.onGotoMyHomes()
									}

									CardDividerSmall()

									// The subtitle inserts the stored userName into the
									// settings_profile_subtitle format string.
									SMPDualCell(
										titleResId = R.string.settings_profile_title,
										subtitle = String.format(
											context.getString(R.string.settings_profile_subtitle),
											ValretroPreferenceModel.userName
										),
										iconResId = R.drawable.ic_profile,
									) {
										coordinator.onGotoMyProfile()
									}

									CardDividerSmall()

									SMPDualCell(
										titleResId = R.string.settings_app_theme,
										iconResId = R.drawable.ic_theme,
									) {
										showThemesDialog()
									}

									CardDividerSmall()

									// The support row and its trailing divider are added only when
									// the location has an organization, which is handed to the
									// coordinator on tap.
									ValretroPreferenceModel.getActiveServiceLocation().organization?.let {
										SMPDualCell(
											titleResId = R.string.settings_contact_title,
											iconResId = R.drawable.ic_support,
										) {
											coordinator.onGotoContactSupport(it)
										}
										CardDividerSmall()
									}
									SMPDualCell(
										titleResId = R.string.settings_faq,
										iconResId = R.drawable.ic_question_mark,
									) {
										coordinator.onGotoFaq(context.getString(R.string.general_faq))
									}

									CardDividerSmall()

									SMPDualCell(
										titleResId = R.string.settings_dashboard_title,
										iconResId = R.drawable.ic_device_dashboard,
									) {
										coordinator.onGotoDashboard()
									}

									CardDividerSmall()

									SMPDualCell(
										titleResId = R.string.settings_webstore_title,
										iconResId = R.drawable.ic_buildingtype_commercial,
									) {
										coordinator.onGotoWebstore(context.getString(R.string.general_webstore))
									}

									CardDividerSmall()

									SMPDualCell(
										titleResId = R.string.settings_about_title,
										iconResId = R.drawable.ic_info,
									) {
										coordinator.onGotoAbout()
									}

									CardDividerSmall()

									SMPDualCell(
										titleResId = R.string.settings_logout_title,
										iconResId = R.drawable.ic_logout,
									) {
										logout()
									}

									// Adds blank space the height of the bottom navigation after
									// the last row, so the list can scroll its final cell above
									// that bar.
									Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.bottom_navigation_height)))
								}
							}
						}
					}
				}
			}
		}
		return view
	}

	/**
	 * Fetches the active location's charging stations and derives two flags from them, but only
	 * under the same device-type condition that shows the EV row.
	 */
	override fun initBehaviour() {
		super.initBehaviour()

		if ((ValretroPreferenceModel.getActiveServiceLocation().deviceType)?.allowsChargingStations() == true
			|| ValretroPreferenceModel.getActiveServiceLocation()
				.deviceType == null
		) {
			ValretroApi.instance.getChargingStationServiceLocations(ValretroPreferenceModel.getActiveServiceLocation().id)
				.bindToLifecycle(this)
				.subscribe(
					{ evChargingStations ->
						viewModel.hasEVChargingStations.value = evChargingStations.isNotEmpty()
						// Example: a list of two stations where one model reports isEVWallHome
						// gives hasEVChargingStations true and hasEVWallHome true; an empty list
						// sets both to false. Errors are ignored, so both flags keep their
						// previous values.
						viewModel.hasEVWallHome.value = evChargingStations.any { it.model?.isEVWallHome() == true }
					},
					{ }
				)
		}
	}

	/**
	 * Shortcuts are removed before any network call, so they are gone even if the requests below
	 * fail.
	 */
	override fun logout() {

		// Remove dynamic shortcuts
		ShortcutManagerUtils.removeDynamicShortcuts(
			context,
			listOf(
				"shortcut_id_control",
				"shortcut_id_ev_charging",
			)
		)

		// Each outcome ends in executeLogout: a non-empty automation list first has its geofences
		// removed (skipped if the context is gone), and an empty list or a failed request goes
		// straight to logout.
		ValretroApi.instance.getUserLocationAutomations()
			.bindToLifecycle(this)
			.subscribe(
				{ automations ->
					if (automations.isNotEmpty()) {
						context?.let {
							GeofenceManager(it).removeGeofences(automations)
						}
						executeLogout()
					} else {
						executeLogout()
					}
				},
				{
					executeLogout()
				}
			)
	}

	/**
	 * Both the success and error handlers navigate to the non-logged flow, so a failed logout
	 * request still leaves the logged-in screens.
	 */
	private fun executeLogout() {
		ValretroApi.instance.logout()
			.bindToLifecycle(this)
			.subscribe(
				{ coordinator.onGotoNonLogged() },
				{ coordinator.onGotoNonLogged() }
			)
	}

	override fun showThemesDialog() {
		// If the fragment is detached and has no context, the dialog is not shown.
		val context = this.context ?: return // Safely get non-null context

		val list: Array<String>

		// The system-default option is offered only on Android 10 (API 29) and above; older
		// versions get just light and dark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			list = arrayOf(
				context.getString(R.string.settings_app_theme_light),
				context.getString(R.string.settings_app_theme_dark),
				context.getString(R.string.settings_app_theme_system_default),
			)
		} else {
			list = arrayOf(
				context.getString(R.string.settings_app_theme_light),
				context.getString(R.string.settings_app_theme_dark),
			)
		}

		val currentMode = AppCompatDelegate.getDefaultNightMode()

		// Indices match the order of the option array; a stored mode outside these three gives -1,
		// so no option is pre-checked.
		val checkedItem = when (currentMode) {
			AppCompatDelegate.MODE_NIGHT_NO -> 0
			AppCompatDelegate.MODE_NIGHT_YES -> 1
			AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> 2
			else -> -1
		}

		AlertDialog.Builder(context)
			.setTitle(R.string.settings_app_theme)
			.setSingleChoiceItems(list, checkedItem) { dialog, which ->
				val selectedMode = when (which) {
					0 -> AppCompatDelegate.MODE_NIGHT_NO
					1 -> AppCompatDelegate.MODE_NIGHT_YES
					2 -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
					else -> AppCompatDelegate.MODE_NIGHT_UNSPECIFIED
				}
				// The choice is saved to preferences before it is applied, and the activity is
				// then recreated so the new mode takes effect on screen at once.
				ValretroPreferenceModel.themeMode = selectedMode
				AppCompatDelegate.setDefaultNightMode(selectedMode)
				activity?.recreate() // Apply the theme to the activity
				dialog.dismiss()
			}
			.setNegativeButton(R.string.general_cancel) { dialog, _ ->
				dialog.dismiss()
			}
			.show()
	}

	companion object {
		/**
		 * Built from the companion object's own toString() rather than a fixed literal.
		 */
		val TAG: String = toString()

		/**
		 * Sets mode directly on the new instance instead of through fragment arguments, so this is
		 * the creation path that initializes the lateinit mode.
		 */
		fun newInstance(mode: SettingsModeEnumModel): SettingsFragment {
			val instance = SettingsFragment()
			instance.mode = mode
			return instance
		}
	}

}
