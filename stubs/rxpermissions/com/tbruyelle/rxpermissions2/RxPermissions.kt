// Stand-in for RxPermissions (not served by any registry). requestEach asks the system, through the activity's
// result registry, for the permissions not yet granted, then emits one Permission per name in the order given, read
// from the real state: granted, or whether a rationale should be shown.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val missing = permissions.filterNot(::isGranted)
        if (missing.isEmpty()) {
            permissions.forEach { emitter.onNext(permission(it)) }
            emitter.onComplete()
            return@create
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "rxpermissions#" + keys.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            launcher?.unregister()
            permissions.forEach { emitter.onNext(permission(it)) }
            emitter.onComplete()
        }
        launcher.launch(missing.toTypedArray())
    }

    private fun isGranted(name: String) =
        ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED

    private fun permission(name: String): Permission {
        val granted = isGranted(name)
        return Permission(name, granted, !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name))
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
