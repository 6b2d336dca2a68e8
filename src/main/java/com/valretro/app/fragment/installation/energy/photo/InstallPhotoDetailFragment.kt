/*
 * Shows one photo full size. A new instance gets its image set directly, and the image survives
 * recreation through its @State field. initViews then loads the image's url into the layout's
 * image view with Glide.
 */
package com.valretro.app.fragment.installation.energy.photo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.picture.ImageModel

class InstallPhotoDetailFragment : BaseValretroFragment() {

    companion object {
        // String form of the companion object, used as the fragment tag
        val TAG: String = toString()

        fun newInstance(image: ImageModel): InstallPhotoDetailFragment {
            val fragment = InstallPhotoDetailFragment()
            fragment.image = image
            return fragment
        }
    }

    @State
    lateinit var image: ImageModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_install_photo_detail, container, false)

    override fun initViews() {
        super.initViews()

        // The non-null cast throws if the view or the image view is missing.
        Glide.with(this)
            .load(image.url)
            .into(view?.findViewById(R.id.fragment_install_photo_detail_image) as ImageView)
    }
}
