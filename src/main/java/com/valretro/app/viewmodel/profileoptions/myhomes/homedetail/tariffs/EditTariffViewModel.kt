/*
 * Builds and keeps the ordered row list for a screen that edits one rate usage: a header, a rate
 * picker, a days-of-week picker (only when a Context exists), an all-day switch, optional From and
 * To time pickers, and a remove button. Taps on rows go to the coordinator, which opens bottom
 * sheets, or to the listener for the switch and for removal. Values picked there come back through
 * the update and toggle methods, which change the matching rows in place. Rows are found by their
 * tag, not by position, because the From and To rows can be added and removed.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffListener
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.EditTariffNavigationCoordinator
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel
import com.valretro.app.util.TariffUtils
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.itemview.EditTariffSwitchItemViewModel

class EditTariffViewModel(
    val context: Context?,
    val rates: List<RateModel>,
    var rateUsage: RateUsageModel,
    val coordinator: EditTariffNavigationCoordinator,
    val listener: EditTariffListener
) {

    /**
     * Rows in display order; the methods below change this list in place, so its order is what the
     * screen shows.
     */
    val items = ArrayList<GeneralItemViewModel>()

    init {
        // The usage counts as all day only when both from and to are 00:00, e.g. from 00:00 and to
        // 00:00 is all day, but from 00:00 and to 08:00 is not.
        val allDay = TariffUtils.getHours(rateUsage.from) == 0 && TariffUtils.getMinutes(rateUsage.from) == 0 &&
                TariffUtils.getHours(rateUsage.to) == 0 && TariffUtils.getMinutes(rateUsage.to) == 0

        // BigHeader
        items.add(GeneralBigHeaderItemViewModel(R.string.tariffs_edit_tariff_title))

        // Rate
        val rate = rates.firstOrNull { it.id == rateUsage.rateId }
        // If no rate matches rateUsage.rateId, the row text is empty and the placeholder hint is
        // shown.
        items.add(
            GeneralFormClickableItemViewModel(
                rate?.name ?: "",
                formMethod = { coordinator.showRatesBottomSheet(rates) },
                tag = TAG_TARIFF_EDIT_RATE,
                hintResId = R.string.tariffs_add_tariff_rate_placeholder
            )
        )

        // Days of week
        if (context != null) {
            // This row exists only with a Context; its click hands over a copy of the current
            // dayTypes, or an empty list when they are null.
            items.add(
                GeneralFormClickableItemViewModel(
                    TariffUtils.getDaysOfWeek(context, rateUsage.dayTypes),
                    formMethod = {
                        coordinator.showDaysOfWeekBottomSheet(rateUsage.dayTypes?.let { ArrayList(it) } ?: ArrayList())
                    },
                    tag = TAG_TARIFF_EDIT_DAYS,
                    hintResId = R.string.tariffs_add_tariff_days_of_week_placeholder
                )
            )
        }

        // All Day
        items.add(
            EditTariffSwitchItemViewModel(R.string.tariffs_add_tariff_all_day, allDay) {
                listener.toggleAllDay(it)
            }
        )

        // From - To
        if (!allDay) {
            // Both rows are appended here, before the remove row is added, so the order is From,
            // To, remove.
            buildFrom()
            buildTo()
        } else {
            removeFromTo()
        }

        // Remove Tariff
        items.add(
            GeneralDestructiveItemViewModel(R.string.tariffs_remove_tariff, id = "", destructiveMethod = {
                rateUsage.id?.let { listener.removeTariff(it) }
            })
        )
    }

    /**
     * With no position the row is appended; otherwise it is inserted at that index. The bottom
     * sheet opens with the hour and minutes read when this row was built, and updateFrom changes
     * only the shown text.
     */
    private fun buildFrom(position: Int? = null) {
        val fromHour = TariffUtils.getHours(rateUsage.from)
        val fromMinutes = TariffUtils.getMinutes(rateUsage.from)

        val fromModel = GeneralFormClickableItemViewModel(
            context?.let { TariffUtils.convertTimeFromWSFormat(it, rateUsage.from) } ?: "",
            formMethod = { coordinator.showFromBottomSheet(fromHour, fromMinutes) },
            tag = TAG_TARIFF_EDIT_FROM,
            hintResId = R.string.tariffs_add_tariff_from_placeholder
        )

        if (position != null) {
            items.add(position, fromModel)
        } else {
            items.add(fromModel)
        }
    }

    private fun buildTo(position: Int? = null) {

        val toHour = TariffUtils.getHours(rateUsage.to)
        val toMinutes = TariffUtils.getMinutes(rateUsage.to)

        val toModel = GeneralFormClickableItemViewModel(
            context?.let { TariffUtils.convertTimeFromWSFormat(it, rateUsage.to) } ?: "",
            formMethod = { coordinator.showToBottomSheet(toHour, toMinutes) },
            tag = TAG_TARIFF_EDIT_TO,
            hintResId = R.string.tariffs_add_tariff_to_placeholder
        )

        if (position != null) {
            items.add(position, toModel)
        } else {
            items.add(toModel)
        }
    }

    /**
     * From is removed first and the To index is looked up afterwards, so the shift caused by the
     * first removal does not matter.
     */
    private fun removeFromTo() {
        getFromIndex()?.let {
            items.removeAt(it)
        }
        getToIndex()?.let {
            items.removeAt(it)
        }
    }

    /**
     * Sets the switch row's checked state, then removes the time rows or adds them back.
     */
    fun toggleAllDay(checked: Boolean) {
        val scheduleSwitch = items.firstOrNull { it is EditTariffSwitchItemViewModel }
        val index = items.indexOf(scheduleSwitch)
        (items[index] as EditTariffSwitchItemViewModel).checked = checked

        if (checked) {
            removeFromTo()
        } else {
            // Inserting at size - 1 keeps the remove row last: with [header, rate, days, switch,
            // remove], From goes in at 4, then To at 5, giving From, To, remove.
            buildFrom(items.size - 1)
            buildTo(items.size - 1)
        }
    }

    /**
     * Only the row tagged as the rate changes; an unknown rateId leaves it with empty text.
     */
    fun updateRate(rateId: Int) {
        items.filterIsInstance<GeneralFormClickableItemViewModel>()
            .forEach {
                if (it.tag == TAG_TARIFF_EDIT_RATE) {
                    val rate = rates.firstOrNull { rate -> rate.id == rateId }
                    it.name = rate?.name ?: ""
                }
            }
    }

    fun updateDaysOfWeek(days: List<DayTypeEnumModel>) {
        // Without a Context the days row was never built, so there is nothing to update.
        if (context != null) {
            items.filterIsInstance<GeneralFormClickableItemViewModel>()
                .filter { it.tag == TAG_TARIFF_EDIT_DAYS }
                .forEach {
                    it.name = TariffUtils.getDaysOfWeek(context, days)
                }
        }
    }

    fun updateFrom(from: String) {
        items.filterIsInstance<GeneralFormClickableItemViewModel>()
            .filter { it.tag == TAG_TARIFF_EDIT_FROM }
            .forEach {
                    it.name = context?.let { ctx -> TariffUtils.convertTimeFromWSFormat(ctx, from) } ?: ""
            }
    }

    fun updateTo(to: String) {
        items.filterIsInstance<GeneralFormClickableItemViewModel>()
            .filter { it.tag == TAG_TARIFF_EDIT_TO }
            .forEach{
                it.name = context?.let { ctx -> TariffUtils.convertTimeFromWSFormat(ctx, to) } ?: ""
            }
    }

    /**
     * Returns the index in the full items list, not in the filtered list, or null when there is no
     * From row.
     */
    private fun getFromIndex(): Int? {
        return items.filterIsInstance<GeneralFormClickableItemViewModel>()
            .firstOrNull { it.tag == TAG_TARIFF_EDIT_FROM }
            ?.let {
                items.indexOf(it)
            }
    }

    private fun getToIndex(): Int? {
        return items.filterIsInstance<GeneralFormClickableItemViewModel>()
            .firstOrNull { it.tag == TAG_TARIFF_EDIT_TO }
            ?.let {
                items.indexOf(it)
            }
    }

    /**
     * Tags the update and lookup methods use to find their rows.
     */
    companion object {
        const val TAG_TARIFF_EDIT_RATE = "tag_tariff_edit_rate"
        const val TAG_TARIFF_EDIT_DAYS = "tag_tariff_edit_days"
        const val TAG_TARIFF_EDIT_FROM = "tag_tariff_edit_from"
        const val TAG_TARIFF_EDIT_TO = "tag_tariff_edit_to"
    }

}
