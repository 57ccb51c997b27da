package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The app's start under its host, Robolectric: starts the backend stand-in, points the app at it,
 * launches the manifest's application and launcher activity the way Android does, prints the
 * texts on the screen and writes target/start.png.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Reading Host.backend starts the server and sets api.url before the app's first request.
        println("backend: ${Host.backend.url()}")
        val app = RuntimeEnvironment.getApplication()
        // The same lookup a launcher does; the test fails here if the manifest declares no
        // launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch
        ).setup().get()
        // Runs the queued main-looper work so the first screen settles before reading it.
        Host.idle()
        println("application: ${app.javaClass.name}, screen: ${activity.javaClass.name}")
        Host.screenTexts(activity).forEach { println("  $it") }
        val png = File("target/start.png")
        Host.screenshot(activity, png)
        println("screenshot: ${png.absolutePath}")
    }
}

/**
 * What the start and the tests share: the backend stand-in, the main looper, the screen.
 */
object Host {
    /** Started once per JVM; api.url points RetrofitClient at it before its first request. */
    val backend: BackendServer by lazy {
        // Port 0 lets the system pick a free port; url() carries the real one.
        BackendServer.start(0).also { System.setProperty("api.url", it.url()) }
    }

    /**
     * Runs only the main-looper tasks due now; time is not advanced.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, while requests answer on other threads. */
    fun await(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        // Wall-clock time, because the answers come from real threads.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // The short sleep gives the backend threads time to answer between idles.
            Thread.sleep(20)
        }
    }

    /** The roots on screen: the activity's window and the dialogs shown over it. */
    fun windows(activity: Activity): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }
            .map { it.window!!.decorView }

    fun screenTexts(activity: Activity): List<String> = windows(activity).flatMap { texts(it) }

    fun texts(view: View): List<String> = when {
        // isShown checks ancestors too, so hidden subtrees are skipped whole.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Blank texts are left out.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun screenshot(activity: Activity, file: File) {
        val roots = windows(activity)
        // The first root is the activity window; shown dialogs follow in order.
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        for (dialog in roots.drop(1)) {
            // Black at alpha 0x99 (about 60%) dims everything drawn before each dialog.
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            // Centres the dialog, e.g. a 1080 px screen and an 800 px dialog give an x offset of
            // 140.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
