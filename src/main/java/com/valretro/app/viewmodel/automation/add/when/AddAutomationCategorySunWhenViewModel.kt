/*
 * Builds the rows for the sun-based "when" step of adding an automation: a big title, an optional
 * type description, a numeric minutes field, a before-or-after picker and a sunrise-or-sunset
 * picker. Before-or-after is passed in beside the automation rather than read from it, and both
 * values flow into build during init and again on each rebuild. Typed minutes go to listener, and
 * taps on the two pickers ask coordinator to open their bottom sheets.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategorySunWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategorySunWhenListener
import com.valretro.app.model.automation.AutomationBeforeAfterEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategorySunWhenViewModel(
    val automation: AutomationModel? = null,
    val beforeAfter: AutomationBeforeAfterEnumModel? = null,
    val listener: AddAutomationCategorySunWhenListener,
    val coordinator: AddAutomationCategorySunWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    // variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // life cycle
    init {
        // items is declared above this block, so it already exists when build appends to it.
        build(automation, beforeAfter)
    }

    /**
     * The minutes field forwards only text that parses as an Int. An empty field or other text is
     * dropped, so the listener hears nothing for those edits.
     */
    private fun build(automation: AutomationModel?, beforeAfter: AutomationBeforeAfterEnumModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))

        // This row is added only when automation, its type and its description id are all
        // non-null.
        automation?.type?.descriptionResId?.let {
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = it)
            )
        }

        // number of minutes before or after
        items.add(
            GeneralFormEditItemViewModel(
                name = automation?.sun?.offsetMinutes?.let {
                    // Only the magnitude is shown, so an offset of -30 and one of 30 both display
                    // "30". A missing offset gives an empty field.
                    Math.abs(it).toString()
                } ?: "",
                inputType = InputType.TYPE_CLASS_NUMBER,
                hintResId = R.string.automation_category_sun_when_number_of_minutes_placeholder,
                textChangedMethod = { text -> text.toIntOrNull()?.let { listener.updateNumberOfMinutes(it) } }
            )
        )

        // before or after
        items.add(
            GeneralFormClickableItemViewModel(
                nameResId = beforeAfter?.titleResId,
                hintResId = R.string.automation_category_sun_when_before_after_placeholder,
                formMethod = { coordinator.showBeforeAfterBottomSheet() }
            )
        )

        // when
        items.add(
            GeneralFormClickableItemViewModel(
                nameResId = automation?.sun?.`when`?.titleResId,
                hintResId = R.string.automation_category_sun_when_sunset_sunrise_placeholder,
                formMethod = { coordinator.showSunsetSunriseBottomSheet() }
            )
        )
    }

    // methods
    fun rebuild(automation: AutomationModel?, beforeAfter: AutomationBeforeAfterEnumModel?) {
        // Clearing first keeps build's appends from stacking a second set of rows onto the old
        // ones.
        items.clear()
        build(automation, beforeAfter)
    }

}
