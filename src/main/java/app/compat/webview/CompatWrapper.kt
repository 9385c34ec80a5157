package app.compat.webview

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.util.Log
import android.webkit.WebView

import androidx.profileinstaller.ProfileInstallReceiver
import androidx.webkit.internal.WebViewFeatureInternal
import androidx.work.impl.StartUpCallback

import com.google.android.gms.tasks.Task

import apierrors.ServiceException

import appset.AppSetIdClient
import appset.CodeMapping

import binder.BaseBinderProxy

import coroutines.ContinuationRef

import flowinternal.NullSymbol

import flows.AtomicStateFlow
import flows.ValueFlow

import functions.BinaryFunction

import gmsclient.BaseServiceClient
import gmsclient.RequestOptions

import http.HeaderBlock

import httpconn.ConnectionCache

import httptasks.TaskScheduler

import httputil.WorkerThreadFactory

import java.lang.reflect.InvocationHandler
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import localid.LocalIdProvider
import localid.LocalIdTask

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpCallbackBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpConfigBoundaryInterface
import org.chromium.support_lib_boundary.WebViewStartUpResultBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

import profiles.DiagnosticsListener

import remote.BinderCall

import service.ServiceClient
import service.ServiceProxy

import startup.StartUpExecutor
import startup.StartUpListener

import store.DataState
import store.FinalState
import store.ReadErrorState
import store.StateStore
import store.StoreState
import store.UninitializedState

import storeops.TransformStep

import taskcore.CompletionSource
import taskcore.TaskImpl

import webcompat.ProviderFactory
import webcompat.StartupCallSite

import webstartup.StartUpResult

/**
 * Multi-purpose wrapper whose behaviour is selected by [kind]; [delegate] holds the
 * state or receiver used by that kind.
 */
class CompatWrapper(@JvmField val kind: Int, @JvmField var delegate: Any?) : StateStore,
    DiagnosticsListener, BinderCall, ProviderFactory, StartUpResult, WebViewStartUpCallbackBoundaryInterface,
    WebViewStartUpConfigBoundaryInterface {

    /**
     * This constructor picks the delegate from kind alone: 7 gets an AtomicInteger starting at
     * zero, 2 a list, 5 an insertion-ordered set, 12 a map, 8 a state flow starting in the
     * uninitialized state, 15 null, and any other kind a ConnectionCache on the shared scheduler.
     * The kind 2 list backs the header methods, and the kind 8 flow backs getCurrentValue and
     * mergeState.
     */
    constructor(kind: Int) : this(kind, null) {
        this.delegate = when (kind) {
            7 -> AtomicInteger(0)
            2 -> ArrayList<Any?>(20)
            5 -> LinkedHashSet<Any?>()
            12 -> LinkedHashMap<Any?, Any?>(  // LinkedHashMap as LRU (get bumps order)
                0, 0.75f, /* accessOrder = */ true,
            )
            8 -> AtomicStateFlow(UninitializedState.instance)
            15 -> null
            else -> ConnectionCache(TaskScheduler.shared)
        }
    }

    /**
     * This builds kind 4 around an executor with no core threads, an unbounded maximum and a
     * SynchronousQueue. Each submitted task is handed straight to an idle thread, or a new thread
     * is created for it, and idle threads end after 60 seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        4,
        ThreadPoolExecutor(
            /* corePoolSize = */ 0,
            /* maximumPoolSize = */ Int.MAX_VALUE,
            /* keepAliveTime = */ 60L,
            /* unit = */ TimeUnit.SECONDS,
            /* workQueue = */ SynchronousQueue<Runnable>(),
            /* threadFactory = */ threadFactory,
        ),
    )

    /**
     * The transform is wrapped in a TransformStep with null and zero as its other arguments, then
     * forwarded to the StateStore held in delegate, whose return value is passed back unchanged.
     */
    override fun update(transform: BinaryFunction, continuation: ContinuationRef): Any? {
        return (delegate as StateStore).update(TransformStep(transform, null, 0), continuation)
    }

    override fun getData(): ValueFlow {
        return (delegate as StateStore).getData()
    }

    /**
     * This sends a one-way binder call with code 1 to the client's service proxy, using the
     * RequestOptions held in delegate as its payload. It completes the task with null as soon as
     * transact returns. If transact throws, the parcel is still recycled, the exception propagates
     * and the task is not completed.
     */
    override fun accept(client: Any, completion: Any) {
        val serviceClient: BaseServiceClient = client as ServiceClient
        val resultCallback = completion as CompletionSource
        val binder: BaseBinderProxy = serviceClient.getServiceProxy() as ServiceProxy
        val options = delegate as RequestOptions?
        val data = Parcel.obtain()
        data.writeInterfaceToken(binder.descriptor)
        // A leading int of 0 or 1 marks whether an options object follows, so the receiving side
        // can tell a missing object from a present one before it reads any fields.
        if (options == null) {
            data.writeInt(0)
        } else {
            data.writeInt(1)
            options.writeToParcel(data, 0)
        }
        try {
            // A null reply parcel is accepted here because FLAG_ONEWAY makes transact return
            // without waiting for the remote side.
            binder.remote.transact(1, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
        resultCallback.task.succeed(null)
    }

    /**
     * Headers are stored flat, as name then value, so even indices hold names and odd indices hold
     * their values; only the value is trimmed.
     */
    fun addHeader(key: String, value: String) {
        val list = delegate as ArrayList<Any?>
        list.add(key)
        list.add(value.trim())
    }

    /**
     * This copies the flat list into a new array, so later addHeader or removeHeader calls do not
     * change a HeaderBlock that was already built.
     */
    fun build(): HeaderBlock {
        val arr = (delegate as ArrayList<String>).toTypedArray()
        return HeaderBlock(arr)
    }

    /**
     * Here delegate is another CompatWrapper, namely the config that startUp wraps as kind 24, and
     * the executor is that wrapper's own delegate.
     */
    override fun getBackgroundExecutor(): Executor {
        return (delegate as CompatWrapper).delegate as StartUpExecutor
    }

    override fun getProfileNamesToLoad(): Set<String>? {
        return null
    }

    override fun logCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * The code is mapped to a name for the log, and an unlisted code logs an empty message. Every
     * code, listed or not, is still passed to the receiver. For example, code 2 logs
     * "RESULT_ALREADY_INSTALLED" at debug level and then sets result code 2.
     */
    override fun reportResult(code: Int, data: Any?) {
        val resultVal = if (code == 1) "RESULT_INSTALL_SUCCESS"
        else if (code == 3) "RESULT_UNSUPPORTED_ART_VERSION"
        else if (code == 4) "RESULT_NOT_WRITABLE"
        else if (code == 5) "RESULT_DESIRED_FORMAT_UNSUPPORTED"
        else if (code == 6) "RESULT_BASELINE_PROFILE_NOT_FOUND"
        else if (code == 7) "RESULT_IO_EXCEPTION"
        else if (code == 8) "RESULT_PARSE_EXCEPTION"
        else if (code == 2) "RESULT_ALREADY_INSTALLED"
        else if (code == 10) "RESULT_INSTALL_SKIP_FILE_SUCCESS"
        else if (code == 11) "RESULT_DELETE_SKIP_FILE_SUCCESS"
        else ""
        // Codes 6, 7 and 8 are logged at error level with data as the throwable, so data must be a
        // Throwable or null for them, otherwise the cast throws.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultVal, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultVal)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Each provider-factory method forwards to the boundary factory in delegate and converts the
     * returned object to the support-library interface through castToSuppLibClass.
     */
    override fun createWebView(view: WebView?): WebViewProviderBoundaryInterface? {
        val receiver = delegate as WebViewProviderFactoryBoundaryInterface
        val inner = receiver.createWebView(view)
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface::class.java, inner)
    }

    override fun getStatics(): StaticsBoundaryInterface? {
        val receiver = delegate as WebViewProviderFactoryBoundaryInterface
        val inner = receiver.getStatics()
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface::class.java, inner)
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface? {
        val receiver = delegate as WebViewProviderFactoryBoundaryInterface
        val inner = receiver.getWebkitToCompatConverter()
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface::class.java, inner)
    }

    /**
     * The config is wrapped as kind 24 and the callback as kind 23, each is turned into an
     * invocation handler, and both are handed to startUpWebView. The kind 24 proxy answers
     * getBackgroundExecutor and shouldRunUiThreadStartUpTasks, and the kind 23 proxy receives
     * onSuccess.
     */
    override fun startUp(config: CompatWrapper, callback: StartUpCallback) {
        val receiver = delegate as WebViewProviderFactoryBoundaryInterface
        val cb1 = CompatWrapper(24, config)
        val proxy1 = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(cb1)
        val cb2 = CompatWrapper(23, callback)
        val proxy2 = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(cb2)
        receiver.startUpWebView(proxy1, proxy2)
    }

    override fun supportedFeatures(): Array<String>? {
        val receiver = delegate as WebViewProviderFactoryBoundaryInterface
        return receiver.getSupportedFeatures()
    }

    /**
     * This builds kind 22, which holds only the start-up result; getTotalTimeInUiThreadMillis
     * reads from it.
     */
    constructor(list: ArrayList<Any?>, list1: ArrayList<Any?>?, result: WebViewStartUpResultBoundaryInterface?) : this(22, result)

    override fun shouldRunUiThreadStartUpTasks(): Boolean {
        return true
    }

    override fun getTotalTimeInUiThreadMillis(): Long? {
        return (delegate as WebViewStartUpResultBoundaryInterface).getTotalTimeInUiThreadMillis()
    }

    /**
     * This runs through the kind 23 proxy. It converts the handler to the result interface and
     * builds one StartupCallSite per blocking location. It then posts the wrapped result together
     * with the callback's listener to the main looper, so the listener runs on the UI thread
     * whichever thread called this.
     */
    override fun onSuccess(invocationHandler: InvocationHandler?) {
        val result = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewStartUpResultBoundaryInterface::class.java, invocationHandler) as WebViewStartUpResultBoundaryInterface
        Objects.requireNonNull(result)
        val blocking = result.getBlockingStartUpLocations()
        val list = ArrayList<Any?>()
        for (throwable in blocking) {
            list.add(StartupCallSite())
        }
        var asyncLocations: ArrayList<Any?>? = null
        // Async locations are read only when the feature is supported; otherwise the list passed
        // on stays null rather than empty.
        if (WebViewFeatureInternal.ASYNC_WEBVIEW_STARTUP_ASYNC_STARTUP_LOCATIONS.isSupported()) {
            val async = result.getAsyncStartUpLocations()
            val asyncList = ArrayList<Any?>()
            for (throwable in async) {
                asyncList.add(StartupCallSite())
            }
            asyncLocations = asyncList
        }
        val wrapped = CompatWrapper(list, asyncLocations, result)
        val listener = (delegate as StartUpCallback).listener as StartUpListener
        Handler(Looper.getMainLooper()).post(androidx.room.KindRunnable(listener, 21, wrapped))
    }

    /**
     * The flow stores NullSymbol.marker in place of null, so the marker is turned back into null
     * when the value is read.
     */
    fun getCurrentValue(): StoreState? {
        val flow = delegate as AtomicStateFlow
        val current = AtomicStateFlow.stateUpdater.get(flow)
        return if (current == NullSymbol.marker) {
            null
        } else {
            current as StoreState?
        }
    }

    /**
     * This compares the names at even indices, ignoring case. On a match it removes the name, then
     * removes again at the same index, because the value has shifted into that slot. The i -= 2
     * cancels the following i += 2, so the pair that moved into slot i is checked too. Example:
     * [a,1,A,2,b,3] with key "a" becomes [A,2,b,3], then [b,3].
     */
    fun removeHeader(key: String) {
        val list = delegate as ArrayList<Any?>
        var i = 0
        while (i < list.size) {
            if (key.equals(list[i] as String?, true)) {
                list.removeAt(i)
                list.removeAt(i)
                i -= 2
            }
            i += 2
        }
    }

    fun setPaymentRequestEnabled2(enabled: Boolean) {
        (delegate as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }

    companion object {
        @JvmStatic
        fun create(code: Int): CompatWrapper {
            // This builds a kind 0 wrapper whose delegate is made by DelegateFactory from the
            // value that CodeMapping returns for code.
            return CompatWrapper(
                0,
                DelegateFactory.create(CodeMapping.of(code)),
            )
        }
    }

    /**
     * Only tasks for which isSuccessful() is false, that are not canceled, and that failed with a
     * ServiceException are remapped. Every other task is returned unchanged.
     */
    fun handleAppSetIdTask(source: Task<*>): Task<*> {
        val adapter = delegate as AppSetIdClient
        var task = source
        if (!task.isSuccessful()) {
            // The canceled flag is read from TaskImpl directly, so a canceled failure is returned
            // untouched even when it carries a ServiceException.
            val taskResult = task as TaskImpl
            if (!taskResult.canceled) {
                val exception = task.getException()
                if (exception is ServiceException) {
                    val errorCode = exception.status.statusCode
                    val shouldRunAppSetId = errorCode == 43003 || errorCode == 43001 ||
                        errorCode == 43002 || errorCode == 17
                    // For these status codes the failed task is replaced by one that LocalIdTask
                    // completes on the local provider's executor, so the caller gets that task's
                    // outcome instead of the service error.
                    if (shouldRunAppSetId) {
                        // Fall back to the locally generated ID.
                        val localIdProvider: LocalIdProvider = adapter.localProvider
                        val taskSource = CompletionSource()
                        val executor: ExecutorService = localIdProvider.executor
                        executor.execute(LocalIdTask(localIdProvider, 0, taskSource))
                        task = taskSource.task
                    } else if (errorCode == 43000) {
                        val error = Exception(
                            "Failed to get app set ID due to an internal error. Please try again later.",
                        )
                        val failed = TaskImpl()
                        failed.fail(error)
                        return failed
                    } else if (errorCode == 15) {
                        val error = Exception(
                            "The operation to get app set ID timed out. Please try again later.",
                        )
                        val failed = TaskImpl()
                        failed.fail(error)
                        return failed
                    }
                }
            }
        }
        return task
    }

    // Replaces the stored state unless it is final or a newer data state; retried until the CAS succeeds.
    fun mergeState(state: StoreState) {
        val flow = delegate as AtomicStateFlow
        while (true) {
            val previous = AtomicStateFlow.stateUpdater.get(flow)
            val compatValue = if (previous == NullSymbol.marker) {
                null
            } else {
                previous as StoreState?
            }
            // ReadErrorState, the uninitialized state and null are always replaced. A FinalState
            // is never replaced, and any other state type throws NoWhenBranchMatchedException.
            val wins = if (compatValue != null && compatValue !is ReadErrorState && compatValue != UninitializedState.instance) {
                if (compatValue is DataState) {
                    // Only a strictly higher version replaces a stored DataState. For example,
                    // with stored version 3, an incoming version 5 wins, while an incoming version
                    // 3 keeps the stored state.
                    if (state.version > compatValue.version) state else compatValue
                } else if (compatValue is FinalState) {
                    compatValue
                } else {
                    throw NoWhenBranchMatchedException()
                }
            } else {
                state
            }
            // The exact value that was read is used as the expected value, with null mapped back
            // to the marker. If another thread changed the flow in between, compareAndSet fails
            // and the loop reads and decides again.
            val expected = previous ?: NullSymbol.marker
            val newValue = wins ?: NullSymbol.marker
            if (flow.compareAndSet(expected, newValue)) return
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 18 prints its delegate in angle brackets, so "abc" gives "<abc>" and a null
            // delegate gives "<null>".
            18 -> "<" + delegate as String? + ">"
            else -> super.toString()
        }
    }
}
