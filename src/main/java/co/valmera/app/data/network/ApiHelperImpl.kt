package co.valmera.app.data.network

import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.retrofit.RxErrorHandlingCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject

/** Serves every call of ApiHelper through Retrofit against CredentialProvider's base URL. */
class ApiHelperImpl private constructor(service: ApiHelper) : ApiHelper by service {

    @Inject
    constructor() : this(
        Retrofit.Builder()
            .baseUrl(CredentialProvider.getBaseUrl())
            .client(OkHttpClient.Builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .build()
            .create(ApiHelper::class.java)
    )
}
