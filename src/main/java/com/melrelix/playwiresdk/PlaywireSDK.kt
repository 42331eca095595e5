/*
 * Drives SDK startup and then holds the shared state that ad requests read: the loaded config,
 * bidder classes and mediator instances. initialize checks initializationState to reject repeat
 * calls, then initializeSDK sets up the session and network registry on the caller's thread. A
 * background coroutine then runs consent, configures analytics, loads the config, registers bidder
 * networks and hands off to SDKInitializer, whose callback marks the SDK READY. Later,
 * configureRequestBuilder and the provider-interface objects serve ad code from the same state.
 * Mediators added after runCmp has run miss its consent-clearing step.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.ads.PWAdNetwork
import com.melrelix.playwiresdk.ads.PWAdNetworkType
import com.melrelix.playwiresdk.ads.PWTargeting
import com.melrelix.playwiresdk.analytics.RequestKey
import com.melrelix.playwiresdk.analytics.SessionManager
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsLogger
import com.melrelix.playwiresdk.analytics.ramp.RampAnalyticsNetworkClient
import com.melrelix.playwiresdk.config.PWConfigFileMetadata
import com.melrelix.playwiresdk.config.PWConfigLoader
import com.melrelix.playwiresdk.consent.PWUMPDebug
import com.melrelix.playwiresdk.consent.PWUMPManager
import com.melrelix.playwiresdk.headerbidding.PWAdBidder
import com.melrelix.playwiresdk.headerbidding.PWAdConfigurationProviderInterface
import com.melrelix.playwiresdk.headerbidding.PWAdNetworkRegistrationService
import com.melrelix.playwiresdk.init.AdNetworkRegistry
import com.melrelix.playwiresdk.init.SDKInitializer
import com.melrelix.playwiresdk.mediation.PWAdMediator
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.InitializationState
import unnamed.InitializationStateProviderInterface

object PlaywireSDK {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its other
     * children.
     */
    internal val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Holds whatever success flag SDKInitializer reports; initializationState still becomes READY
     * when this is false.
     */
    internal var isPlaywireMobileInitialized: Boolean = false
        private set
    /**
     * Null until initializeConfig returns a config, and it stays null when loading fails.
     */
    internal var config: PWConfig? = null
    internal var sessionManager: SessionManager? = null
        private set
    /**
     * When true, runCmp resets UMP consent and forces an EEA location, and configureTesting adds
     * test targeting. It must be set before initialize for the consent part to apply.
     */
    var test: Boolean = false

    val targeting = PWTargeting()
    /**
     * GoogleUmp makes runCmp request consent; None makes disablePersonalizedAdsIfNeeded mark every
     * request non-personalized.
     */
    var cmp: PWCMPType = PWCMPType.GoogleUmp
    /**
     * Moves IDLE to INITIALIZING to READY or FAILED; since initialize rejects only READY and
     * INITIALIZING, a FAILED state allows another attempt.
     */
    internal var initializationState: InitializationState = InitializationState.IDLE
        private set
    private val umpManager: PWUMPManager = PWUMPManager()

    /**
     * The value is stored at once, but setupMutedState applies it only when READY; otherwise the
     * completion callback in initializeSDK applies it later.
     */
    fun setMuted(value: Boolean, context: Context) {
        isMuted = value
        setupMutedState(context = context)
    }

    /**
     * Defaults to true, so ads start muted unless setMuted is called.
     */
    private var isMuted: Boolean = true

    fun isMuted(): Boolean {
        return isMuted
    }

    /**
     * A repeat call while initialization is running or after it has finished only sends a
     * notification; success is not invoked for that call.
     */
    fun initialize(publisherId: String, appId: String, activity: Activity, success: (() -> Unit)?) {
        if (initializationState == InitializationState.READY) {
            PWNotifier.notifyEvent("SDKInit", false, data = hashMapOf("info" to "SDK already initialized"))
            return
        }

        if (initializationState == InitializationState.INITIALIZING) {
            PWNotifier.notifyEvent("SDKInit", false, data = hashMapOf("info" to "Initialization in progress"))
            return
        }

        // The state is set synchronously, before any coroutine launches, so a second call made
        // right away already sees INITIALIZING.
        initializationState = InitializationState.INITIALIZING
        initializeSDK(activity, publisherId, appId, success)
    }

    private fun initializeSDK(activity: Activity, publisherId: String, appId: String, onComplete: (() -> Unit)?) {
        // Long-lived services get the application context, while runCmp, configureNetworks and
        // SDKInitializer receive the activity itself.
        val appContext = activity.applicationContext

        // The same SessionManager supplies the userId for init and ad request analytics.
        val sessionMgr = SessionManager(appContext)
        sessionManager = sessionMgr

        // Runs on the caller's thread, before the coroutine starts.
        AdNetworkRegistry().registerAdNetworks(appContext)

        // Manifest meta-data supplies the config-loader keys read in constructConfigFileMetadata
        // and is also passed to SDKInitializer.
        val appInfo = activity.packageManager.getApplicationInfo(
            activity.packageName,
            PackageManager.GET_META_DATA
        )
        val metaData = appInfo.metaData

        // Everything in this block runs off the caller's thread; runCmp switches to Main itself
        // for the consent UI.
        scope.launch(Dispatchers.Default) {
            // Consent is settled before config loading, network registration and SDK
            // initialization start.
            runCmp(activity)

            RampAnalyticsLogger.shared.configureBaseParams(
                context = appContext,
                userId = sessionMgr.getUserId(),
                publisherId = publisherId,
                appId = appId
            )

            // One key is shared by the config request and response log entries so analytics can
            // join them.
            val requestKey = sessionMgr.newRequestKey()
            val config = initializeConfig(appContext, metaData!!, publisherId, appId, requestKey)
            if (config != null) {
                PlaywireSDK.config = config
                configureNetworks(activity, config)
                val sdkInitializer = SDKInitializer()
                // The callback sets READY before calling setupMutedState, so that call's READY
                // check passes and the stored mute value is applied.
                sdkInitializer.initialize(publisherId, appId, metaData, config, activity) { success ->
                    isPlaywireMobileInitialized = success
                    initializationState = InitializationState.READY
                    setupMutedState(activity)
                    onComplete?.invoke()
                }
            } else {
                // No callback runs on this path, so the caller's onComplete is never invoked when
                // the config fails to load.
                initializationState = InitializationState.FAILED
            }
        }
    }

    /**
     * Runs on Main because the UMP consent flow uses the activity's UI. Manual consent held by
     * mediators is cleared first; then suspendCoroutine holds the coroutine until requestConsent's
     * callback resumes it, so initialization waits for consent.
     */
    internal suspend fun runCmp(activity: Activity) {
        withContext(Dispatchers.Main) {
            clearExistingConsentForDemand(activity)

            if (cmp == PWCMPType.GoogleUmp) {
                suspendCoroutine { cont ->
                    if (test) {
                        // The debug settings reset any stored consent and simulate an EEA user, so
                        // the consent flow shows again on each test run.
                        val builder = PWUMPDebug.PWUMPDebugBuilder(activity)
                        builder.resettingInfo()
                        builder.forcingEEALocation()
                        umpManager.debug = builder.build()
                    }

                    umpManager.requestConsent(activity) {
                        cont.resume(Unit)
                    }
                }
            }
        }
    }

    /**
     * Logs the request, loads the config and logs the outcome under the same key. Any exception
     * from loadConfig becomes a null result, and analytics settings are assigned on both paths.
     */
    internal suspend fun initializeConfig(context: Context, bundle: Bundle, publisherId: String, appId: String, requestKey: RequestKey): PWConfig? {
        val configFileMetadata = constructConfigFileMetadata(bundle, publisherId, appId)
        val loader = PWConfigLoader.create(context, configFileMetadata)

        // Send config load request to analytics with requestKey for joining
        RampAnalyticsLogger.shared.logConfigRequest(requestKey)

        // attempt to load config file
        return try {
            val config = loader.loadConfig()

            // Configure RampAnalyticsNetworkClient with analytics settings from config
            val analyticsSettings = config.analytics ?: com.melrelix.playwiresdk.config.PWAnalyticsSettings.auto
            // A config without analytics settings falls back to the automatic defaults.
            RampAnalyticsNetworkClient.shared.settings = analyticsSettings

            // Send config load success to analytics with requestKey for joining
            RampAnalyticsLogger.shared.logConfigResponse(
                requestKey = requestKey,
                success = true
            )

            config
        } catch (e: Exception) {
            // Without a config file, fall back to the default analytics settings
            RampAnalyticsNetworkClient.shared.settings = com.melrelix.playwiresdk.config.PWAnalyticsSettings.auto

            // Send config load failure to analytics with requestKey for joining
            RampAnalyticsLogger.shared.logConfigResponse(
                requestKey = requestKey,
                success = false
            )
            null
        }
    }

    /**
     * appId is split on ':'. For "repo:slug" this gives repo "repo" and slug "slug"; for "repo"
     * the slug falls back to "config"; for "a:b:c" the third part is ignored. split always yields
     * at least one element, so gitRepo is empty only when appId is empty or starts with ':'.
     */
    private fun constructConfigFileMetadata(bundle: Bundle, publisherId: String, appId: String): PWConfigFileMetadata {
        val isOldFormat = bundle.getBoolean("PWInitOldFormat", false)
        val branch = bundle.getString("PWInitGitBranch")
        val token = bundle.getString("PWInitGitToken")

        val appIdParts = appId.split(":")
        val gitRepo = try {
            appIdParts[0]
        } catch (e: IndexOutOfBoundsException) {
            ""
        }
        val gitSlug = try {
            appIdParts[1]
        } catch (e: IndexOutOfBoundsException) {
            "config"
        }

        val backendString = bundle.getString("PWInitBackend") ?: ""
        // Only the first character is upper-cased, so "ramp" becomes "Ramp" and matches the enum,
        // while "RAMP" stays as is, fails valueOf and falls back to Ramp. An empty or missing
        // value also fails valueOf and falls back.
        val backendStringFormatted = if (backendString.isNotEmpty()) {
            backendString[0].toString().uppercase() + backendString.substring(1)
        } else {
            backendString
        }
        val backend = try {
            PWConfigFileMetadata.Backend.valueOf(backendStringFormatted)
        } catch (e: Exception) {
            PWConfigFileMetadata.Backend.Ramp
        }

        // Configure RAMP environment from manifest

        val environmentString = bundle.getString("PWInitRampEnvironment") ?: ""
        // Capitalize first letter: "RampProduction" -> "RampProduction", "production" -> "Production"
        val environmentStringFormatted = if (environmentString.isNotEmpty()) {
            // Same rule: "production" becomes "Production", and a missing or unknown value falls
            // back to Production.
            environmentString[0].toString().uppercase() + environmentString.substring(1)
        } else {
            environmentString
        }
        val rampEnvironment = try {
            PWConfigFileMetadata.RampEnvironment.valueOf(environmentStringFormatted)
        } catch (e: Exception) {
            PWConfigFileMetadata.RampEnvironment.Production
        }

        // Arguments are positional, so their order must match the PWConfigFileMetadata
        // constructor.
        return PWConfigFileMetadata(
            publisherId,
            gitRepo,
            gitSlug,
            backend,
            branch,
            token,
            isOldFormat,
            rampEnvironment
        )
    }

    fun getConfig(): PWConfig? {
        return config
    }

    /**
     * A linear search returns the first entry with this name, so later duplicates are never
     * returned; it returns null before a config loads.
     */
    internal fun serverConfigAt(name: String): PWAdServerConfig? {
        return config?.serverConfigs?.firstOrNull { it.name == name }
    }

    internal fun adUnitAt(name: String): PWAdUnit? {
        return config?.adUnits?.firstOrNull { it.name == name }
    }

    /**
     * Returns an empty list until a config with ad units is loaded.
     */
    fun adUnitNames(): List<Pair<PWAdMode, String>> {
        return config?.adUnits?.map { it.mode to it.name } ?: emptyList()
    }

    /**
     * Holds one bidder class per server type; registering the same type again replaces the earlier
     * class.
     */
    private var registry: MutableMap<PWAdServerType, KClass<out PWAdBidder>> = mutableMapOf()

    fun setBidderClassForServerType(bidderClass: KClass<out PWAdBidder>, serverType: PWAdServerType) {
        registry[serverType] = bidderClass
    }

    internal fun getBidderClassForServerType(serverType: PWAdServerType): KClass<out PWAdBidder>? {
        return registry[serverType]
    }

    /**
     * Each call builds a new bidder through the no-arg constructor, and reflection exceptions from
     * a class without one propagate to the caller.
     */
    internal fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? {
        val bidderClass = registry[serverType]
        return bidderClass?.java?.getDeclaredConstructor()?.newInstance()
    }

    /**
     * Called only after the config is stored; a config with no server configs registers nothing.
     */
    internal fun configureNetworks(context: Context, config: PWConfig) {
        for (serverConfig in config.serverConfigs ?: emptyArray()) {
            PWAdNetworkRegistrationService.registerBidderNetwork(context, config, serverConfig)
        }
    }

    private var mediators: MutableList<PWAdMediator> = mutableListOf()

    /**
     * The mediator is created and initialized at once and appended, so registering the same class
     * twice keeps two instances that all later loops visit. Reflection exceptions propagate as
     * declared.
     */
    @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType) {
        val mediator = mediatorClass.java.getDeclaredConstructor().newInstance()
        mediator.initialize()
        mediators.add(mediator)
    }

    /**
     * Called from runCmp on the main thread before consent is requested.
     */
    internal fun clearExistingConsentForDemand(context: Context) {
        for (mediator in mediators) {
            mediator.clearExistingManualConsent(context)
        }
    }

    /**
     * Does nothing before READY; after that it sets Google Mobile Ads' app mute and each
     * mediator's start-muted flag.
     */
    internal fun setupMutedState(context: Context) {
        if (initializationState == InitializationState.READY) {
            MobileAds.setAppMuted(isMuted)
            for (mediator in mediators) {
                mediator.setStartMuted(isMuted, context)
            }
        }
    }

    /**
     * Order matters: personalization extras go on first, then each mediator adjusts the builder,
     * and test targeting comes last.
     */
    internal fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
        disablePersonalizedAdsIfNeeded(requestBuilder)
        for (mediator in mediators) {
            mediator.configureRequestBuilder(requestBuilder)
        }
        configureTesting(requestBuilder)
    }

    private fun configureTesting(requestBuilder: AdManagerAdRequest.Builder) {
        if (test) {
            requestBuilder.addCustomTargeting("app_test_ad", "true")
        }
    }

    private fun disablePersonalizedAdsIfNeeded(requestBuilder: AdManagerAdRequest.Builder) {
        // Only disable personalized ads if there is no CMP running.
        if (cmp == PWCMPType.None) {
            val extras = Bundle()
            // "npa" set to "1" is the AdMob network-extras flag that asks for non-personalized
            // ads.
            extras.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
    }

    /**
     * Exposes internal lookups through an interface; each method forwards to this object's
     * function of the same name.
     */
    internal val asPWAdUnitConfigurationProviderInterface = object : PWAdConfigurationProviderInterface {
        override fun adUnitAt(name: String): PWAdUnit? {
            return this@PlaywireSDK.adUnitAt(name)
        }

        override fun serverConfigAt(name: String): PWAdServerConfig? {
            return this@PlaywireSDK.serverConfigAt(name)
        }

        override fun getBidderForServerType(serverType: PWAdServerType): PWAdBidder? {
            return this@PlaywireSDK.getBidderForServerType(serverType)
        }
    }

    internal val asPWAdMediatorsProviderInterface = object : PWAdMediatorsProviderInterface {
        @Throws(IllegalAccessException::class, InstantiationException::class, NoSuchMethodException::class, InvocationTargetException::class)
        override fun setMediatorClassForMediatorType(mediatorClass: KClass<out PWAdMediator>, mediatorType: PWAdMediatorType) {
            this@PlaywireSDK.setMediatorClassForMediatorType(mediatorClass, mediatorType)
        }

        override fun configureRequestBuilder(requestBuilder: AdManagerAdRequest.Builder) {
            this@PlaywireSDK.configureRequestBuilder(requestBuilder = requestBuilder)
        }
    }

    internal val asPWAdNetworkProviderInterface = object : PWAdNetworkProviderInterface {
        // Only the Class.forName lookup is guarded, so a class that is not on the classpath yields
        // null, while constructor failures propagate. A class that is not a PWAdNetwork also
        // yields null.
        override fun getAdNetworkForType(type: PWAdNetworkType): PWAdNetwork? {
            return type.className
                .let { className ->
                    try {
                        Class.forName(className)
                    } catch (e: Exception) {
                        null
                    }
                }
                ?.getDeclaredConstructor()
                ?.newInstance()
                ?.let {
                    if (it is PWAdNetwork) {
                        it
                    } else {
                        null
                    }
                }
        }

        override fun getAvailableAdNetworks(): List<PWAdNetwork> {
            // Builds new instances on each call, one for every network type that resolves.
            return PWAdNetworkType.entries.mapNotNull { getAdNetworkForType(it) }
        }
    }

    /**
     * Gives other code read-only access to the current initialization state.
     */
    internal val asInitializationStateProviderInterface = object : InitializationStateProviderInterface {
        override fun getInitializationState(): InitializationState {
            return this@PlaywireSDK.initializationState
        }
    }
}
