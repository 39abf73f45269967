/*
 * Builds a Retrofit instance for the given base URL on an OkHttp client that logs every call,
 * using RxJava2 call adapters and Moshi for JSON conversion.
 */
package pl.norririo.framework.core_database.staticFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Creates default Retrofit instance.
 */
fun createDefaultRetrofit(baseUrl: String): Retrofit {

    val httpLoggingInterceptor = HttpLoggingInterceptor()
    // BODY level logs headers and bodies of each request and response.
    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

    val client = OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .build()

    return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
}
