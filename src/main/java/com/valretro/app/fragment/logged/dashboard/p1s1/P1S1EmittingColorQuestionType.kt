/*
 * Selects which emitting-color question variant is shown: with or without an activated user port.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

enum class P1S1EmittingColorQuestionType {
  WITH_ACTIVATED_USER_PORT,
  WITHOUT_ACTIVATED_USER_PORT
}
