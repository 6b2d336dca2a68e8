/*
 * Wraps a login error type in an exception so subscribers can branch on it.
 */
package com.valretro.app.fragment.nonlogged

class LoginErrorException(val loginErrorType: LoginErrorTypeEnumModel) : Exception()
