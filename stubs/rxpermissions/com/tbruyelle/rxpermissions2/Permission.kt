// Stand-in for RxPermissions' Permission (not served by any registry): the outcome for one permission.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)
