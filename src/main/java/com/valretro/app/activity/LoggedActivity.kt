/*
 * Hosts the logged-in area: onCreate reads coordinator data and a has-devices flag from the
 * intent, picks ENTRY or FULL mode from the active service location, builds the toolbar, launcher
 * shortcuts, bottom tabs and location geofences, then hands navigation to LoggedCoordinator. Tab
 * selections call the coordinator's start methods, and updateLoggedMode pushes a new mode back
 * into the coordinator and the tab visibility. The MQTT supervisor is switched to the active
 * location on create, told of foreground and background in onResume and onPause, and torn down in
 * onDestroy. Location automations fetched from the API become geofences once the needed location
 * permissions are granted.
 */
package com.valretro.app.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.canStartMqttManager
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.base.ShortcutTypeEnumModel
import com.valretro.app.coordinator.logged.LoggedCoordinator
import com.valretro.app.isTablet
import com.valretro.app.model.automation.UserAutomationModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getUserLocationAutomations
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.hasActiveServiceLocation
import com.valretro.app.util.AppBarLayoutBehavior
import com.valretro.app.util.ShortcutManagerUtils
import com.valretro.app.visibility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_logged.*
import timber.log.Timber

class LoggedActivity : BaseActivity() {

    /**
     * Assigned only after the init calls in onCreate; the tab listener reads it only when the user
     * selects a tab, so it is already set by then.
     */
    lateinit var coordinator: LoggedCoordinator
    /**
     * Taken from the "coordinator_data_key" extra; null when the extra is missing, in which case
     * initBottomNavigation checks no tab itself.
     */
    var data: CoordinatorData? = null
    var mode: LoggedModeEnumModel? = null
    var hasDevices: Boolean = false

    companion object {
        /**
         * Intent extra key for hasDevices; a missing extra reads as false.
         */
        const val KEY_HAS_DEVICES = "key_has_devices"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logged)

        // The nullable cast accepts a missing extra, but an extra of another Serializable type
        // would throw ClassCastException here.
        data = intent.getSerializableExtra("coordinator_data_key") as CoordinatorData?
        hasDevices = intent.getBooleanExtra(KEY_HAS_DEVICES, false)

        // track push notifications status
        firebaseAnalytics.setUserProperty(
            "PUSH_NOTIFICATIONS",
            if (NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()) "ENABLED" else "DISABLED"
        )

        // FULL needs an active location plus at least one of hasDevices, historicDevice or
        // hasChargingStations; the "== true" checks treat null as false. Example: active location,
        // hasDevices false, historicDevice null, hasChargingStations true gives FULL; with no
        // active location the result is ENTRY whatever the flags. updateLoggedMode repeats this
        // rule, so the two must change together.
        mode =
            if (ValretroPreferenceModel.hasActiveServiceLocation() && (hasDevices || ValretroPreferenceModel.getActiveServiceLocation().historicDevice == true || ValretroPreferenceModel.getActiveServiceLocation().hasChargingStations == true)
            ) {
                LoggedModeEnumModel.FULL
            } else {
                LoggedModeEnumModel.ENTRY
            }

        initToolbar(
            findViewById(R.id.activity_logged_extended_toolbar),
            findViewById(R.id.toolbar_layout)
        )
        initShortcuts()
        // Must run after mode is set, because updateBottomNavigationMenuItems reads it to hide or
        // show tabs.
        initBottomNavigation()
        initLocationScenes()

        coordinator = LoggedCoordinator(this, data, mode)
        // On recreation from saved state the coordinator is built with the same data and mode, but
        // start is skipped.
        if (savedInstanceState == null) coordinator.start()

        // changeLocation is called only when canStartMqttManager allows it.
        if (canStartMqttManager(this)) {
            MQTTSupervisor.instance.changeLocation(
                ValretroPreferenceModel.getActiveServiceLocation()
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume: tablets are locked to landscape, other devices follow the sensor in
        // all orientations.
        requestedOrientation =
            if (isTablet(applicationContext)) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // The safe call skips the notification while the supervisor has no manager.
        MQTTSupervisor.instance.manager?.didEnterForeground()
    }

    override fun onPause() {
        super.onPause()
        MQTTSupervisor.instance.manager?.didEnterBackground()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including recreation, after which onCreate calls changeLocation
        // again if allowed.
        MQTTSupervisor.instance.tearDown()
    }

    /**
     * The badge view comes from the notification_badge layout that initBadge adds to a tab item.
     */
    fun toggleBadge(isVisible: Boolean) {
        visibility(findViewById<AppCompatImageView>(R.id.img_appliances_badge), isVisible)
    }

    private fun initBottomNavigation() {
        // The menu is inflated first so that the item views exist for initBadge and the items
        // exist for the visibility update.
        activity_logged_bottom_navigation.inflateMenu(R.menu.menu_navigation)
        initBadge()
        updateBottomNavigationMenuItems()

        activity_logged_bottom_navigation.enableAnimation(false)
        activity_logged_bottom_navigation.enableShiftingMode(false)
        activity_logged_bottom_navigation.enableItemShiftingMode(false)
        // The listener returns true for every item, so the tapped tab is shown as selected even
        // for an id the when does not match.
        activity_logged_bottom_navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menu_navigation_dashboard -> coordinator.startDashboard()
                R.id.menu_navigation_control -> coordinator.startControl()
                R.id.menu_navigation_appliances -> coordinator.startAppliances()
                R.id.menu_navigation_profile_options -> coordinator.startProfileOptions()
            }
            true
        }

        // Maps the starting screen type to the tab that owns it, e.g. SCENE_DETAIL checks Control
        // and TARIFFS checks profile options; null data or an unlisted type leaves the menu's
        // default check.
        when (data?.type) {
            CoordinatorDataTypeEnumModel.APPLIANCES, CoordinatorDataTypeEnumModel.APPLIANCE_DETAIL -> {
                activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_appliances).isChecked =
                    true
            }
            CoordinatorDataTypeEnumModel.CONTROL, CoordinatorDataTypeEnumModel.SMART_DEVICES, CoordinatorDataTypeEnumModel.SMART_CHARGING, CoordinatorDataTypeEnumModel.SMART_DEVICE_DETAIL,
            CoordinatorDataTypeEnumModel.SCENES, CoordinatorDataTypeEnumModel.AUTOMATIONS, CoordinatorDataTypeEnumModel.SCENE_DETAIL,
            CoordinatorDataTypeEnumModel.AUTOMATION_DETAIL, CoordinatorDataTypeEnumModel.AUTOMATION_SCENE_DETAIL, CoordinatorDataTypeEnumModel.CONTROL_FAVOURITES -> {
                activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_control).isChecked =
                    true
            }
            CoordinatorDataTypeEnumModel.DASHBOARD, CoordinatorDataTypeEnumModel.USAGES,
            CoordinatorDataTypeEnumModel.SCOREBOARD, CoordinatorDataTypeEnumModel.NOTIFICATIONS,
            CoordinatorDataTypeEnumModel.EVENTS, CoordinatorDataTypeEnumModel.APPSTORE -> {
                activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_dashboard).isChecked =
                    true
            }
            CoordinatorDataTypeEnumModel.TARIFFS, CoordinatorDataTypeEnumModel.SURVEY, CoordinatorDataTypeEnumModel.LOAD_CONFIGURATION,
            CoordinatorDataTypeEnumModel.LOCATION_DETAIL, CoordinatorDataTypeEnumModel.INFINITY_MODULES, CoordinatorDataTypeEnumModel.INFINITY_MODULE_DETAIL -> {
                activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_profile_options).isChecked =
                    true
            }
            else -> {}
        }
    }

    private fun initBadge() {
        // Position 2 is the third item of menu_navigation, so reordering that menu moves the badge
        // to another tab.
        val itemView = activity_logged_bottom_navigation.getBottomNavigationItemView(2) as ViewGroup
        // attachToRoot is true, so the badge layout is added straight into the item view.
        LayoutInflater.from(ValretroApp.context).inflate(R.layout.notification_badge, itemView, true)
    }

    /**
     * Recomputes mode with the same rule as onCreate, stores it here and in the coordinator,
     * optionally restarts the dashboard, then refreshes tab visibility. Example: with an active
     * location and hasDevices now true, mode becomes FULL and all tabs show unless the location
     * has a parentId.
     */
    fun updateLoggedMode(hasDevices: Boolean, shouldRestartDashboard: Boolean = true) {
        this.hasDevices = hasDevices
        val mode =
            if (ValretroPreferenceModel.hasActiveServiceLocation() && (this.hasDevices || ValretroPreferenceModel.getActiveServiceLocation().historicDevice == true || ValretroPreferenceModel.getActiveServiceLocation().hasChargingStations == true)
            ) {
                LoggedModeEnumModel.FULL
            } else {
                LoggedModeEnumModel.ENTRY
            }
        this.mode = mode
        coordinator.loggedMode = mode

        if (shouldRestartDashboard) coordinator.restartDashboard()

        updateBottomNavigationMenuItems()
    }

    private fun updateBottomNavigationMenuItems() {
        // A null mode, possible only before onCreate sets it, leaves the tabs unchanged.
        when (mode) {
            LoggedModeEnumModel.ENTRY -> showOnlyDashboardAndSettingsTabBar()
            LoggedModeEnumModel.FULL -> {
                // A location with a parent hides the Control and Appliances tabs
                if (ValretroPreferenceModel.getActiveServiceLocation().parentId != null) {
                    showOnlyDashboardAndSettingsTabBar()
                } else {
                    showFullTabBar()
                }
            }
            else -> {}
        }
    }

    // Shows all tabs
    private fun showFullTabBar() {
        // Only Control and Appliances are toggled; Dashboard and profile options stay visible in
        // every mode.
        activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_control).isVisible =
            true
        activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_appliances).isVisible =
            true
    }

    //Shows only Dashboard and Settings tabs
    private fun showOnlyDashboardAndSettingsTabBar() {
        activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_control).isVisible =
            false
        activity_logged_bottom_navigation.menu.findItem(R.id.menu_navigation_appliances).isVisible =
            false
    }

    /**
     * Both shortcuts open NonLoggedActivity with an ACTION_VIEW intent carrying the shortcut
     * type's name under "shortcut_data_key", and the pair is then set as the app's dynamic
     * shortcuts.
     */
    private fun initShortcuts() {
        // Shortcut to EV charging: SHORTCUT_EV_CHARGING
        val intentEvCharging = Intent(applicationContext, NonLoggedActivity::class.java)
        // NEW_TASK with CLEAR_TASK makes a shortcut launch replace any existing task stack instead
        // of stacking on it.
        intentEvCharging.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intentEvCharging.action = Intent.ACTION_VIEW
        val evChargingBundle = Bundle()
        evChargingBundle.putString(
            "shortcut_data_key", ShortcutTypeEnumModel.SHORTCUT_EV_CHARGING.toString()
        )
        intentEvCharging.putExtras(evChargingBundle)
        // The results of both createShortcutInfo calls go through safeLet before
        // setDynamicShortcuts is called.
        val shortcutEvCharging = ShortcutManagerUtils.createShortcutInfo(
            applicationContext,
            "shortcut_id_ev_charging",
            R.string.general_shortcut_ev_charging,
            R.drawable.ic_shortcut_ev_charging,
            intentEvCharging
        )

        //Shortcut to control tab: SHORTCUT_CONTROL
        val intentControl = Intent(applicationContext, NonLoggedActivity::class.java)
        intentControl.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intentControl.action = Intent.ACTION_VIEW
        val controlBundle = Bundle()
        controlBundle.putString(
            "shortcut_data_key", ShortcutTypeEnumModel.SHORTCUT_CONTROL.toString()
        )
        intentControl.putExtras(controlBundle)
        val shortcutControl = ShortcutManagerUtils.createShortcutInfo(
            applicationContext,
            "shortcut_id_control",
            R.string.general_shortcut_control,
            R.drawable.ic_shortcut_control,
            intentControl
        )

        // Finally, create the actual dynamic shortcuts
        safeLet(shortcutEvCharging, shortcutControl) { shortcutEV, shortcutControl ->
            ShortcutManagerUtils.setDynamicShortcuts(applicationContext, listOf(shortcutEV, shortcutControl))
        }
    }

    /**
     * isParent shows or hides the bottom tabs and their divider; extendedToolbar expands the app
     * bar without animation and turns the custom behavior on or off.
     */
    fun initActionBarMode(isParent: Boolean, extendedToolbar: Boolean = false) {
        visibility(activity_logged_bottom_navigation, isParent)
        visibility(activity_logged_divider, isParent)
        app_bar.setExpanded(extendedToolbar, false)
        app_bar.setLiftable(false)

        val collapsing_toolbar = findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        // The typeface is loaded from assets on every call and applied to both the collapsed and
        // the expanded title.
        val tfTitle = Typeface.createFromAsset(collapsing_toolbar.context.assets, "dinpro_regular_lib.otf")
        collapsing_toolbar.setCollapsedTitleTypeface(tfTitle);
        collapsing_toolbar.setExpandedTitleTypeface(tfTitle);

        // Prevent collapse
        val params = app_bar.layoutParams as CoordinatorLayout.LayoutParams
        // Throws if the app bar's behavior is not set, and the cast fails if it is not an
        // AppBarLayoutBehavior.
        val appBarLayoutBehavior = (params.behavior as AppBarLayoutBehavior?)!!
        appBarLayoutBehavior.setEnabled(extendedToolbar)

        (params.behavior as AppBarLayoutBehavior).setDragCallback(object :
            AppBarLayout.Behavior.DragCallback() {
            // Always false, so dragging directly on the app bar never scrolls it, whatever
            // extendedToolbar is.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
    }

    /**
     * The request is bound to the activity lifecycle; an empty automation list does nothing, and
     * errors are only logged.
     */
    private fun initLocationScenes() {
        ValretroApi.instance.getUserLocationAutomations()
            .bindToLifecycle(this)
            .subscribe({ userAutomations ->
                if (userAutomations.isNotEmpty()) {
                    var hasPermission = false

                    // On Android 10 and later geofences need background location, so that is
                    // checked; older versions need only fine location. "Not denied" here is the
                    // same as granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        hasPermission =
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ) != PackageManager.PERMISSION_DENIED
                    } else {
                        hasPermission =
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) !=
                                    PackageManager.PERMISSION_DENIED
                    }

                    if (!hasPermission) {
                        requestLocationPermission(userAutomations)
                    } else {
                        // We already have the permission, add geofences
                        GeofenceManager(applicationContext).addGeofences(userAutomations)
                    }
                }
            }, {
                Timber.e("initLocationScenes error ${it.message}")
            })
    }

    /**
     * requestEach emits one result per permission asked for. API 29 asks for fine and background
     * together and adds geofences only when the background result is granted; Android 11 and later
     * does not grant background location in the same request, so only fine location is asked for
     * first.
     */
    private fun requestLocationPermission(userAutomations: List<UserAutomationModel>) {
        val rxPermission = RxPermissions(this)
        val permissionObservable =
            if (Build.VERSION.SDK_INT == 29) rxPermission.requestEach(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) else rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)

        permissionObservable.subscribe { permission ->
            if (permission.granted) {
                if (Build.VERSION.SDK_INT == 29) {
                    if (permission.name == Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                        GeofenceManager(applicationContext).addGeofences(userAutomations)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android 11 and later background location is checked after fine location
                    // is granted; if it is missing, a dialog explains why and shows instructions
                    // before asking for it.
                    var hasBgPermission = false
                    hasBgPermission =
                        ContextCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ) != PackageManager.PERMISSION_DENIED

                    if (!hasBgPermission) {
                        val contentR =
                            ValretroApp.context?.getString(R.string.automation_location_background_permission_reason) + '\n' + ValretroApp.context?.getString(
                                R.string.automation_location_background_permission_r_instructions
                            )
                        val builderR = AlertDialog.Builder(this)
                        builderR.setMessage(contentR)
                        // The background request runs only when the user presses OK; geofences are
                        // added only if that grant succeeds.
                        builderR.setPositiveButton(R.string.general_ok) { _, _ -> // Request background location
                            RxPermissions(this)
                                .requestEach(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                .subscribe { perm ->
                                    if (perm.granted) {
                                        GeofenceManager(applicationContext).addGeofences(
                                            userAutomations
                                        )
                                    }
                                }
                        }
                        builderR.show()
                    }
                } else {
                    // Below API 29 fine location alone is enough, so geofences are added as soon
                    // as it is granted.
                    GeofenceManager(applicationContext).addGeofences(userAutomations)
                }
            } else {
                // Both denial branches are empty: no geofences are added and nothing is asked for
                // again.
                if (permission.shouldShowRequestPermissionRationale) {
                    // Denied permission without ask never again
                } else {
                    // Denied permission with ask never again
                }
            }
        }
    }

    /**
     * Full width fills the parent; otherwise the content is held to readable_content_width, which
     * getDimension returns in pixels and toInt truncates.
     */
    override fun setTabletFullWidth(fullWidth: Boolean) {
        val fullWidthLayoutParam : ViewGroup.LayoutParams = activity_content.layoutParams
        if(fullWidth) {
            fullWidthLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            fullWidthLayoutParam.width = resources.getDimension(R.dimen.readable_content_width).toInt()
        }
        // Reassigning the params makes the view apply the new width.
        activity_content.layoutParams = fullWidthLayoutParam
    }
}
