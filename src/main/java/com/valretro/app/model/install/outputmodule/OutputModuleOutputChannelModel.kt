/*
 * Serializable description of one output channel where every field is nullable: output type, state
 * config index, sensor id, type and enabled flag.
 */
package com.valretro.app.model.install.outputmodule

import java.io.Serializable

class OutputModuleOutputChannelModel(
    var id: OutputModuleTypeEnumModel? = null,
    var stateConfigIndex: Int? = null,
    var sensorId: Int? = null,
    var type: String? = null,
    var enabled: Boolean? = null,
) : Serializable
