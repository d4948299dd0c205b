/*
 * Supplies the bindings the graph cannot build from constructors alone: the given Context, Gson,
 * the HTTP stack and the interface-to-class mappings. Retrofit is built on the singleton
 * OkHttpClient, and NMApiInterface is created from that Retrofit, so every API call shares one
 * client and its two interceptors.
 */
package com.obsalio;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK graph's module: the application context, storage, Gson, the HTTP stack and the interface
 * bindings.
 */
@Module
class ObsalioDaggerModule {

  /**
   * The Context given when the module is built; it is handed out unchanged and is also used to
   * read the base URL string resource.
   */
  private final Context context;

  ObsalioDaggerModule(Context context) {
    this.context = context;
  }

  @Provides
  Context provideContext() {
    return context;
  }

  @Provides
  @Singleton
  Storage provideStorage(SharedPreferencesStorage storage) {
    return storage;
  }

  @Provides
  @Named("gson")
  Gson provideGson() {
    return GsonUtil.gson();
  }

  // Every call carries the api key; HTTP traffic is logged through NMHttpLogger while logging is on.
  @Provides
  @Singleton
  OkHttpClient provideOkHttpClient(StateManager stateManager) {
    NMHttpLogger httpLogger = new NMHttpLogger();
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(httpLogger);
    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
    // The key is read on every request, so a key stored after the client was built still applies,
    // and with no key the request goes out untouched. The logging interceptor is added second, so
    // the request it logs already carries the X-Api-Key header.
    return new OkHttpClient.Builder()
        .addInterceptor(chain -> stateManager.getApiKey() == null ? chain.proceed(chain.request())
            : chain.proceed(chain.request().newBuilder().header("X-Api-Key", stateManager.getApiKey()).build()))
        .addInterceptor(chain -> httpLogger.isLoggingEnabled() ? logging.intercept(chain) : chain.proceed(chain.request()))
        .build();
  }

  @Provides
  @Singleton
  Retrofit provideRetrofit(OkHttpClient client, @Named("gson") Gson gson) {
    return new Retrofit.Builder()
        .baseUrl(context.getString(R.string.obsalio_base_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build();
  }

  @Provides
  @Singleton
  NMApiInterface provideApiInterface(Retrofit retrofit) {
    return retrofit.create(NMApiInterface.class);
  }

  // The one lifecycle manager, reporting to the BehaviorManager.
  @Provides
  @Singleton
  ObsalioLifeCycleManager provideLifeCycleManager(BehaviorManager behaviorManager) {
    return new ObsalioLifeCycleManager(behaviorManager);
  }

  /**
   * Each binding from here on exposes a concrete class under an interface, so swapping an
   * implementation means changing only the provider's parameter. The Singleton scope caches each
   * result per component.
   */
  @Provides
  @Singleton
  ActionPerformer provideActionPerformer(ActionManager actionManager) {
    return actionManager;
  }

  @Provides
  @Singleton
  InAppMessageProvider provideInAppMessageProvider(InAppMessageManager inAppMessageManager) {
    return inAppMessageManager;
  }

  @Provides
  @Singleton
  NotificationHelper provideNotificationHelper(ObsalioNotificationHelper notificationHelper) {
    return notificationHelper;
  }

  @Provides
  @Singleton
  CarouselBuilder provideCarouselBuilder(CarouselPushManager carouselPushManager) {
    return carouselPushManager;
  }

  @Provides
  @Singleton
  ImageFetcher provideImageFetcher(PushImageFetcher pushImageFetcher) {
    return pushImageFetcher;
  }
}
