/*
 * Writes the detail fragment's image into a Bundle under the key "image" and reads it back, each
 * time after the base saver has handled its own fields.
 */
package com.valretro.app.fragment.installation.energy.photo

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.picture.ImageModel

import java.util.HashMap

@Suppress("DEPRECATION")
open class `InstallPhotoDetailFragment$$StateSaver`<T : InstallPhotoDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<out Any>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.installation.energy.photo.InstallPhotoDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        // The key must match the one read in restore.
        HELPER.putSerializable(bundle, "image", fragment.image)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The non-null cast throws if the bundle holds no image under this key.
        fragment.image = HELPER.getSerializable(bundle, "image") as ImageModel
    }
}
