/*
 * Builds the item list for a screen where one value is chosen from a fixed set of options. The
 * constructor puts a header, an optional body, one option button per value and an optional
 * disclaimer into items, in that order. Tapping an option updates the stored value and the
 * selected flags, calls the supplied method, and then pushes the value to selected. The initial
 * value, if there is one, is pushed once all items are built.
 */
package com.valretro.app.viewmodel.installation.configuration

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralImageHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralSubHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwipeableHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralTextItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

class BaseConfigurationViewModel<E: ConfigurationEnumModelInterface>(private var value: E? = null,
                                                                          val method: (E) -> Unit,
                                                                          @StringRes val titleResId: Int? = null,
                                                                          val title: String? = null,
                                                                          @StringRes val bodyResId: Int? = null,
                                                                          val values: Array<E>,
                                                                          @StringRes val disclaimerResId: Int? = null,
                                                                          val backgroundColorRes: Int? = null,
                                                                          @DrawableRes val headerImageResId: Int? = null,
                                                                          observeBackChanges: Observable<out Any>? = null,
                                                                          observeContinueChanges: Observable<out Any>? = null):
    BaseProgressViewModel(observeContinueChanges = observeContinueChanges as Observable<Any>?, observeBackChanges = observeBackChanges as Observable<Any>?) {

    /**
     * Filled only in init, in display order. changeSelectedState later changes the option and
     * header entries in place.
     */
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * Only values with an imageResId get a header entry, so indices here need not match positions
     * in values.
     */
    private var headerItems = ArrayList<GeneralItemImageViewModel>()

    /**
     * As a ReplaySubject, it gives a subscriber that attaches late every value pushed before,
     * including the initial one.
     */
    var selected = ReplaySubject.create<E>()

    init {

        for (value in values) {

            value.imageResId?.let {

                headerItems.add(GeneralItemImageViewModel(value.titleResId,
                    imageResId = it))
            }
        }

        if (headerItems.isNotEmpty()) {

            // The starting index is that of the first header whose titleResId matches the current
            // value's, or -1 when none matches.
            items.add(GeneralSwipeableHeaderItemViewModel(headerItems, headerItems.indexOfFirst { it.titleResId == value?.titleResId },
                backgroundColorRes = backgroundColorRes))

            items.add(GeneralSubHeaderItemViewModel(titleResId = titleResId, title = title))
        }
        else {

            // With no header images, the layout falls back to an image header plus a sub-header,
            // or to a single big header that carries the title alone.
            if (headerImageResId != null) {

                items.add(GeneralImageHeaderItemViewModel(headerImageResId))

                items.add(GeneralSubHeaderItemViewModel(titleResId = titleResId, title = title))
            }
            else {

                items.add(GeneralBigHeaderItemViewModel(titleResId = titleResId, title = title))
            }
        }

        if (bodyResId != null) {

            items.add(GeneralMessageItemViewModel(messageResId = bodyResId))
        }

        for (value in values) {

            // Inside this loop, value is the loop variable, so this.value is needed to reach the
            // stored value. Each click lambda captures its own option.
            items.add(GeneralOptionButtonItemViewModel(titleResId = value.titleResId, title = value.title, iconResId = value.iconResId,
                selected = (this.value == value), method = {

                    changeSelectedState(value)

                    method(value)

                    selected.onNext(value)
                })
            )
        }

        if (disclaimerResId != null) {

            items.add(GeneralTextItemViewModel(disclaimerResId))
        }

        // This comes last, so the first emission happens only after every item exists.
        value?.let {

            selected.onNext(it)
        }
    }

    /**
     * Runs before the supplied method and the emission, so the stored value and flags already
     * reflect the tap when they happen.
     */
    private fun changeSelectedState(selected: E) {

        value = selected

        for (item in items) {

            if (item is GeneralOptionButtonItemViewModel) {

                item.titleResId?.let {

                    item.selected = (item.titleResId == selected.titleResId)
                }

                // This check runs after the titleResId one, so an option that has both is decided
                // by its title string. For example, a matching titleResId with a different title
                // ends up unselected.
                item.title?.let {

                    item.selected = (item.title == selected.title)
                }
            }
            else if (item is GeneralSwipeableHeaderItemViewModel) {

                // Points the swipeable header at the chosen value's image, or at -1 when no header
                // title matches.
                item.selectedIndex = headerItems.indexOfFirst { it.titleResId == selected.titleResId }
            }
        }
    }
}
