package com.valretro.app

import android.text.Editable
import android.util.Patterns

fun CharSequence.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * True for an IPv4 address such as "192.168.1.20"; partial input such as "192.168." is not one.
 */
fun CharSequence.isIpAddress(): Boolean = Patterns.IP_ADDRESS.matcher(this).matches()

/**
 * A web address without a scheme gets "http://", so an app can open it, e.g. "www.example.com"
 * gives "http://www.example.com".
 */
fun String.callableUrl(): String =
    if (startsWith("http://", true) || startsWith("https://", true)) this else "http://$this"

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
