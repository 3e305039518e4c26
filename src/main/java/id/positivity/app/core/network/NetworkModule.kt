package id.positivity.app.core.network

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import id.positivity.app.R
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    // Defaults are not encoded: the DTOs rely on the server applying the same defaults.
    @Provides
    @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true; coerceInputValues = true; isLenient = true }

    @Provides
    @Singleton
    fun provideOkHttp(authInterceptor: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()

    // The base URL is the string resource api_base_url.
    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context, client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.api_base_url))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides @Singleton fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)
    @Provides @Singleton fun providePosApi(retrofit: Retrofit): PosApi = retrofit.create(PosApi::class.java)
    @Provides @Singleton fun provideOrdersApi(retrofit: Retrofit): OrdersApi = retrofit.create(OrdersApi::class.java)
    @Provides @Singleton fun providePaymentsApi(retrofit: Retrofit): PaymentsApi = retrofit.create(PaymentsApi::class.java)
    @Provides @Singleton fun provideReportsApi(retrofit: Retrofit): ReportsApi = retrofit.create(ReportsApi::class.java)
    @Provides @Singleton fun provideExpensesApi(retrofit: Retrofit): ExpensesApi = retrofit.create(ExpensesApi::class.java)
    @Provides @Singleton fun provideMenuManageApi(retrofit: Retrofit): MenuManageApi = retrofit.create(MenuManageApi::class.java)
    @Provides @Singleton fun provideRolesApi(retrofit: Retrofit): RolesApi = retrofit.create(RolesApi::class.java)
    @Provides @Singleton fun provideDailyClosingApi(retrofit: Retrofit): DailyClosingApi = retrofit.create(DailyClosingApi::class.java)
    @Provides @Singleton fun provideBusinessProfileApi(retrofit: Retrofit): BusinessProfileApi =
        retrofit.create(BusinessProfileApi::class.java)
    @Provides @Singleton fun provideAppSettingsApi(retrofit: Retrofit): AppSettingsApi = retrofit.create(AppSettingsApi::class.java)
}
