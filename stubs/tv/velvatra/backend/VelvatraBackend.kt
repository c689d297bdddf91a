// Stand-in for the Velvatra backend, the server at R.string.velvatra_backend_url, which cannot be
// reached from here. Of its API the app calls one: GET featureFlags?affiliateId=, which
// SplashRepository sends after sign-in. A plain HTTP server on this machine, at that address,
// answers it with {success, flags}: the flags a run or a test has set for that affiliate, or
// success false for an affiliate with none.
package tv.velvatra.backend

import android.content.Context
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import tv.velvatra.lib.R
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

object VelvatraBackend {
    private val flags = ConcurrentHashMap<String, Map<String, Any?>>()
    private var server: HttpServer? = null

    /** Sets the affiliate's flags, and starts the server if it is not running. */
    @Synchronized
    fun setFlags(context: Context, affiliateId: String, affiliateFlags: Map<String, Any?>) {
        flags[affiliateId] = affiliateFlags
        if (server == null) server = start(URI(context.getString(R.string.velvatra_backend_url)))
    }

    /** Stops the server and forgets every affiliate's flags. */
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        flags.clear()
    }

    private fun start(uri: URI): HttpServer {
        // Another process on this machine may hold the port for a moment.
        var server: HttpServer? = null
        for (attempt in 1..100) {
            server = try { HttpServer.create(InetSocketAddress(uri.host, uri.port), 0) } catch (busy: BindException) { Thread.sleep(100); null }
            if (server != null) break
        }
        return server!!.apply {
            createContext(uri.path + "featureFlags") { exchange ->
                val affiliateId = exchange.requestURI.rawQuery.orEmpty().split("&")
                    .firstOrNull { it.startsWith("affiliateId=") }?.let { URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val answer = flags[affiliateId]?.let { mapOf("success" to true, "flags" to it) } ?: mapOf("success" to false)
                val bytes = Gson().toJson(answer).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }
}
