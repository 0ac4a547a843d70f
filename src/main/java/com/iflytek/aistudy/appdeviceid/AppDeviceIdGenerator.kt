/*
 * Gets a device identifier for the calling app's package by binding to a service in another
 * package, calling its getDeviceId with the caller's package name, and then unbinding. There are
 * two entry points. The suspend getDeviceId runs on the IO dispatcher and waits for the connection
 * with suspendCancellableCoroutine inside withTimeout. The callback getDeviceId blocks a non-main
 * thread on a CountDownLatch. Both check the package name first, turn bind failure or timeout into
 * CONNECT_TIMEOUT, treat a null result or an empty successful ID as SERVICE_CALL_FAILED, and
 * unbind in a finally block. The only mutable state shared across calls is the volatile logger.
 */
package com.iflytek.aistudy.appdeviceid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * APP独立设备ID生成器
 *
 * 通过绑定 MDM 服务，获取基于包名的设备标识符。
 */
object AppDeviceIdGenerator {
    
    private const val TAG = "AppDeviceIdGenerator"
    private const val MDM_PACKAGE = "com.iflytek.ebg.aistudy.mdm"
    private const val MDM_SERVICE = "com.iflytek.ebg.aistudy.mdm.service.UniversalTransferService"
    const val ACTION_APP_DEVICE_ID_SERVICE = "com.iflytek.aistudy.appdeviceid.ACTION_APP_DEVICE_ID_SERVICE"
    /**
     * The same limit applies to both the coroutine wait and the latch wait.
     */
    private const val DEFAULT_TIMEOUT_SECONDS = 5L

    /**
     * Both fields are null when binding fails or times out. In the coroutine path, connection is
     * set whenever a service callback fires, but remote can still be null after a disconnect or a
     * failed conversion.
     */
    internal data class ServiceConnectionResult(
        val remote: IAppDeviceIdService?,
        val connection: ServiceConnection?
    )

    /**
     * 日志记录器实例，默认使用 DefaultAppDeviceIdLogger
     */
    @Volatile
    private var logger: IAppDeviceIdLogger = DefaultAppDeviceIdLogger()

    /**
     * 设置日志记录器
     * @param newLogger 新的日志记录器实例，如果为null则使用默认日志记录器
     */
    @JvmStatic
    fun setLogger(newLogger: IAppDeviceIdLogger?) {
        /**
         * Passing null restores a fresh default, so logger is never null.
         */
        logger = newLogger ?: DefaultAppDeviceIdLogger()
    }

    /**
     * 获取当前日志记录器
     * @return 当前使用的日志记录器
     */
    @JvmStatic
    fun getLogger(): IAppDeviceIdLogger {
        return logger
    }
    
    /**
     * 创建设备ID服务的Intent
     */
    private fun createServiceIntent(): Intent {
        // The intent carries the action, the package and an explicit component together; the
        // explicit component pins the target service.
        return Intent(ACTION_APP_DEVICE_ID_SERVICE).apply {
            setPackage(MDM_PACKAGE)
            setComponent(ComponentName(MDM_PACKAGE, MDM_SERVICE))
        }
    }

    /**
     * Anything thrown by asInterface is logged and becomes null, which callers then treat as a
     * failed connection.
     */
    internal fun asAppDeviceIdService(binder: IBinder?): IAppDeviceIdService? {
        return runCatching {
            IAppDeviceIdService.Stub.asInterface(binder)
        }.onFailure { e ->
            logger.e(TAG, "转换 IAppDeviceIdService 失败", e)
        }.getOrNull()
    }

    /**
     * Exceptions thrown by bindService are logged and reported as false, the same as a refused
     * bind.
     */
    internal fun executeBindService(context: Context, connection: ServiceConnection): Boolean {
        return runCatching {
            context.bindService(createServiceIntent(), connection, Context.BIND_AUTO_CREATE)
        }.onFailure { e ->
            logger.e(TAG, "bindService error", e)
        }.getOrDefault(false)
    }
    
    /**
     * 绑定设备ID服务（协程版本）
     * @param context 上下文
     * @param timeoutSeconds 超时时间（秒），默认5秒
     * @return 服务接口和连接对象，用于后续解绑；绑定失败返回空结果，超时抛出 TimeoutCancellationException
     */
    private suspend fun bindServiceSuspend(
        context: Context,
        timeoutSeconds: Long = DEFAULT_TIMEOUT_SECONDS
    ): ServiceConnectionResult = withTimeout(timeoutSeconds * 1000) {
        // withTimeout takes milliseconds, so the default 5 becomes 5000 ms. When it expires, the
        // coroutine is cancelled and the invokeOnCancellation handler below unbinds.
        suspendCancellableCoroutine { continuation ->
            // 防止重复 resume 的标志
            val isResumed = AtomicBoolean(false)

            // The connection can report both a connect and a later disconnect. isResumed lets only
            // the first result resume the continuation.
            val connection = createSuspendServiceConnection { result ->
                if (!isResumed.getAndSet(true) && !continuation.isCompleted) {
                    continuation.resume(result)
                }
            }

            // 尝试绑定服务
            if (!executeBindService(context, connection)) {
                logger.e(TAG,"bindService failed")
                // A false bind still has to be unbound, or the system keeps the connection.
                unbindService(context, connection)
                // The failed-bind path shares the same flag, so it cannot race a late callback
                // into a second resume.
                if (!isResumed.getAndSet(true) && !continuation.isCompleted) {
                    continuation.resume(ServiceConnectionResult(null, null))
                }
            } else {
                // 注册取消回调，确保协程取消时解绑服务
                continuation.invokeOnCancellation {
                    logger.d(TAG,"协程取消或超时，解绑服务")
                    unbindService(context, connection)
                }
            }
        }
    }
    
    /**
     * 绑定设备ID服务（同步版本）
     * @param context 上下文
     * @param timeoutSeconds 超时时间（秒），默认5秒
     * @return 服务接口和连接对象，用于后续解绑，超时或失败返回null连接
     */
    private fun bindService(
        context: Context,
        timeoutSeconds: Long = DEFAULT_TIMEOUT_SECONDS
    ): ServiceConnectionResult {
        // remote is written by the connection callback on another thread and read after
        // latch.await. countDown before await returns makes that write visible here.
        var remote: IAppDeviceIdService? = null
        val latch = CountDownLatch(1)

        // A connect stores the converted binder and releases the waiter. A disconnect only
        // releases it, so remote stays null.
        val connection = createBlockingServiceConnection(
            onConnected = { binder -> remote = asAppDeviceIdService(binder) },
            onCountDown = { latch.countDown() }
        )

        // 尝试绑定服务
        if (!executeBindService(context, connection)) {
            logger.e(TAG,"bindService failed")
            // A false bind still has to be unbound, or the system keeps the connection.
            unbindService(context, connection)
            latch.countDown()
            return ServiceConnectionResult(null, null)
        }

        // 等待连接（带超时）
        return try {
            // await returns false if nothing counted down within the limit, for example after 5
            // seconds with the default.
            val connected = latch.await(timeoutSeconds, TimeUnit.SECONDS)
            if (!connected) {
                logger.w(TAG,"等待连接超时")
                // 超时后解绑服务
                unbindService(context, connection)
                ServiceConnectionResult(null, null)
            } else {
                // remote can still be null here after a disconnect or a failed conversion. The
                // connection is returned so the caller can unbind it.
                ServiceConnectionResult(remote, connection)
            }
        } catch (e: InterruptedException) {
            logger.e(TAG,"等待连接被中断", e)
            unbindService(context, connection)
            ServiceConnectionResult(null, null)
        }
    }

    private fun createBlockingServiceConnection(
        onConnected: (IBinder?) -> Unit,
        onCountDown: () -> Unit
    ): ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
            logger.d(TAG,"onServiceConnected, name: $name")
            // The latch is counted down even if onConnected throws, so the waiting thread is
            // released immediately rather than waiting out the full timeout.
            try {
                onConnected(iBinder)
                onCountDown()
            } catch (e: Throwable) {
                logger.e(TAG,"连接服务失败", e)
                onCountDown()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logger.w(TAG,"onServiceDisconnected, name: $name")
            onCountDown()
        }
    }

    internal fun createSuspendServiceConnection(
        onResume: (ServiceConnectionResult) -> Unit
    ): ServiceConnection {
        return object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
                logger.d(TAG, "onServiceConnected, name: $name")
                val service = asAppDeviceIdService(iBinder)
                // The result passes this connection so the suspend caller can unbind it later.
                onResume(ServiceConnectionResult(service, this))
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                logger.w(TAG, "onServiceDisconnected, name: $name")
                onResume(ServiceConnectionResult(null, this))
            }
        }
    }

    internal fun unbindService(context: Context, connection: ServiceConnection?) {
        // A null connection, as in the failure results, makes this a no-op. Any exception thrown
        // by unbinding is logged and swallowed, so the finally blocks that call this never throw
        // from it.
        connection ?: return
        try {
            context.unbindService(connection)
            logger.d(TAG,"unbindService success")
        } catch (e: Throwable) {
            logger.e(TAG,"unbindService error", e)
        }
    }

    internal fun validatePackageName(context: Context): String? {
        val packageName = context.packageName
        // Both null and "" give null, which both getDeviceId variants map to UNKNOWN_ERROR.
        return if (packageName.isNullOrEmpty()) {
            logger.e(TAG, "包名为空或null")
            null
        } else {
            packageName
        }
    }

    internal fun processServiceResult(result: DeviceIdResult?): DeviceIdResult {
        // Some examples: SUCCESS with data "" becomes SERVICE_CALL_FAILED. Any non-SUCCESS code is
        // returned unchanged, and so is SUCCESS with a non-empty ID.
        return when {
            result == null ->
                DeviceIdResult(DeviceIdResultCode.SERVICE_CALL_FAILED, "", "服务返回结果为空")
            result.code == DeviceIdResultCode.SUCCESS && result.data.isEmpty() ->
                DeviceIdResult(DeviceIdResultCode.SERVICE_CALL_FAILED, "", "返回的设备ID为空")
            else -> result
        }
    }

    internal suspend fun bindServiceWithErrorHandling(
        context: Context,
        packageName: String
    ): ServiceConnectionResult? {
        // TimeoutCancellationException is caught before the broader Exception clause. Both cases
        // return null, and the caller reports that as CONNECT_TIMEOUT.
        return try {
            bindServiceSuspend(context, DEFAULT_TIMEOUT_SECONDS)
        } catch (e: TimeoutCancellationException) {
            logger.w(TAG, "绑定服务超时（包名：$packageName）")
            null
        } catch (e: Exception) {
            logger.e(TAG, "绑定服务异常（包名：$packageName）", e)
            null
        }
    }
    
    /**
     * 获取设备ID（协程版本）
     *
     * 在 IO 调度器上获取设备ID，不会阻塞调用线程。
     * 服务端返回结果后直接返回 DeviceIdResult，调用者可根据 code 判断成功或失败。
     *
     * @param context 应用上下文
     * @return DeviceIdResult 对象，包含错误码、设备ID和错误信息
     */
    suspend fun getDeviceId(context: Context): DeviceIdResult = withContext(Dispatchers.IO) {
        val packageName = validatePackageName(context)
            ?: return@withContext DeviceIdResult(DeviceIdResultCode.UNKNOWN_ERROR, "", "包名为空")

        // A null result here covers timeouts and any other bind exception alike.
        val serviceResult = bindServiceWithErrorHandling(context, packageName)
            ?: return@withContext DeviceIdResult(
                DeviceIdResultCode.CONNECT_TIMEOUT, "", "连接服务失败或超时"
            )

        val remote = serviceResult.remote
        val connection = serviceResult.connection

        try {
            // A null remote (failed bind or disconnect) gives CONNECT_TIMEOUT. Otherwise the
            // blocking remote call runs on the IO dispatcher and its result is normalized.
            remote?.let { processServiceResult(it.getDeviceId(packageName)) }
                ?: DeviceIdResult(DeviceIdResultCode.CONNECT_TIMEOUT, "", "连接服务失败或超时")
        } catch (e: Exception) {
            logger.e(TAG, "获取设备ID失败（包名：$packageName）", e)
            DeviceIdResult(DeviceIdResultCode.SERVICE_CALL_FAILED, "", "获取设备ID失败: ${e.message ?: "未知异常"}")
        } finally {
            // The connection is null when binding failed, so this unbind is then a no-op.
            unbindService(context, connection)
        }
    }
    
    /**
     * 获取设备ID
     *
     * 此方法同步绑定服务并获取设备ID，通过回调返回结果。
     * 失败时也进行回调，错误码和错误信息一并回调。
     *
     * @param context 应用上下文
     * @param callback 回调接口
     *
     * <p><strong>线程：</strong>此方法会阻塞等待服务连接，禁止在主线程调用；回调在调用线程执行。</p>
     *
     * 使用方式（Java）：
     * <pre>
     * AppDeviceIdGenerator.getDeviceId(context, new DeviceIdCallback() {
     *     {@literal @}Override
     *     public void onSuccess(String deviceId) {
     *         // 成功
     *     }
     *     {@literal @}Override
     *     public void onError(String errorCode, String errorMessage) {
     *         // 失败
     *     }
     * });
     * </pre>
     */
    fun getDeviceId(context: Context, callback: DeviceIdCallback) {
        // Compares the current thread's looper with the main looper to reject the main thread,
        // because bindService below blocks for up to the full timeout.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            logger.e(TAG, "禁止在主线程调用 getDeviceId，会导致 ANR！", null)
            callback.onError(DeviceIdResultCode.UNKNOWN_ERROR, "禁止在主线程调用，需在子线程执行")
            return
        }

        // run returns from getDeviceId itself after reporting the error.
        val packageName = validatePackageName(context) ?: run {
            callback.onError(DeviceIdResultCode.UNKNOWN_ERROR, "包名为空")
            return
        }

        // 同步绑定服务并获取（失败也回调）
        var connection: ServiceConnection? = null
        try {
            val serviceResult = bindService(context, DEFAULT_TIMEOUT_SECONDS)
            val remote = serviceResult.remote
            connection = serviceResult.connection

            if (remote != null) {
                // The remote call can throw; the catch below reports that as SERVICE_CALL_FAILED.
                handleServiceResult(remote.getDeviceId(packageName), callback)
            } else {
                logger.w(TAG, "连接服务失败或超时")
                callback.onError(DeviceIdResultCode.CONNECT_TIMEOUT, "连接服务失败或超时")
            }
        } catch (e: Exception) {
            logger.e(TAG, "获取设备ID失败（包名：$packageName）", e)
            callback.onError(DeviceIdResultCode.SERVICE_CALL_FAILED, "获取设备ID失败: ${e.message}")
        } finally {
            unbindService(context, connection)
        }
    }

    /**
     * Applies the same rules as processServiceResult but reports through the callback. SUCCESS
     * with "abc" calls onSuccess("abc"). SUCCESS with "" calls onError(SERVICE_CALL_FAILED). Any
     * other code is passed on with its own message.
     */
    private fun handleServiceResult(
        resultData: DeviceIdResult?,
        callback: DeviceIdCallback
    ) {
        when {
            resultData == null ->
                callback.onError(DeviceIdResultCode.SERVICE_CALL_FAILED, "服务返回结果为空")
            resultData.code == DeviceIdResultCode.SUCCESS && resultData.data.isNotEmpty() ->
                callback.onSuccess(resultData.data)
            resultData.code == DeviceIdResultCode.SUCCESS ->
                callback.onError(DeviceIdResultCode.SERVICE_CALL_FAILED, "返回的设备ID为空")
            else ->
                callback.onError(resultData.code, resultData.message)
        }
    }
}
