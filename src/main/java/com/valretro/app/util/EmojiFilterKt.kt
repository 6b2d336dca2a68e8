/*
 * Removes every surrogate char, so characters outside the Basic Multilingual Plane are dropped
 * while all others stay.
 */
@file:JvmName("EmojiFilterKt")

package com.valretro.app.util

fun String.filterEmoji(): String {
  val sb = StringBuilder()

  for (ch in this) {
    if (!ch.isSurrogate()) {
      sb.append(ch)
    }
  }

  return sb.toString()
}
