/*
 * Builds an optional CoordinatorData from whatever launched the screen and hands it to a
 * NonLoggedCoordinator bound to this activity. Sources are checked in a fixed order, and each one
 * can overwrite the previous one: a deep-link URI, a shortcut extra, a serialized CoordinatorData
 * extra, and finally push-notification fields in the extras bundle. The coordinator is started
 * only when the activity is first created. Orientation is forced on every resume. On tablets, the
 * content width switches between full width and a fixed readable width.
 */
package com.valretro.app.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout

import com.valretro.app.isTablet
import com.valretro.app.R
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.base.ShortcutTypeEnumModel
import com.valretro.app.coordinator.nonlogged.NonLoggedCoordinator

import timber.log.Timber

class NonLoggedActivity: BaseActivity() {

    /**
     * Stays null when nothing recognisable launched the activity, in which case start receives
     * null.
     */
    private var coordinatorData: CoordinatorData? = null
    /**
     * Constructed together with the activity object, so it already exists before onCreate runs.
     */
    private val coordinator = NonLoggedCoordinator(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_non_logged)
        setSupportActionBar(findViewById(R.id.activity_non_logged_toolbar))

        // Deep link from a scanned charging station: the serial number is the last path segment
        val uri = intent?.data
        // The pattern can match anywhere in the URI, not only in the last segment. For example, a
        // path ending in /A12345678 passes and yields the serial A12345678.
        if (uri?.host == "ev.charging.example" && (Regex("[aA]{1}[0-9]{8}")).containsMatchIn(uri.toString())) {
            val serialNumber = uri.toString().split("/").last()
            coordinatorData = CoordinatorData(null, null, serialNumber, CoordinatorDataTypeEnumModel.SCANNED_CHARGING_STATION)
        }

        // Runs only when extras exist, so a deep link without extras keeps its data.
        intent.extras?.apply {
            intent.getStringExtra("shortcut_data_key")?.let {
                when(ShortcutTypeEnumModel.enumForValue(it)) {
                    ShortcutTypeEnumModel.SHORTCUT_EV_CHARGING -> {
                        coordinatorData = CoordinatorData(null, null, null, CoordinatorDataTypeEnumModel.EV_CHARGING)
                    }
                    ShortcutTypeEnumModel.SHORTCUT_CONTROL -> {
                        coordinatorData = CoordinatorData(null, null, null, CoordinatorDataTypeEnumModel.CONTROL_FAVOURITES)
                    }
                    else -> {}
                }
            }

            // An explicit CoordinatorData extra wins over both shortcut and deep-link data. The
            // cast assumes the extra holds that type.
            intent.getSerializableExtra("coordinator_data_key")?.let {
                coordinatorData = it as CoordinatorData
            } ?: run {
                // Without that extra, the bundle is read as a push payload. An UNKNOWN type leaves
                // any earlier data untouched.
                val notificationType = getString("notificationType")
                val convertedTypeEnum = CoordinatorDataTypeEnumModel.enumForValue(notificationType)
                if (convertedTypeEnum != CoordinatorDataTypeEnumModel.UNKNOWN) {
                    val notificationValueId = getString("notificationValueId")
                    val notificationValueName = getString("notificationValue")
                    val notificationSerialNumberValue = getString("notificationSerialNumber")
                    val serviceLocationId = getString("serviceLocationId")?.toInt()
                    Timber.i("Opening NonLoggedActivity from push notification. " +
                            "ServiceLocationId: $serviceLocationId - " +
                            "NotificationType: $convertedTypeEnum - " +
                            "NotificationValue: $notificationValueName - " +
                            "NotificationValueId: $notificationValueId - " +
                            "NotificationSerialNumber: $notificationSerialNumberValue")
                    coordinatorData = CoordinatorData(notificationValueName, notificationValueId, notificationSerialNumberValue, convertedTypeEnum, serviceLocationId = serviceLocationId)
                }
            }
        }

        // A recreated activity, for example after a configuration change, skips start, so the
        // coordinator flow is not begun a second time.
        if (savedInstanceState == null) {
            coordinator.start(coordinatorData)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume: phones lock to portrait and tablets lock to landscape.
        requestedOrientation = if (!isTablet(applicationContext)) { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT } else { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
    }

    override fun setTabletFullWidth(fullWidth: Boolean) {
        val params = findViewById<LinearLayout>(R.id.activity_content).layoutParams
        if (fullWidth) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // The dimension is converted to pixels and truncated to an Int.
            params.width = resources.getDimension(R.dimen.readable_content_width).toInt()
        }
        // Assigning the params back makes the view pick up the new width.
        findViewById<LinearLayout>(R.id.activity_content).layoutParams = params
    }
}
