/*
 * Keeps install photo rows out of divider lines. A photo row therefore has a top offset of 0 and
 * no line around it.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.installation.viewholder.InstallPhotoItemViewHolder

class InstallPhotoDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is InstallPhotoItemViewHolder
}
