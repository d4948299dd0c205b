/*
 * Builds the object graph for the Obsalio SDK. From one ObsalioDaggerModule it creates a provider
 * for each collaborator, then hands out instances through accessor methods and copies them into
 * objects passed to the inject methods. Construction goes through Builder, which requires the
 * module, and then initialize, which assigns the providers in dependency order. Most providers are
 * wrapped in DoubleCheck, so within one component the first get() builds the object and later
 * calls return that same object. StateManager, RequestSender and PushManager, for example, are
 * shared by every binding and injected target that asks for them.
 */
package com.obsalio;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Reachable only through Builder because the constructor is private. Each built component holds
 * its own set of cached instances, so two components would not hand out the same objects.
 */
@SuppressWarnings("unchecked")
final class DaggerObsalioDaggerComponent implements ObsalioDaggerComponent {
    /**
     * Each field holds the provider for one binding and is assigned exactly once, in initialize.
     * Fields such as provideStorageProvider or provideRequestSenderProvider serve types like
     * Storage and EventSender through a module method that receives the provider of a concrete
     * class.
     */
    private Provider<ActionManager> actionManagerProvider;
    private Provider<BehaviorManager> behaviorManagerProvider;
    private Provider<CarouselPushManager> carouselPushManagerProvider;
    private Provider<FirebaseTokenRegistrar> firebaseTokenRegistrarProvider;
    private Provider<GMSLocationManager> gMSLocationManagerProvider;
    private Provider<NMApiInterface> getApiInterfaceProvider;
    private Provider<NMHttpLoggingInterceptor> getHttpLoggingInterceptorProvider;
    private Provider<OkHttpClient> getOkHttpClientProvider;
    private Provider<Retrofit> getRetrofitProvider;
    private Provider<HMSLocationManager> hMSLocationManagerProvider;
    private Provider<HMSTokenRegistrar> hMSTokenRegistrarProvider;
    private Provider<InAppMessageManager> inAppMessageManagerProvider;
    private Provider<ObsalioNotificationHelper> obsalioNotificationHelperProvider;

    private Provider<Obsalio> obsalioProvider;

    private Provider<NetworkManager> networkManagerProvider;
    private Provider<ActionPerformer> provideActionPerformerProvider;
    private Provider<CarouselBuilder> provideCarouselBuilderProvider;
    private Provider<Context> provideContextProvider;
    private Provider<Gson> provideGsonForOutGoingProvider;
    private Provider<Gson> provideGsonForStorageProvider;
    private Provider<Gson> provideGsonProvider;
    private Provider<InAppMessageProvider> provideInAppMessageProvider;
    private Provider<NMLocationManager> provideLocationManagerProvider;
    private Provider<NetworkRequester> provideNetworkManagerProvider;
    private Provider<NetworkManager.OnNetworkResponseListener> provideNetworkResponseListenerProvider;
    private Provider<PersistenceAdapter> providePersistenceAdapterProvider;
    private Provider<PersistenceConfigAdapter> providePersistenceConfigAdapterProvider;
    private Provider<EventSender> provideRequestSenderProvider;

    private Provider<Storage> provideStorageProvider;

    private Provider<ImageFetcher> providesImageFetcherProvider;

    private Provider<NMTokenRegistrar> providesNMTokenRegistrarProvider;

    private Provider<NotificationHelper> providesNotificationHelperProvider;
    private Provider<PushImageFetcher> pushImageFetcherProvider;
    private Provider<PushManager> pushManagerProvider;
    private Provider<RequestSender> requestSenderProvider;

    private Provider<SQLitePersistenceAdapter> sQLitePersistenceAdapterProvider;

    private Provider<SQLitePersistenceConfigAdapter> sQLitePersistenceConfigAdapterProvider;

    private Provider<SharedPreferencesStorage> sharedPreferencesStorageProvider;

    private Provider<StateManager> stateManagerProvider;

    /**
     * Called only from Builder.build, which has already checked that the module is set; no
     * provider field is usable until initialize returns.
     */
    private DaggerObsalioDaggerComponent(final ObsalioDaggerModule builder) {
        initialize(builder);

    }

    /**
     * The module must be set on the returned Builder before build(), or build() throws.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A factory keeps the Provider reference it is given, so each field must be assigned before
     * any later factory receives it; reading a field too early would store null and fail on the
     * first get(). No object is created here: DoubleCheck.provider returns a provider that calls
     * the wrapped factory at most once, lazily, on its first get().
     */
    @SuppressWarnings("unchecked,cast")
    private void initialize(final ObsalioDaggerModule builder) {
        // Context comes from the module and is the root of the graph; most managers below take it.
        this.provideContextProvider =
                DoubleCheck.provider(ObsalioDaggerModule_ProvideContextFactory.create(builder));

        this.sharedPreferencesStorageProvider =
                DoubleCheck.provider(
                        SharedPreferencesStorage_Factory.create(this.provideContextProvider));

        // Both layers are DoubleCheck-wrapped, so the module method runs at most once, on the
        // first request for Storage.
        this.provideStorageProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideStorageFactory.create(
                                builder, this.sharedPreferencesStorageProvider));

        // There are three separate cached Gson instances: this general one, one for storage and
        // one for outgoing data. Each binding picks one through its factory arguments;
        // NetworkManager, for example, takes both the general and the outgoing one.
        this.provideGsonProvider =
                DoubleCheck.provider(ObsalioDaggerModule_ProvideGsonFactory.create(builder));

        this.sQLitePersistenceConfigAdapterProvider =
                DoubleCheck.provider(
                        SQLitePersistenceConfigAdapter_Factory.create(
                                this.provideContextProvider, this.provideGsonProvider));

        this.providePersistenceConfigAdapterProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvidePersistenceConfigAdapterFactory.create(
                                builder, this.sQLitePersistenceConfigAdapterProvider));

        // StateManager is passed to most later bindings, including the OkHttp client, so it must
        // be assigned before any of them.
        this.stateManagerProvider =
                DoubleCheck.provider(
                        StateManager_Factory.create(
                                this.provideContextProvider,
                                this.provideStorageProvider,
                                this.provideGsonProvider,
                                this.providePersistenceConfigAdapterProvider));

        this.provideGsonForStorageProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideGsonForStorageFactory.create(builder));

        // The SQLite adapter for stored records uses the storage-specific Gson, while the config
        // adapter above uses the general one.
        this.sQLitePersistenceAdapterProvider =
                DoubleCheck.provider(
                        SQLitePersistenceAdapter_Factory.create(
                                this.provideContextProvider, this.provideGsonForStorageProvider));

        this.providePersistenceAdapterProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvidePersistenceAdapterFactory.create(
                                builder, this.sQLitePersistenceAdapterProvider));

        this.provideGsonForOutGoingProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideGsonForOutGoingFactory.create(builder));

        // Obsalio is created from context only, which lets the network response listener below
        // depend on it without a cycle.
        this.obsalioProvider = DoubleCheck.provider(Obsalio_Factory.create(this.provideContextProvider));

        // Built by the module from the cached Obsalio instance, the same object that obsalio()
        // returns.
        this.provideNetworkResponseListenerProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideNetworkResponseListenerFactory.create(
                                builder, this.obsalioProvider));

        // This and the next three providers are not wrapped in DoubleCheck. Each get() on them
        // calls the module method again instead of reusing an earlier interceptor, client,
        // Retrofit or API interface.
        this.getHttpLoggingInterceptorProvider =
                ObsalioDaggerModule_GetHttpLoggingInterceptorFactory.create(builder);

        // The client takes StateManager, which is why stateManagerProvider is assigned earlier.
        this.getOkHttpClientProvider =
                ObsalioDaggerModule_GetOkHttpClientFactory.create(
                        builder, getHttpLoggingInterceptorProvider, this.stateManagerProvider);

        this.getRetrofitProvider =
                ObsalioDaggerModule_GetRetrofitFactory.create(builder, getOkHttpClientProvider);

        this.getApiInterfaceProvider =
                ObsalioDaggerModule_GetApiInterfaceFactory.create(builder, getRetrofitProvider);

        // NetworkManager combines persistence, state, the general and outgoing Gson, the response
        // listener and the API interface. Because it is cached, it is constructed once per
        // component.
        this.networkManagerProvider =
                DoubleCheck.provider(
                        NetworkManager_Factory.create(
                                this.provideContextProvider,
                                this.providePersistenceAdapterProvider,
                                this.stateManagerProvider,
                                this.provideGsonProvider,
                                this.provideGsonForOutGoingProvider,
                                this.provideNetworkResponseListenerProvider,
                                this.getApiInterfaceProvider));

        this.provideNetworkManagerProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideNetworkManagerFactory.create(
                                builder, this.networkManagerProvider));

        // RequestSender is the concrete sender, and the next provider exposes it as EventSender.
        // InAppMessageManager, ObsalioNotificationHelper, PushManager, both token registrars and
        // BehaviorManager take the concrete provider. ActionManager and both location managers
        // take the EventSender one.
        this.requestSenderProvider =
                DoubleCheck.provider(
                        RequestSender_Factory.create(
                                this.stateManagerProvider, this.provideNetworkManagerProvider));

        this.provideRequestSenderProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideRequestSenderFactory.create(
                                builder, this.requestSenderProvider));

        // ActionManager reaches in-app messages and push handling as ActionPerformer through the
        // next provider.
        this.actionManagerProvider =
                DoubleCheck.provider(
                        ActionManager_Factory.create(
                                this.stateManagerProvider, this.provideRequestSenderProvider));

        this.provideActionPerformerProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideActionPerformerFactory.create(
                                builder, this.actionManagerProvider));

        // The fetcher needs only context. In-app messages and PushManager both receive it through
        // providesImageFetcherProvider, so they share one cached ImageFetcher.
        this.pushImageFetcherProvider =
                DoubleCheck.provider(
                        PushImageFetcher_Factory.create(this.provideContextProvider));

        this.providesImageFetcherProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvidesImageFetcherFactory.create(
                                builder, this.pushImageFetcherProvider));

        this.inAppMessageManagerProvider =
                DoubleCheck.provider(
                        InAppMessageManager_Factory.create(
                                this.provideActionPerformerProvider,
                                this.requestSenderProvider,
                                this.stateManagerProvider,
                                this.providesImageFetcherProvider,
                                this.provideGsonProvider));

        this.provideInAppMessageProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideInAppMessageProviderFactory.create(
                                builder, this.inAppMessageManagerProvider));

        // The concrete helper is exposed as NotificationHelper below; carousel, push and banner
        // consumers all use that one binding.
        this.obsalioNotificationHelperProvider =
                DoubleCheck.provider(
                        ObsalioNotificationHelper_Factory.create(
                                this.provideContextProvider,
                                this.stateManagerProvider,
                                this.provideGsonProvider,
                                this.requestSenderProvider));

        this.providesNotificationHelperProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvidesNotificationHelperFactory.create(
                                builder, this.obsalioNotificationHelperProvider));

        // Carousel pushes take the NotificationHelper binding, so they use the same helper
        // instance as PushManager and the banner services.
        this.carouselPushManagerProvider =
                DoubleCheck.provider(
                        CarouselPushManager_Factory.create(
                                this.provideContextProvider, this.providesNotificationHelperProvider));

        this.provideCarouselBuilderProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideCarouselBuilderFactory.create(
                                builder, this.carouselPushManagerProvider));

        // Needs the action performer, request sender, in-app message provider, carousel builder,
        // image fetcher and notification helper, all assigned above; moving it earlier would hand
        // null providers to its factory.
        this.pushManagerProvider =
                DoubleCheck.provider(
                        PushManager_Factory.create(
                                this.stateManagerProvider,
                                this.provideActionPerformerProvider,
                                this.requestSenderProvider,
                                this.provideInAppMessageProvider,
                                this.provideCarouselBuilderProvider,
                                this.providesImageFetcherProvider,
                                this.providesNotificationHelperProvider));

        // The HMS and Firebase registrars are wired identically. The module method below receives
        // both providers and returns the NMTokenRegistrar given to the token services.
        this.hMSTokenRegistrarProvider =
                DoubleCheck.provider(
                        HMSTokenRegistrar_Factory.create(
                                this.stateManagerProvider,
                                this.pushManagerProvider,
                                this.requestSenderProvider));

        this.firebaseTokenRegistrarProvider =
                DoubleCheck.provider(
                        FirebaseTokenRegistrar_Factory.create(
                                this.stateManagerProvider,
                                this.pushManagerProvider,
                                this.requestSenderProvider));

        this.providesNMTokenRegistrarProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvidesNMTokenRegistrarFactory.create(
                                builder, this.hMSTokenRegistrarProvider, this.firebaseTokenRegistrarProvider));

        // The GMS and HMS location managers are wired identically. The module method below
        // receives context and both providers and returns the NMLocationManager used everywhere
        // else.
        this.gMSLocationManagerProvider =
                DoubleCheck.provider(
                        GMSLocationManager_Factory.create(
                                this.provideContextProvider,
                                this.stateManagerProvider,
                                this.provideRequestSenderProvider));

        this.hMSLocationManagerProvider =
                DoubleCheck.provider(
                        HMSLocationManager_Factory.create(
                                this.provideContextProvider,
                                this.stateManagerProvider,
                                this.provideRequestSenderProvider));

        this.provideLocationManagerProvider =
                DoubleCheck.provider(
                        ObsalioDaggerModule_ProvideLocationManagerFactory.create(
                                builder,
                                this.provideContextProvider,
                                this.gMSLocationManagerProvider,
                                this.hMSLocationManagerProvider));

        // BehaviorManager feeds only ObsalioBehaviorBroadcastReceiver and behaviorManager().
        this.behaviorManagerProvider =
                DoubleCheck.provider(
                        BehaviorManager_Factory.create(
                                this.provideContextProvider,
                                this.stateManagerProvider,
                                this.requestSenderProvider));
    }

    /**
     * Sets no fields on the target. A FirebaseTokenRegistrar built by this component already has
     * its collaborators from its constructor.
     */
    @Override
    public void inject(final FirebaseTokenRegistrar target) {

    }

    /**
     * This and the next two inject methods also leave their targets unchanged.
     */
    @Override
    public void inject(final HMSTokenRegistrar target) {
    }

    @Override
    public void inject(final ObsalioInAppMessageBroadcastReceiver target) {
    }

    @Override
    public void inject(final ObsalioLifeCycleManager target) {
    }

    /**
     * The remaining inject methods delegate to private helpers. Each helper fetches the needed
     * bindings from their providers and assigns them through the generated MembersInjector; the
     * returned instance is not used.
     */
    @Override
    public void inject(final ObsalioFirebaseService target) {
        injectObsalioFirebaseService(target);
    }

    @Override
    public void inject(final ObsalioHMService target) {
        injectObsalioHMService(target);
    }

    @Override
    public void inject(final NMTokenJobService target) {
        injectNMTokenJobService(target);
    }

    @Override
    public void inject(final NMTokenService target) {
        injectNMTokenService(target);
    }

    @Override
    public void inject(final NMBannerJobService target) {
        injectNMBannerJobService(target);
    }

    @Override
    public void inject(final NMBannerService target) {
        injectNMBannerService(target);
    }

    @Override
    public void inject(final ObsalioGeofenceService target) {
        injectObsalioGeofenceService(target);
    }

    @Override
    public void inject(final ObsalioGeofenceReceiver target) {
        injectObsalioGeofenceReceiver(target);
    }

    @Override
    public void inject(final ObsalioPushBroadcastReceiver target) {
        injectObsalioPushBroadcastReceiver(target);
    }

    @Override
    public void inject(final ObsalioReceiverLocationMode target) {
        injectObsalioReceiverLocationMode(target);
    }

    @Override
    public void inject(final ObsalioReceiverLocationProvider target) {
        injectObsalioReceiverLocationProvider(target);
    }

    @Override
    public void inject(final ObsalioBootReceiver target) {
        injectObsalioBootReceiver(target);
    }

    @Override
    public void inject(final NMProviderReceiver target) {
        injectNMProviderReceiver(target);
    }

    @Override
    public void inject(final ObsalioActivityWebView target) {
        injectObsalioActivityWebView(target);
    }

    @Override
    public void inject(final ObsalioActivityWebViewPopup target) {
        injectObsalioActivityWebViewPopup(target);
    }

    @Override
    public void inject(final ObsalioActivityWebViewFullScreen target) {
        injectObsalioActivityWebViewFullScreen(target);
    }

    @Override
    public void inject(final ObsalioBehaviorBroadcastReceiver target) {
        injectObsalioBehaviorBroadcastReceiver(target);
    }

    /**
     * Each accessor returns the component's cached instance, so repeated calls give the same
     * object. The first call may trigger creation of that object's whole dependency chain.
     */
    @Override
    public Context context() {
        return provideContextProvider.get();
    }

    @Override
    public Obsalio obsalio() {
        return obsalioProvider.get();
    }

    @Override
    public StateManager stateManager() {
        return stateManagerProvider.get();
    }

    @Override
    public NetworkManager networkManager() {
        return networkManagerProvider.get();
    }

    @Override
    public PushManager pushManager() {
        return pushManagerProvider.get();
    }

    @Override
    public RequestSender requestSender() {
        return requestSenderProvider.get();
    }

    @Override
    public ActionManager actionManager() {
        return actionManagerProvider.get();
    }

    /**
     * Returns the module-selected NMLocationManager, not either concrete location manager.
     */
    @Override
    public NMLocationManager locationManager() {
        return provideLocationManagerProvider.get();
    }

    @Override
    public InAppMessageManager inAppMessageManager() {
        return inAppMessageManagerProvider.get();
    }

    @Override
    public BehaviorManager behaviorManager() {
        return behaviorManagerProvider.get();
    }

    /**
     * The Firebase and HMS messaging services receive the shared PushManager and StateManager.
     */
    private ObsalioFirebaseService injectObsalioFirebaseService(final ObsalioFirebaseService instance) {
        ObsalioFirebaseService_MembersInjector.injectPushManager(instance, pushManagerProvider.get());
        ObsalioFirebaseService_MembersInjector.injectStateManager(instance, stateManagerProvider.get());
        return instance;
    }

    private ObsalioHMService injectObsalioHMService(final ObsalioHMService instance) {
        ObsalioHMService_MembersInjector.injectPushManager(instance, pushManagerProvider.get());
        ObsalioHMService_MembersInjector.injectStateManager(instance, stateManagerProvider.get());
        return instance;
    }

    /**
     * Both token services receive the module-selected NMTokenRegistrar.
     */
    private NMTokenJobService injectNMTokenJobService(final NMTokenJobService instance) {
        NMTokenJobService_MembersInjector.injectNmTokenRegistrar(instance, providesNMTokenRegistrarProvider.get());
        return instance;
    }

    private NMTokenService injectNMTokenService(final NMTokenService instance) {
        NMTokenService_MembersInjector.injectNmTokenRegistrar(instance, providesNMTokenRegistrarProvider.get());
        return instance;
    }

    /**
     * Both banner services receive the shared NotificationHelper.
     */
    private NMBannerJobService injectNMBannerJobService(final NMBannerJobService instance) {
        NMBannerJobService_MembersInjector.injectHelper(instance, providesNotificationHelperProvider.get());
        return instance;
    }

    private NMBannerService injectNMBannerService(final NMBannerService instance) {
        NMBannerService_MembersInjector.injectHelper(instance, providesNotificationHelperProvider.get());
        return instance;
    }

    /**
     * The geofence service and the geofence, location-mode, location-provider, boot and provider
     * receivers all receive the same module-selected NMLocationManager.
     */
    private ObsalioGeofenceService injectObsalioGeofenceService(final ObsalioGeofenceService instance) {
        ObsalioGeofenceService_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    private ObsalioGeofenceReceiver injectObsalioGeofenceReceiver(final ObsalioGeofenceReceiver instance) {
        ObsalioGeofenceReceiver_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    /**
     * Gets the same PushManager, CarouselBuilder and NotificationHelper instances that PushManager
     * itself was built with.
     */
    private ObsalioPushBroadcastReceiver injectObsalioPushBroadcastReceiver(
            final ObsalioPushBroadcastReceiver instance) {
        ObsalioPushBroadcastReceiver_MembersInjector.injectPushManager(instance, pushManagerProvider.get());
        ObsalioPushBroadcastReceiver_MembersInjector.injectCarouselBuilder(
                instance, provideCarouselBuilderProvider.get());
        ObsalioPushBroadcastReceiver_MembersInjector.injectNotificationHelper(
                instance, providesNotificationHelperProvider.get());
        return instance;
    }

    private ObsalioReceiverLocationMode injectObsalioReceiverLocationMode(
            final ObsalioReceiverLocationMode instance) {
        ObsalioReceiverLocationMode_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    private ObsalioReceiverLocationProvider injectObsalioReceiverLocationProvider(
            final ObsalioReceiverLocationProvider instance) {
        ObsalioReceiverLocationProvider_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    private ObsalioBootReceiver injectObsalioBootReceiver(final ObsalioBootReceiver instance) {
        ObsalioBootReceiver_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    private NMProviderReceiver injectNMProviderReceiver(final NMProviderReceiver instance) {
        NMProviderReceiver_MembersInjector.injectNMLocationManager(
                instance, provideLocationManagerProvider.get());
        return instance;
    }

    /**
     * All three web view activities receive StateManager and the concrete RequestSender, not the
     * EventSender binding.
     */
    private ObsalioActivityWebView injectObsalioActivityWebView(final ObsalioActivityWebView instance) {
        ObsalioActivityWebView_MembersInjector.injectStateManager(
                instance, stateManagerProvider.get());
        ObsalioActivityWebView_MembersInjector.injectRequestSender(
                instance, requestSenderProvider.get());
        return instance;
    }

    private ObsalioActivityWebViewPopup injectObsalioActivityWebViewPopup(
            final ObsalioActivityWebViewPopup instance) {
        ObsalioActivityWebViewPopup_MembersInjector.injectStateManager(
                instance, stateManagerProvider.get());
        ObsalioActivityWebViewPopup_MembersInjector.injectRequestSender(
                instance, requestSenderProvider.get());
        return instance;
    }

    private ObsalioActivityWebViewFullScreen injectObsalioActivityWebViewFullScreen(
            final ObsalioActivityWebViewFullScreen instance) {
        ObsalioActivityWebViewFullScreen_MembersInjector.injectStateManager(
                instance, stateManagerProvider.get());
        ObsalioActivityWebViewFullScreen_MembersInjector.injectRequestSender(
                instance, requestSenderProvider.get());
        return instance;
    }

    private ObsalioBehaviorBroadcastReceiver injectObsalioBehaviorBroadcastReceiver(
            final ObsalioBehaviorBroadcastReceiver instance) {
        ObsalioBehaviorBroadcastReceiver_MembersInjector.injectBehaviorManager(
                instance, behaviorManagerProvider.get());
        return instance;
    }

    /**
     * Holds the one required module. Calling obsalioDaggerModule twice keeps the last value.
     */
    static final class Builder {
        private ObsalioDaggerModule obsalioDaggerModule;

        private Builder() {
        }

        public Builder obsalioDaggerModule(final ObsalioDaggerModule obsalioDaggerModule) {
            // A null module is rejected here with a NullPointerException, so build() can only fail
            // when the setter was never called.
            this.obsalioDaggerModule = Preconditions.checkNotNull(obsalioDaggerModule);
            return this;
        }

        public ObsalioDaggerComponent build() {
            // Throws if obsalioDaggerModule() was never called.
            Preconditions.checkBuilderRequirement(obsalioDaggerModule, ObsalioDaggerModule.class);
            return new DaggerObsalioDaggerComponent(obsalioDaggerModule);
        }
    }
}
