/*
 * Serializable holder for a single optional solar export setting, which toString prints.
 */
package com.valretro.app.model.install

class InfinityHighLevelProductionModel(
        var export: InstallConfigurationSolarExportEnumModel? = null,

        ) : java.io.Serializable {
    override fun toString(): String {
        return "InfinityHighLevelProductionModel(export=$export)"
    }
}
