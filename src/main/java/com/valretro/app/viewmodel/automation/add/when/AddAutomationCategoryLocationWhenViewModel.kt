/*
 * Builds the rows of the location-trigger form for an automation from an optional AutomationModel.
 * The constructor fills items once through build, and rebuild empties it and fills it again when a
 * new model arrives. Row taps go to the coordinator, which opens the reach/leave sheet or the
 * set-location step, and text edits go to the listener. The view model only reads the model and
 * never writes to it.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.text.InputType
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryLocationWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryLocationWhenListener
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMapItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategoryLocationWhenViewModel(
    val automation: AutomationModel? = null,
    val listener: AddAutomationCategoryLocationWhenListener,
    val coordinator: AddAutomationCategoryLocationWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {
    /**
     * Rows in the order build appends them. Because rebuild clears the list first, repeated
     * rebuilds never stack duplicate rows.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(automation)
    }

    private fun build(automation: AutomationModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))

        // The paragraph row is added only when the model's type has a description, so the list
        // ends up with six or seven rows.
        automation?.type?.descriptionResId?.let {
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = it)
            )
        }

        items.add(
            GeneralFormClickableItemViewModel(
                nameResId = automation?.location?.direction?.titleResId,
                formMethod = {
                    coordinator.showReachLeaveBottomSheet()
                },
                hintResId = R.string.automation_category_location_when_reach_leave_placeholder
            )
        )

        // A missing model, location or coordinate falls back to 0.0, so the map always gets a
        // LatLng and never a null.
        val latLng = LatLng(
            automation?.location?.latitude ?: 0.0,
            automation?.location?.longitude ?: 0.0
        )

        items.add(GeneralMapItemViewModel(latLng))

        items.add(
            GeneralFormPrimaryButtonItemViewModel(
                method = {
                    automation?.let {
                        coordinator.didTapSetLocation(it)
                    }
                },
                titleResId = R.string.automation_category_location_when_location_button
            )
        )

        items.add(
            GeneralFormEditItemViewModel(
                name = automation?.location?.name,
                textChangedMethod = { value: String ->
                    listener.updateName(value)
                },
                hintResId = R.string.automation_category_location_when_name_placeholder
            )
        )

        items.add(
            GeneralFormEditItemViewModel(
                name = "${automation?.location?.radius ?: ""}",
                textChangedMethod = { value: String ->
                    listener.updateRadius(value.toInt())
                },
                hintResId = R.string.automation_category_location_when_radius_placeholder,
                inputType = InputType.TYPE_CLASS_NUMBER,
                isValidMethod = { value -> value.length <= 6 }
            )
        )
    }

    /**
     * Clearing is required because build only appends.
     */
    fun rebuild(automation: AutomationModel?) {
        items.clear()

        build(automation)
    }
}
