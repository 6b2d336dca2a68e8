package com.valretro.app.fragment.nonlogged

enum class LoginErrorTypeEnumModel {

    /**
     * LoginFragment shows its generic login error for this case.
     */
    INVALID_LOGIN_DATA,

    /** User type is not allowed in the app */
    INVALID_USER_TYPE,

    /** Version of the app is not allowed in the api context */
    INVALID_APP_VERSION
}
