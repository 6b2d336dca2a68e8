/*
 * Rejects the whole inserted text when any character in it is a surrogate half, an other-symbol or
 * a non-spacing mark. Returning "" drops the insertion, and null accepts it unchanged.
 */
package com.valretro.app.util

import android.text.InputFilter
import android.text.Spanned

class EmojiFilter : InputFilter {
  override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
    for (index in start until end) {
      val type = Character.getType(source[index])

      if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt() || type == Character.NON_SPACING_MARK.toInt()) {
        return ""
      }
    }
    return null
  }
}
