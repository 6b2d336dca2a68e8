/*
 * Moshi adapter that writes SceneRawAction as its integer ordi and reads it back by scanning the
 * constants for that value.
 */
package com.valretro.app.model.homecontrol

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseSceneActionEnumAdapter {

    @FromJson
    fun fromJson(ordinal: Int): SceneRawAction {
        // If several constants share an ordi, the first in declaration order wins.
        for (action in SceneRawAction.values()) {
            if (action.ordi == ordinal) {
                return action
            }
        }

        // An integer matching no constant decodes as OFF.
        return SceneRawAction.OFF
    }

    @ToJson
    fun toJson(model: SceneRawAction): Int {
        return model.ordi
    }
}
