package com.valretro.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.viewmodel.farmselection.Farm
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Json
import stubs.server.ValretroStubServer
import java.time.Duration

/**
 * What the tests share: the cloud stand-in on the code's mock farm (started once), the stored settings that point the
 * app at it, and waiting on the main looper while the app's calls run on their own threads.
 */
object AppTest {
    val server: ValretroStubServer by lazy { ValretroStubServer.start() }

    /** Points the app at the stand-in, as the farm selection does, and forgets any login. */
    fun useMockFarm(appConfigUrl: String = Farm.FARM_MOCK.url) {
        server
        ValretroPreferenceModel.appConfigApiUrl = appConfigUrl
        ValretroPreferenceModel.apiUrl = "$appConfigUrl/api/v10/"
        ValretroPreferenceModel.userName = ""
        ValretroPreferenceModel.password = ""
        ValretroPreferenceModel.token = ""
        ValretroApi.farmSelection.reset()
    }

    fun logInAs(userName: String, password: String) {
        ValretroPreferenceModel.userName = userName
        ValretroPreferenceModel.password = password
    }

    /** Robolectric binds no declared service: the MQTT client's bind gets the service's own binder, as on a device. */
    fun bindMqttService() {
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(service, MqttService::class.java), service.onBind(Intent()))
    }

    /** A deep copy of the server's data (its maps and lists), to put back with [restore]. */
    fun copy(value: Any?): Any? = when (value) {
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to copy(it.value) }
        is List<*> -> value.mapTo(ArrayList()) { copy(it) }
        else -> value
    }

    /** Puts back the server's data under each key as it was copied. */
    @Suppress("UNCHECKED_CAST")
    fun restore(saved: Map<String, Any?>) = saved.forEach { (key, value) ->
        when (val data = server.seed[key]) {
            is MutableList<*> -> (data as MutableList<Any?>).apply { clear(); addAll(copy(value) as List<*>) }
            is MutableMap<*, *> -> (data as Json).apply { clear(); putAll(copy(value) as Json) }
        }
    }

    /** Runs the main looper until the condition holds. */
    fun idleUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The texts a person sees in a view tree, composed ones included. */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown dialogs' windows, newest first, then the activity's. */
    fun windows(activity: Activity): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } + activity.window.decorView

    /** The composed views in a view tree. */
    fun composedRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composedRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Measures and lays out the composed views of the activity's windows, as Compose does when it draws: Robolectric draws nothing. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun layOutComposed(activity: Activity) = windows(activity).flatMap { composedRoots(it) }.forEach { it.measureAndLayoutForTest() }

    /**
     * Runs what Compose's shared main dispatcher (one for the JVM) has posted, at a test's end: a post that Robolectric
     * drops there would leave it waiting for ever, and no later test's composed screen would change again.
     */
    fun runComposePosts() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Taps the clickable view, or composed node, that holds this text; false when none is shown. */
    fun tap(view: View, text: String): Boolean = when {
        !view.isShown -> false
        view is TextView && view.text.toString() == text ->
            generateSequence(view as View) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: false
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(true).firstOrNull { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }?.let { node -> generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action } }
            ?.invoke() ?: false
        view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
        else -> false
    }
}
