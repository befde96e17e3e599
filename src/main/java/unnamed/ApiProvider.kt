/*
 * Builds the Retrofit ApiService once and caches it, and moves websocket URIs onto a configured
 * base. apiService() and the baseUrl setter share the cached service field, so the first
 * apiService() call after a base URL change builds a fresh client.
 */
package unnamed

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.URI

/**
 * The Retrofit client of ApiService. Base URL and websocket base are settings: System properties
 * obvinix.api.base / obvinix.ws.base (read at first use) or the vars below.
 */
object ApiProvider {
    /** The code names no REST host; placeholder. */
    const val DEFAULT_BASE_URL = "https://api.example/"

    var baseUrl: String = System.getProperty("obvinix.api.base") ?: DEFAULT_BASE_URL
        set(value) {
            field = value
            // Clearing the cache makes the next apiService() use the new base URL. Services handed
            // out earlier keep the old one.
            service = null
        }

    /** Replaces scheme and host of every progress websocket when set; null keeps the code's hosts. */
    var wsBase: String? = System.getProperty("obvinix.ws.base")
        ?: System.getProperty("obvinix.api.base")?.replaceFirst("http", "ws")

    val client: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    private var service: ApiService? = null

    @Synchronized
    fun apiService(): ApiService = service ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
        .also { service = it }

    fun wsUri(uri: URI): URI {
        val base = wsBase ?: return uri
        return URI.create(base.trimEnd('/') + uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""))
    }
}
