/*
 * Pairs an on/off state with its display name, and either one may be null.
 */
package com.valretro.app.model.install.inputmodule

import java.io.Serializable

class InputModuleInputChannelStateModel(
        var state: InputModuleInputChannelStateOnOffEnumModel? = null,
        var name: String? = null
) : Serializable
