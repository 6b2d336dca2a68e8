/*
 * Adds camera photo entries to the shared list-item adapter. An InstallPhotoItemViewModel gets
 * view type 1, a holder inflated from the camera list item layout, and is bound through that
 * holder. Every other item, view type and holder is handled by GeneralListItemAdapter.
 */
package com.valretro.app.adapter.installation

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.installation.viewholder.InstallPhotoItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.installation.photo.itemview.InstallPhotoItemViewModel

class InstallPhotoAdapter(items: List<GeneralItemViewModel> = listOf()) : GeneralListItemAdapter(items) {

    companion object {
        const val TYPE_CAMERA = 1
    }

    // onBindViewHolder --/--

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A camera holder whose item is not an InstallPhotoItemViewModel throws
        // RecyclerViewBindViewHolderException instead of binding.
        when (holder) {
            is InstallPhotoItemViewHolder -> holder.bind((getItem(position) as? InstallPhotoItemViewModel) ?: throw RecyclerViewBindViewHolderException())
            else -> super.onBindViewHolder(holder, position)
        }
    }

    // onCreateViewHolder --/--

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            TYPE_CAMERA -> InstallPhotoItemViewHolder(parent.inflate(R.layout.list_item_camera, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // getItemViewType(position: Int) --/--

    override fun getItemViewType(position: Int): Int {
        // Photo items are typed here before the base adapter is consulted, so they never reach its
        // getItemViewType.
        return when (getItem(position)) {
            is InstallPhotoItemViewModel -> TYPE_CAMERA
            else -> super.getItemViewType(position)
        }
    }
}
