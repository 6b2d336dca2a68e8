package com.valretro.app

import android.graphics.Bitmap
import android.graphics.Canvas
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: launches the app from its launcher activity against the stand-ins, prints the visible texts of
 * the screen it reaches and saves a screenshot. Run it alone (`-Dtest=StartExample`); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {
    @Test
    fun start() {
        AppTest.useMockFarm()
        val activity = Robolectric.buildActivity(NonLoggedActivity::class.java).setup().get()
        AppTest.idleUntil {
            val screen = activity.supportFragmentManager.findFragmentById(R.id.activity_content)
            screen is BaseValretroFragment && screen !is com.valretro.app.fragment.nonlogged.SplashFragment
        }
        val root = activity.window.decorView
        println("Screen: " + activity.supportFragmentManager.findFragmentById(R.id.activity_content)!!.javaClass.simpleName)
        AppTest.visibleTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("app/target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: app/target/start.png")
    }
}
