/*
 * Grid condition pairing an import or export direction with a threshold, both nullable.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationGridModel(
    var direction: AutomationImportExportEnumModel? = null,
    var threshold: AutomationThresholdModel? = null
) : Serializable
