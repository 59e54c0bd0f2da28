/*
 * Robolectric tests for the foldable banner's visibility and listeners, the adapter registry's
 * type matching, pending BURL delivery against a local HTTP server, and the executors' threads and
 * delays.
 */
package io.privonor.wave

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import com.sun.net.httpserver.HttpServer
import io.privonor.wave.ad.AdType
import io.privonor.wave.ad.AdType.*
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView
import io.privonor.wave.mediation.AdapterManifest
import io.privonor.wave.mediation.adapter.*
import io.privonor.wave.mediation.adapter.init.AdapterRegistry
import io.privonor.wave.repo.BillingRepository
import io.privonor.wave.threading.*
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WaveTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Native graphics mode lets the test write a real PNG for the icon URI.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bannerShowsAdFoldsAndUnfolds() {
        // shown() gives one character per child: + for visible, - otherwise.
        val banner = FoldableBannerView(context)
        // the layout's icon, title, rating text, star, expanded and collapsed content
        fun shown() = (0 until banner.childCount).joinToString("") { if (banner.getChildAt(it).visibility == View.VISIBLE) "+" else "-" }
        fun tap(id: Int) = banner.requireViewById<View>(id).performClick()
        val calls = mutableListOf<Any>()
        banner.setExpandListener { calls += it }
        banner.setInstallClickListener { calls += "install" }
        val icon = File.createTempFile("icon", ".png")
        icon.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        banner.setIconUri(Uri.fromFile(icon))
        banner.setTitle("A")
        banner.setRating("4.5")
        assertEquals("+++++-", shown())
        // Collapsing twice reports to the expand listener only once, as the calls list asserts
        // below.
        banner.collapse()
        banner.collapse()
        // When collapsed, icon and title stay; rating text, star and expanded content hide;
        // collapsed content shows.
        assertEquals("++---+", shown())
        tap(R.id.banner_expand_button)
        assertEquals("+++++-", shown())
        tap(R.id.banner_install_button)
        // The install button and the install area both fire the install listener.
        tap(R.id.banner_install_area)
        assertEquals(listOf(false, true, "install", "install"), calls)
        banner.setRating("")
        banner.collapse()
        tap(R.id.banner_expand_button)
        // With an empty rating, the rating text and star stay hidden after expanding.
        assertEquals("++--+-", shown())
    }

    private class TestAdapter(override val type: AdType) : Adapter

    @Test
    fun registryKeepsOneAdapterPerMatchingType() {
        val banner = TestAdapter(BANNER)
        val rewarded = TestAdapter(REWARDED)
        val registry = AdapterRegistry(AdapterManifest("net", "1.0"), bidInfoProvider = object : AdapterBidInfoProvider {})
            .register(BANNER, TestAdapter(BANNER))
            .register(REWARDED, rewarded)
            .register(INTERSTITIAL, banner)
            .register(BANNER, banner)
        // A later BANNER registration replaces the first, and the BANNER-type adapter registered
        // under INTERSTITIAL is left out.
        assertEquals(mapOf(BANNER to banner, REWARDED to rewarded), registry.adapters)
    }

    @Test
    fun pendingBurlsAreSentAndFailingOnesDroppedAfterThreeAttempts() {
        val requested = ConcurrentLinkedQueue<String>()
        // Port 0 binds a free port; the handler records each path and replies 200 only for /ok,
        // with no body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") {
            requested += it.requestURI.path
            it.sendResponseHeaders(if (it.requestURI.path == "/ok") 200 else 500, -1)
            it.close()
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}"
        // "no url" cannot be parsed, so it fails before any connection and never reaches the
        // server.
        val failing = listOf("$url/fail", "no url")
        (failing + "$url/ok").forEach(BillingRepository(context)::addPendingBurl)
        // This repository reads the same pending_burls preferences as the one used above, so it
        // sees those entries.
        val repository = BillingRepository(context)
        repository.sendPendingBurls()
        val store = BillingRepository.pendingRequestStore(repository)
        // Waits up to 500 × 20 ms, about 10 s, for every entry to be sent or dropped.
        for (i in 1..500) if (store.getAll().isNotEmpty()) Thread.sleep(20)
        server.stop(0)
        assertEquals(listOf("/fail", "/fail", "/fail", "/ok"), requested.sorted())
        // Six messages: attempts 1 to 3 for each failing BURL, in AnalyticsLogger's format.
        val errors = failing.flatMap { burl -> (1..3).map { "[BURL/Network] Failed to send pending BURL {attempt=$it, burl=$burl}" } }
        assertEquals(errors.sorted(), ShadowLog.getLogsForTag("Privonor").map { it.msg }.sorted())
        assertEquals(0, store.getAll().size)
    }

    @Test
    fun executorsRunBlocksOnTheirThreadsAfterTheirDelay() {
        val onLooper = LinkedBlockingQueue<Boolean>()
        // Records whether the running thread has a Looper: pool threads have none, the main thread
        // does.
        val onLooperNow = { onLooper.put(Looper.myLooper() != null) }
        cpuExecutor(onLooperNow)
        ioExecutor(onLooperNow)
        uiExecutor(100, f = onLooperNow)
        val mainLooper = shadowOf(Looper.getMainLooper())
        // At 99 ms the ui block is not yet due, so the third poll times out as null.
        mainLooper.idleFor(99, TimeUnit.MILLISECONDS)
        assertEquals(listOf(false, false, null), List(3) { onLooper.poll(1, TimeUnit.SECONDS) })
        // The last millisecond reaches the 100 ms delay and runs the block on the main thread.
        mainLooper.idleFor(1, TimeUnit.MILLISECONDS)
        assertEquals(true, onLooper.poll())
        val start = System.nanoTime()
        ioExecutor(1, TimeUnit.SECONDS) { onLooper.put(System.nanoTime() - start >= 1e9) }
        assertEquals(true, onLooper.poll(2, TimeUnit.SECONDS))
    }
}
