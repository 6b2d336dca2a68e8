/*
 * Saves the gas/water selector fragment's fields into a Bundle and restores them with the
 * android-state library, on top of what the BaseFlowFragment saver stores. save and restore must
 * use the same string keys. restore calls super first, then reads each field back and casts the
 * serializable values to their declared types.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

@Suppress("UNCHECKED_CAST")
open class `FroggeeInstallGasWaterSelectorFragment$$StateSaver`<T : FroggeeInstallGasWaterSelectorFragment> : `BaseFlowFragment$$StateSaver`<T>() {
    /**
     * Reading the lateinit froggeeModel throws if it was never set, so saving requires a fragment
     * made by newInstance or already restored.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putBoolean(state, "Update", target.isUpdate)
        HELPER.putSerializable(state, "ServiceLocation", target.serviceLocation)
        HELPER.putSerializable(state, "ChannelSetup", target.channelSetup)
        // Nullable fields are written as they are, so a null here comes back as null on restore.
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "froggeeModel", target.froggeeModel)

    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.isUpdate = HELPER.getBoolean(state, "Update")
        target.serviceLocation = HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
        target.channelSetup = HELPER.getSerializable(state, "ChannelSetup") as FroggeeChannel?
        target.selected = HELPER.getSerializable(state, "Selected") as FroggeeInstallGasWaterEnumModel?
        target.froggeeModel = HELPER.getSerializable(state, "froggeeModel") as FroggeeModel

    }

    companion object {

        /**
         * No custom bundlers are registered; the map is only passed to the helper.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER =
            InjectionHelper(
                "com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallGasWaterSelectorFragment\$\$StateSaver",
                BUNDLERS
            )

    }
}
