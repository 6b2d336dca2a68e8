/*
 * Builds the item list for the home-selection bottom sheet: a header, then one selectable row per
 * stored service location. The active location is marked, and each row reports its id to the
 * listener when tapped.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.fragment.logged.dashboard.SelectMyHomesBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.getServiceLocations
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectMyHomeViewModel(
		@StringRes private val titleResId: Int = R.string.dashboard_select_my_home_title,
		private val activeServiceLocationId: Int = ValretroPreferenceModel.getActiveServiceLocation().id,
		values: List<ServiceLocationModel> = ValretroPreferenceModel.getServiceLocations(),
		listener: SelectMyHomesBottomSheetFragmentNavigationCoordinator
) {
	var items = arrayListOf<GeneralItemViewModel>()

	init {
		items.add(GeneralHeaderItemViewModel(
				titleResId = titleResId
		));

		// Selection compares ids, so with locations [3, 7] and active id 7 only the second row is
		// selected; an empty list leaves just the header.
		items.addAll(values.map { value ->
			GeneralSelectionItemViewModel(
					title = value.name,
					selected = value.id == activeServiceLocationId,
					method = { listener.onUpdate(value.id); }
			);
		})
	}
}
