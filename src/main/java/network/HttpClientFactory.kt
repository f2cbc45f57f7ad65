/*
 * Builds OkHttp clients that cache responses under the app's cache directory, log headers, add an
 * optional bearer token, and rewrite GET cache rules depending on connectivity. createClient needs
 * a non-null Context, because both the disk cache and the connectivity check read it. Below API 22
 * it also tries to force TLS 1.2 through custom socket and connection settings.
 */
package network

import android.content.Context
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

class HttpClientFactory(val context: Context?) {
    fun createClient(token: String?): OkHttpClient {
        // The disk cache holds 10 * 1024 * 1024 = 10485760 bytes; the !! throws
        // NullPointerException if the factory was created with a null context.
        val cache = Cache(context!!.cacheDir, 10L * 1024 * 1024)
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        builder.connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(cache)

        // This interceptor is added before the token interceptor, so it logs each request as
        // received, without the Authorization and Cache-Control headers added below.
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        builder.addInterceptor(interceptor)

        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                val requestBuilder = request.newBuilder()
                // A null or empty token adds no header.
                if (!token.isNullOrEmpty()) {
                    requestBuilder.addHeader("Authorization", "Bearer $token")
                }
                if (request.method == "GET") {
                    // When online, a cached GET up to 60 seconds old is accepted. When offline,
                    // only the cache is used, with staleness allowed up to 60*60*24*7 = 604800
                    // seconds; a cache miss then yields OkHttp's 504 response.
                    if (NetworkChecker(context).isConnected()) {
                        requestBuilder.header("Cache-Control", "public, max-age=" + 60)
                    } else {
                        requestBuilder.header(
                            "Cache-Control",
                            "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 7
                        )
                    }
                }
                request = requestBuilder.build()
                return chain.proceed(request)
            }
        })

        // This block runs only below API 22; any exception thrown inside it is ignored, and the
        // builder keeps whatever settings were applied before the throw.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                // Platform default trust store
                val trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                val trustManager = trustManagerFactory.trustManagers
                sc.init(null, trustManager, SecureRandom())
                // Only the first trust manager is used, and it must be an X509TrustManager;
                // otherwise the cast throws, and the catch below absorbs it.
                builder.sslSocketFactory(
                    Tls12SocketFactory(sc.socketFactory),
                    trustManager[0] as X509TrustManager
                )
                // This spec limits connections to TLS 1.0 through 1.2 and the listed suites, and
                // it comes first in the list, ahead of MODERN_TLS; CLEARTEXT in the list permits
                // plain http URLs.
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA
                    )
                    .build()
                val specs: MutableList<ConnectionSpec> = ArrayList()
                specs.add(cs)
                specs.add(ConnectionSpec.MODERN_TLS)
                specs.add(ConnectionSpec.CLEARTEXT)
                builder.connectionSpecs(specs)
            } catch (exc: Exception) {
            }
        }
        return builder.build()
    }

    companion object Factory {
        /**
         * Every call returns a new factory, and nothing is cached; the call holds both the
         * companion's monitor and the class object's monitor while it constructs the factory.
         */
        @Synchronized
        fun create(context: Context?): HttpClientFactory {
            synchronized(HttpClientFactory::class.java) {
                return HttpClientFactory(context)
            }
        }
    }
}
