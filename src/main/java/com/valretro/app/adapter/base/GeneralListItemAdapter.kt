/*
 * Shows a list of item view models in a RecyclerView, choosing one of twenty row layouts for each
 * item from the item's class. getItemViewType turns the item at a position into a negative type
 * constant. onCreateViewHolder turns that constant into a view holder over the matching layout.
 * onBindViewHolder then checks the holder's class and casts the same item back to the view model
 * type that holder binds. The three `when` blocks must stay in step: a view model mapped to a
 * constant needs a holder for that constant and a bind branch that accepts it. The items list is
 * the only state, read by position on every call.
 */
package com.valretro.app.adapter.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDecoupleItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualRightIconItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralDualSelectionItemViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralSwitchItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralAddItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralBigHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralCheckboxItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralIncreaseDecreaseItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemWithImageViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralListItemSelectionViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralListItemValueViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralListItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralLoadingItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralParagraphItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralProgressItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralStickyBigHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.SelectBottomSheetItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralAddItemViewModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralCheckboxItemViewModel
import com.valretro.app.viewmodel.base.GeneralDecoupleItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualSelectionItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralIncreaseDecreaseItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralLoadingItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralProgressItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.base.SelectBottomSheetItemViewModel

/**
 * items defaults to an empty list, which gives a count of zero. Assigning a new list does not by
 * itself redraw anything; as with any RecyclerView adapter, one of the notify methods must follow
 * so RecyclerView asks for types and bindings again.
 */
open class GeneralListItemAdapter(var items: List<GeneralItemViewModel> = arrayListOf())
  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


  companion object {

    /**
     * The twenty values are distinct, running from -1 down to -20. Each must stay unique, because
     * onCreateViewHolder picks the holder and layout from this number alone. A new constant needs
     * a branch both there and in getItemViewType.
     */
    const val TYPE_HEADER = -1
    const val TYPE_BIG_HEADER = -2
    const val TYPE_STICKY_BIG_HEADER = -3
    const val TYPE_ITEM_SELECTION = -4
    /**
     * This is the fallback type. Any item that matches no other branch of getItemViewType and is
     * not a GeneralDualItemViewModel gets it, and so the plain general_list_item layout.
     */
    const val TYPE_ITEM_ICON = -5
    const val TYPE_ITEM_IMAGE = -6
    const val TYPE_ITEM_VALUE = -7
    /**
     * Reached only through the fallback branch of getItemViewType, never through a direct match.
     */
    const val TYPE_ITEM_DUAL = -8
    const val TYPE_ITEM_SWITCH = -9
    const val TYPE_ITEM_DECOUPLE = -10
    const val TYPE_ITEM_CHECKBOX = -11
    const val TYPE_ITEM_PROGRESS = -12
    const val TYPE_ITEM_PARAGRAPH = -13
    const val TYPE_ITEM_INCREASE_DECREASE = -14
    const val TYPE_ITEM_LOADING = -15
    const val TYPE_ITEM_ADD = -16
    const val TYPE_ITEM_DUAL_RIGHT_ICON = -17
    const val TYPE_BUTTON_TEXT = -18
    const val TYPE_ITEM_DUAL_SELECTION = -19
    const val TYPE_ITEM_SELECT_BOTTOM_SHEET = -20
  }

  /**
   * Binds by the class of the holder, not by view type. Each branch casts the item at position
   * with as? to the view model its holder takes, so a mismatch gives null and throws
   * RecyclerViewBindViewHolderException instead of a ClassCastException. A `when` with `is` checks
   * stops at the first match, so a holder class that extends another listed holder class must be
   * placed above it.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Example: a holder created for TYPE_ITEM_SWITCH is a GeneralSwitchItemViewHolder, so it
    // matches that branch and the item is cast to GeneralSwitchItemViewModel. The
    // GeneralListItemViewHolder branch casts to GeneralItemViewModel, the list's own element type,
    // so that cast cannot fail. A holder of none of these classes reaches the else branch and
    // throws RuntimeException.
    when (holder) {
      is GeneralDualRightIconItemViewHolder -> holder.bind(
          getItem(position) as? GeneralDualRightIconItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralHeaderViewHolder -> holder.bind(getItem(position) as? GeneralHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralBigHeaderViewHolder -> holder.bind(
          getItem(position) as? GeneralBigHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralProgressItemViewHolder -> holder.bind(
          getItem(position) as? GeneralProgressItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralStickyBigHeaderViewHolder -> holder.bind(
          getItem(position) as? GeneralStickyBigHeaderItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralListItemSelectionViewHolder -> holder.bind(
          getItem(position) as? GeneralSelectionItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is SelectBottomSheetItemViewHolder -> holder.bind(
          getItem(position) as? SelectBottomSheetItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralListItemViewHolder -> holder.bind(getItem(position) as? GeneralItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralItemWithImageViewHolder -> holder.bind(
          getItem(position) as? GeneralItemImageViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralListItemValueViewHolder -> holder.bind(
          getItem(position) as? GeneralValueItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralDecoupleItemViewHolder -> holder.bind(
          getItem(position) as? GeneralDecoupleItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralSwitchItemViewHolder -> holder.bind(getItem(position) as? GeneralSwitchItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralDualSelectionItemViewHolder -> holder.bind(
          getItem(position) as? GeneralDualSelectionItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralDualItemViewHolder -> holder.bind(getItem(position) as? GeneralDualItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralCheckboxItemViewHolder -> holder.bind(
          getItem(position) as? GeneralCheckboxItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralParagraphItemViewHolder -> holder.bind(
          getItem(position) as? GeneralParagraphItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralIncreaseDecreaseItemViewHolder -> holder.bind(
          getItem(position) as? GeneralIncreaseDecreaseItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralAddItemViewHolder -> holder.bind(getItem(position) as? GeneralAddItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is GeneralLoadingItemViewHolder -> holder.bind(
          getItem(position) as? GeneralLoadingItemViewModel ?: throw RecyclerViewBindViewHolderException())
      is CardButtonTextViewHolder -> holder.bind(
          getItem(position) as? GeneralButtonTextItemViewModel ?: throw RecyclerViewBindViewHolderException())
      else -> throw RuntimeException("There is no type that matches $holder")
    }
  }

  /**
   * Turns a type from getItemViewType into a new holder over its layout. Any number not listed
   * here throws RuntimeException. That includes a type an overriding getItemViewType returns
   * without a matching override of this method.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      TYPE_HEADER -> GeneralHeaderViewHolder(parent.inflate(R.layout.general_list_item_header, false))
      TYPE_BIG_HEADER -> GeneralBigHeaderViewHolder(parent.inflate(R.layout.general_list_item_big_header, false))
      TYPE_STICKY_BIG_HEADER -> GeneralStickyBigHeaderViewHolder(parent.inflate(R.layout.card_big_sticky_header, false))
      TYPE_ITEM_SELECTION -> GeneralListItemSelectionViewHolder(parent.inflate(R.layout.general_list_item_selection, false))
      TYPE_ITEM_IMAGE -> GeneralItemWithImageViewHolder(parent.inflate(R.layout.general_list_item_with_image, false))
      TYPE_ITEM_VALUE -> GeneralListItemValueViewHolder(parent.inflate(R.layout.general_list_item_value, false))
      // Every fallback item lands on this holder, so GeneralListItemViewHolder has to cope with
      // any GeneralItemViewModel.
      TYPE_ITEM_ICON -> GeneralListItemViewHolder(parent.inflate(R.layout.general_list_item, false))
      TYPE_ITEM_DUAL_RIGHT_ICON -> GeneralDualRightIconItemViewHolder(parent.inflate(R.layout.general_list_item_dual_right_icon, false))
      // Only items that the fallback of getItemViewType finds to be GeneralDualItemViewModel get
      // this holder.
      TYPE_ITEM_DUAL -> GeneralDualItemViewHolder(parent.inflate(R.layout.general_list_item_dual, false))
      TYPE_ITEM_DUAL_SELECTION -> GeneralDualSelectionItemViewHolder(parent.inflate(R.layout.general_list_item_dual_selection, false))
      TYPE_ITEM_SWITCH -> GeneralSwitchItemViewHolder(parent.inflate(R.layout.general_list_item_switch, false))
      TYPE_ITEM_DECOUPLE -> GeneralDecoupleItemViewHolder(parent.inflate(R.layout.general_list_item_decouple, false))
      TYPE_ITEM_CHECKBOX -> GeneralCheckboxItemViewHolder(parent.inflate(R.layout.general_list_item_checkbox, false))
      TYPE_ITEM_PROGRESS -> GeneralProgressItemViewHolder(parent.inflate(R.layout.general_list_item_progress, false))
      TYPE_ITEM_PARAGRAPH -> GeneralParagraphItemViewHolder(parent.inflate(R.layout.general_list_item_paragraph, false))
      TYPE_ITEM_INCREASE_DECREASE -> GeneralIncreaseDecreaseItemViewHolder(
          parent.inflate(R.layout.general_list_item_increase_decrease, false))
      TYPE_ITEM_LOADING -> GeneralLoadingItemViewHolder(parent.inflate(R.layout.general_list_item_loading, false))
      TYPE_ITEM_ADD -> GeneralAddItemViewHolder(parent.inflate(R.layout.general_list_item_add, false))
      TYPE_BUTTON_TEXT -> CardButtonTextViewHolder(parent.inflate(R.layout.card_button_text, false))
      TYPE_ITEM_SELECT_BOTTOM_SHEET -> SelectBottomSheetItemViewHolder(parent.inflate(R.layout.select_bottom_sheet_list_item, false))
      else -> throw RuntimeException("There is no type that matches the type $viewType")
    }
  }

  /**
   * Maps the item's class to a type. The first matching `is` branch wins, so if one view model
   * class extends another listed one, the more specific check must come first or its items get the
   * wrong layout. Trace: a GeneralProgressItemViewModel gives -12. onCreateViewHolder then
   * inflates general_list_item_progress into a GeneralProgressItemViewHolder, and onBindViewHolder
   * casts the item back to GeneralProgressItemViewModel.
   */
  override fun getItemViewType(position: Int): Int = when (getItem(position)) {
    is GeneralHeaderItemViewModel -> TYPE_HEADER
    is GeneralBigHeaderItemViewModel -> TYPE_BIG_HEADER
    is GeneralStickyBigHeaderItemViewModel -> TYPE_STICKY_BIG_HEADER
    is GeneralSelectionItemViewModel -> TYPE_ITEM_SELECTION
    is GeneralItemImageViewModel -> TYPE_ITEM_IMAGE
    is GeneralValueItemViewModel -> TYPE_ITEM_VALUE
    is GeneralSwitchItemViewModel -> TYPE_ITEM_SWITCH
    is GeneralCheckboxItemViewModel -> TYPE_ITEM_CHECKBOX
    is GeneralDecoupleItemViewModel -> TYPE_ITEM_DECOUPLE
    is GeneralProgressItemViewModel -> TYPE_ITEM_PROGRESS
    is GeneralParagraphItemViewModel -> TYPE_ITEM_PARAGRAPH
    is GeneralIncreaseDecreaseItemViewModel -> TYPE_ITEM_INCREASE_DECREASE
    is GeneralAddItemViewModel -> TYPE_ITEM_ADD
    is GeneralDualRightIconItemViewModel -> TYPE_ITEM_DUAL_RIGHT_ICON
    is GeneralLoadingItemViewModel -> TYPE_ITEM_LOADING
    is GeneralButtonTextItemViewModel -> TYPE_BUTTON_TEXT
    is GeneralDualSelectionItemViewModel -> TYPE_ITEM_DUAL_SELECTION
    is SelectBottomSheetItemViewModel -> TYPE_ITEM_SELECT_BOTTOM_SHEET
    else -> {
      // The dual check comes after all the specific branches, so a dual view model that is also
      // one of the classes listed above takes that class's type instead.
      if (getItem(position) is GeneralDualItemViewModel) {
        TYPE_ITEM_DUAL
      } else {
        // Every remaining item falls back to the plain icon row, which is why that holder binds
        // the base GeneralItemViewModel.
        TYPE_ITEM_ICON
      }
    }
  }

  /**
   * Reads straight from items, so a position outside 0 until items.size throws, as list indexing
   * does. getItemViewType and onBindViewHolder both call this. They see the same item only while
   * items is not replaced or changed between the two calls. Otherwise the bind cast can fail and
   * throw.
   */
  fun getItem(position: Int) = items[position]

  /**
   * Read fresh on each call, so it reflects a new items list at once. RecyclerView only asks for
   * it again after a notify call.
   */
  override fun getItemCount() = items.size
}
