/*
 * Switch actions, plain or timed, each holding an integer in ordi that equals its declaration
 * position.
 */
package com.valretro.app.model.homecontrol

enum class SceneRawAction(val ordi: Int) {
    OFF(0),
    ON(1),
    ON_5MIN(2),
    ON_15MIN(3),
    ON_30MIN(4),
    ON_1HOUR(5),
    OFF_5MIN(6),
    OFF_15MIN(7),
    OFF_30MIN(8),
    OFF_1HOUR(9)
}
