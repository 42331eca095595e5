/*
 * Loads ad network adapter classes by name through reflection and calls setup methods on their
 * first nested class. Each per-network function passes a fixed class name and a getter for a
 * `register(Context)` method to the shared `register` helper. That helper loads the class, makes
 * an instance of the nested class through its no-argument constructor, and invokes the method,
 * reporting the outcome as a Boolean. `registerBidderNetwork` asks `PlaywireSDK` for the adapter
 * class that matches the server type and calls `configureNetwork` on it in the same way. Nothing
 * is stored between calls.
 */
package com.melrelix.playwiresdk.headerbidding

import android.content.Context
import com.melrelix.playwiresdk.PWAdServerConfig
import com.melrelix.playwiresdk.PWConfig
import com.melrelix.playwiresdk.PlaywireSDK
import java.lang.reflect.Method

/** Handles adapter registration/configuration and network setup. */
object PWAdNetworkRegistrationService {

  /** Register Amazon dynamically. */
  internal fun registerAmazon(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdBidder_Amazon",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Meta dynamically. */
  internal fun registerMeta(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Meta",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Vungle dynamically. */
  internal fun registerVungle(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Vungle",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register AppLovin dynamically. */
  internal fun registerAppLovin(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_AppLovin",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Chartboost dynamically. */
  internal fun registerChartboost(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Chartboost",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Mintegral dynamically. */
  internal fun registerMintegral(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Mintegral",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Unity dynamically. */
  internal fun registerUnity(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Unity",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Fyber dynamically. */
  internal fun registerFyber(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Fyber",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Pangle dynamically. */
  internal fun registerPangle(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Pangle",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register Inmobi dynamically. */
  internal fun registerInmobi(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_Inmobi",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Register IronSource dynamically. */
  internal fun registerIronSource(context: Context): Boolean =
    register(
      "com.melrelix.playwiresdk_noncoppa.PWAdMediator_IronSource",
      { it.getDeclaredMethod("register", Context::class.java) },
      context,
    )

  /** Internal helper to register network dynamically. */
  private fun register(
    className: String,
    methodGetter: (Class<*>) -> Method?,
    parameter: Any?,
  ): Boolean {
    // Any `Exception` from the steps below ends in `false`, so a missing adapter class is simply
    // skipped. Errors such as `NoClassDefFoundError` are not caught here.
    try {
      val clazz = Class.forName(className) ?: return false
      // Only the first nested class is used. If the class has none, `first()` throws
      // `NoSuchElementException`, which the catch turns into `false`.
      val innerClass = clazz.declaredClasses.first() ?: return false
      val method = methodGetter(innerClass) ?: return false
      // Making the constructor accessible lets a private no-argument constructor be used. A new
      // instance is built on every call.
      val instance = innerClass.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance() ?: return false
      // `parameter` is passed as the only argument, and the method's return value is ignored. An
      // exception thrown inside the adapter reaches the catch wrapped in
      // `InvocationTargetException`.
      method.invoke(instance, parameter)
      return true
    } catch (e: Exception) {
      return false
    }
  }

  /**
   * Dynamically registers a bidder network SDK reflectively.
   * @param serverConfig Used to determine the correct bidder adapter.
   */
  internal fun registerBidderNetwork(
    context: Context,
    config: PWConfig,
    serverConfig: PWAdServerConfig,
  ) {
    // A server type with no matching bidder class means there is nothing to configure, so the
    // function returns quietly.
    val adapterClass =
      PlaywireSDK.getBidderClassForServerType(serverConfig.serverType) ?: return

    // This function has no catch. An empty nested-class list, a missing `configureNetwork`, or a
    // failing constructor throws to the caller.
    val innerClass = adapterClass.java.declaredClasses.first() ?: return
    val configureMethod =
      innerClass.getDeclaredMethod(
        "configureNetwork",
        Context::class.java,
        PWConfig::class.java,
        PWAdServerConfig::class.java,
      )
    // The nested class needs a no-argument constructor (a companion's is private); a fresh instance
    // is created on every call.
    val instance = innerClass.getDeclaredConstructor()?.apply { isAccessible = true }?.newInstance() ?: return
    // The adapter gets the same context and both configs unchanged, in the parameter order the
    // method lookup above requires.
    configureMethod.invoke(instance, context, config, serverConfig)
  }
}
