/*
 * Writes the input selector fragment's fields into a Bundle and reads them back with the
 * android-state library, extending the BaseFlowFragment saver. Keys must be identical in save and
 * restore. restore lets super run first, then sets each field from its key and casts the
 * serializable values to the field types.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

@Suppress("UNCHECKED_CAST")
open class `FroggeeInstallInputSelectorFragment$$StateSaver`<T : FroggeeInstallInputSelectorFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    /**
     * Accessing the lateinit froggeeModel throws if it is unset, so a fragment can be saved only
     * after newInstance or a restore.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        // A null choice or a null channel is stored as null and restored as null.
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)

    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = HELPER.getBoolean(state, "Update")
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.selected = HELPER.getSerializable(state, "Selected") as FroggeeInstallInputEnumModel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel

    }

    companion object {

        /**
         * Nothing is added to this map; the helper just receives it empty.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallInputSelectorFragment\$\$StateSaver",
                BUNDLERS
            )

    }
}
