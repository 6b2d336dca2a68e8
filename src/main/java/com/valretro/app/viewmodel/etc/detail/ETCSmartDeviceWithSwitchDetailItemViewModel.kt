/*
 * Builds the ordered list of row view models for a smart device's detail screen, which covers a
 * warning row, status, usage graph, upcoming planned run, active operating-window schedules,
 * editable details, clear-data and delete actions. The constructor fills `items` at once, and
 * `rebuild` clears and refills the same list, so any holder of that list reference sees the new
 * rows. Taps and text edits on the rows are routed to `listener` or `coordinator`. Most of the
 * write actions are first checked with `ValretroPreferenceModel.canPerformAction()` and show a
 * read-only error when it returns false.
 */
package com.valretro.app.viewmodel.etc.detail

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.valretro.app.R
import com.valretro.app.areEnabled
import com.valretro.app.formatHoursMinutes
import com.valretro.app.isTablet
import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailListener
import com.valretro.app.model.appliance.ApplianceUsageModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailGraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * `context` is nullable, so rows whose text needs string resources are left out or given null text
 * when it is absent; `usage` is a `var` and takes effect only on the next `rebuild`.
 */
class ETCSmartDeviceWithSwitchDetailItemViewModel(
    val context: Context?,
    val smartDevice: SmartDeviceModel,
    var usage: ApplianceUsageModel? = null,
    val selection: CalendarSelectionViewModel,
    val listener: ETCSmartDeviceWithSwitchDetailListener?,
    val coordinator: ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator?,
) {

    /**
     * Rows in display order; the list object is cleared and refilled, never replaced.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    /**
     * Building here means `items` is already filled when the constructor returns.
     */
    init {
        build()
    }

    private fun build() {
        buildItems()
    }

    /**
     * Call this after `usage` or the device data changes; nothing rebuilds on its own.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    /**
     * The order of these calls is the order of the rows on screen. The notifications-disabled
     * warning comes first and is added only when a context exists to query the notification
     * manager.
     */
    fun buildItems() {
        items.clear()
        context?.let {
            if (!NotificationManagerCompat.from(it).areEnabled()) {
                buildNotificationsDisabled()
            }
        }

        buildStatus()
        buildGraph()
        buildPlanner()
        buildOperatingWindowsManagement()
        buildDetails()
        buildClearSwitchData()
        buildDelete()
    }

    private fun buildNotificationsDisabled() {
        GeneralValueItemViewModel(
            titleResId = R.string.error_message_notifications_disabled_smart_device_with_switch,
            iconResId = R.drawable.ic_warning_no_background_24dp,
            tintResId = R.color.errorColor
        ).also {
            items.add(it)
        }
    }

    private fun buildStatus() {
        items.add(ETCSmartDeviceWithSwitchStatusItemViewModel(smartDevice = smartDevice))
    }

    /**
     * There are three cases. An empty usage list adds an empty-state row that names the selected
     * period. A null `usage` makes `usage?.usage?.isEmpty() == true` false and falls through to
     * the else branch. A non-empty list adds the graph row.
     */
    private fun buildGraph() {
        val selectionName = selection.prettySelection(context)
        if (usage?.usage?.isEmpty() == true) {
            items.add(
                GeneralButtonTextItemViewModel(
                    titleResId = R.string.usage_empty_title,
                    message = context?.getString(R.string.usage_empty_message_placeholder)
                        ?.format(selectionName)
                )
            )
        } else {
            safeLet(usage, context) { usage, context ->
                items.add(
                    ApplianceDetailGraphItemViewModel(
                        title = selectionName,
                        usage = usage,
                        context = context
                    ) {
                        // On tablets a tap on the graph asks the listener for the graph detail; on
                        // other devices it goes to the coordinator's tutorial overlay.
                        if (context.isTablet()) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    }
                )
            }
        }
    }

    /**
     * Example: runs starting in 30 h and 5 h sort to the 5 h one, which passes the 24 h check and
     * is shown. If only a 30 h run exists, the takeIf yields null. A null or empty execution list
     * also yields null.
     */
    private fun buildPlanner() {
        // Only the earliest planned execution starting within 24 hours is shown
        val utcMillis = smartDevice.smartSwitch?.plannedExecutions
            ?.sortedBy { it.startUTC }
            ?.firstOrNull()
            ?.startUTC
            ?.takeIf {
                // The `return` exits only this builder, so `buildItems` goes on with the remaining
                // sections.
                DateTimeUtils.getTimeUnitBetweenDates(
                    startDate = Date(),
                    endDate = Date(it),
                    outputTimeUnit = TimeUnit.HOURS
                ) <= 24L
            }
            ?: return

        // The message is filled with the lowercased category title and the start time as hours and
        // minutes. The button looks up the device type's action named "startNow"; if there is
        // none, the tap does nothing.
        safeLet(smartDevice.type?.category?.titleResId, context) { resId, context ->
            items.add(
                GeneralButtonTextItemViewModel(
                    message = context.getString(R.string.etc_smart_device_planned_execution_title)
                        .format(
                            context.getString(resId).lowercase(Locale.getDefault()),
                            utcMillis.formatHoursMinutes(),
                        ),
                    buttonResId = R.string.etc_smart_device_planned_execution_start_now_button,
                    method = {
                        (smartDevice.type?.actions?.find { action -> action.name == "startNow" })?.let { action -> listener?.performAction(action) }
                    }
                )
            )
        }
    }

    /**
     * The header and the manage button are always added; between them come either one row per
     * active schedule or a single empty-state message.
     */
    private fun buildOperatingWindowsManagement() {
        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.etc_smart_device_detail_operating_windows_schedules_header
            )
        )

        // `active == true` leaves out schedules whose flag is false or null; a missing
        // `loadManagement` gives an empty list.
        val schedules =
            smartDevice.loadManagement?.schedules?.filter { it.active == true }.orEmpty()
        if (schedules.isEmpty()) {
            items.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.etc_smart_device_detail_operating_windows_schedules_empty_message,
                )
            )
        } else {
            schedules.forEach { schedulesModel ->
                items.add(
                    GeneralValueItemViewModel(
                        title = context?.let {
                            schedulesModel.operatingWindowsDisplayName(
                                it,
                                smartDevice
                            )
                        },
                        iconResId = R.drawable.ic_load_management_schedule,
                        tintResId = R.color.color_list_item_icon
                    )
                )
            }
        }

        // Opening schedule management needs write permission; otherwise only the read-only error
        // is shown.
        items.add(
            GeneralButtonItemViewModel(
                titleResId = R.string.etc_smart_device_detail_operating_windows_manage_button,
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator?.didTapManageOperatingWindows(smartDevice)
                    } else {
                        listener?.showReadOnlyError()
                    }
                },
                device = PlugModel(),
            )
        )
    }

    /**
     * The section holds a header, the category as read-only text, an editable name, then one row
     * per configuration property.
     */
    private fun buildDetails() {
        items.add(GeneralHeaderItemViewModel(titleResId = R.string.etc_smart_device_detail_details_section))
        items.add(
            GeneralFormNonClickableItemViewModel(
                nameResId = smartDevice.type?.category?.titleResId,
                hintResId = R.string.etc_smart_device_detail_details_category,
            )
        )
        // The name field forwards each edit to the listener only when writing is allowed.
        items.add(
            GeneralFormEditItemViewModel(
                name = smartDevice.name,
                hintResId = R.string.etc_smart_device_detail_details_name,
                textChangedMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener?.updateName(it)
                    } else {
                        // When writing is not allowed, the edit is not sent; the listener is asked
                        // to rebuild before the error is shown.
                        listener?.rebuild()
                        listener?.showReadOnlyError()
                    }
                }
            )
        )
        // Each property shows only the string of its first value. A property whose spec name is
        // "manufacturer" becomes an editable field, and every other property is read-only. A null
        // property list adds no rows.
        smartDevice.configurationProperties?.forEach {
            if (it.spec?.name == "manufacturer") {
                items.add(
                    GeneralFormEditItemViewModel(
                        name = it.values?.firstOrNull()?.string,
                        hint = it.spec?.displayName,
                        textChangedMethod = {
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // The manufacturer edit follows the same permission rule as the
                                // name edit.
                                listener?.updateManufacturer(it)
                            } else {
                                listener?.rebuild()
                                listener?.showReadOnlyError()
                            }
                        }
                    )
                )
            } else {
                items.add(
                    GeneralFormNonClickableItemViewModel(
                        name = it.values?.firstOrNull()?.string,
                        hint = it.spec?.displayName,
                    )
                )
            }
        }
    }

    /**
     * This row appears only when both a context and a category title are present. Its title and
     * message are both filled with the lowercased category title, and the tap calls
     * `clearSwitchData` directly.
     */
    private fun buildClearSwitchData() {
        safeLet(context, smartDevice.type?.category?.titleResId) { context, resId ->
            items.add(
                GeneralButtonTextItemViewModel(
                    title = context.getString(R.string.etc_smart_device_clear_switch_data_title)
                        .format(
                            context.getString(resId).lowercase(Locale.getDefault())
                        ),
                    message = context.getString(R.string.etc_smart_device_clear_switch_data_message)
                        .format(
                            context.getString(resId).lowercase(Locale.getDefault())
                        ),
                    buttonResId = R.string.etc_smart_device_clear_switch_data_button,
                    method = {
                        listener?.clearSwitchData()
                    }
                )
            )
        }
    }

    /**
     * The delete row is always added. Its title falls back to an empty string when the context or
     * category title is missing, and its `id` is empty.
     */
    private fun buildDelete() {
        items.add(
            GeneralDestructiveItemViewModel(
                title = safeLet(context, smartDevice.type?.category?.titleResId) { context, resId ->
                    context.getString(R.string.etc_smart_device_detail_washing_machine_delete)
                        .format(context.getString(resId).lowercase(Locale.getDefault()))
                } ?: "",
                id = "",
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // The delete request reaches the listener only when both the category and
                        // the device id are non-null.
                        safeLet(smartDevice.type?.category, smartDevice.id) { category, id ->
                            listener?.didTapDelete(
                                smartDeviceId = id,
                                smartDeviceCategory = category
                            )
                        }
                    } else {
                        listener?.showReadOnlyError()
                    }
                }
            )
        )
    }
}
