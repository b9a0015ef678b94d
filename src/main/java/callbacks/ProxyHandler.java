package callbacks;

import accessibility.ViewAction;

import analytics.ChannelListener;

import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.quanonex.church.PopupMenuListener;
import app.quanonex.church.common.ui.PopupMenus;
import app.quanonex.church.main.MainViewImpl;

import appbar.ToolbarAdapter;

import audio.AudioEventDispatcher;
import audio.AudioSinkListener;

import binder.BaseProxy;
import binder.ParcelHelper;

import client.ApiClient;

import com.google.firebase.messaging.m_2;
import com.google.firebase.messaging.t_2;
import com.microsoft.appcenter.analytics.Analytics;

import completion.TaskSource;

import dispatch.HandlerDispatcher;

import events.EventListener;

import fonts.FontRequestCallback;

import hooks.Hook;

import insets.InsetValues;
import insets.InsetsListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import layout.InsetsAwareLayout;

import listeners.MainItemListener;

import logging.LogItem;

import media.MediaLog;
import media.Platform;

import menus.MenuCallback;
import menus.MenuModel;

import navigation.ItemSelectedListener;
import navigation.NavigationBar;

import network.ConnectivityState;

import pager.PagerView;

import remote.RemoteInvocation;

import renderer.AudioAttributesSpec;
import renderer.AudioEventRunnable;
import renderer.AudioRenderer;
import renderer.CapturePolicyHelper;
import renderer.SpatializationHelper;

import requests.RequestData;

import service.ServiceClient;
import service.ServiceProxy;

import styling.TypefaceTarget;

import support.Placeholders;

import tasks.TaskRunnable;

import threads.PoolThreadFactory;

import toolbar.ToolbarMenuAdapter;

import widget.MenuItemClickHandler;
import widget.OverflowPresenter;
import widget.PopupMenuWrapper;
import widget.ToolbarMenuListener;

/**
 * Multi-purpose callback; {@code kind} selects the behaviour and {@code target} holds the object it acts on.
 */
public final class ProxyHandler implements Hook, FontRequestCallback, EventListener, MenuCallback, AudioSinkListener, InsetsListener, ViewAction, ChannelListener, RemoteInvocation {

    public Object target;
    public final int kind;

    public ProxyHandler() {
        this.kind = 5;
        this.target = new CopyOnWriteArrayList<>();
    }

    public ProxyHandler(int kind) {
        this.kind = kind;
    }

    public ProxyHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ProxyHandler(PoolThreadFactory threadFactory) {
        this.kind = 14;
        // Core size 0 with a SynchronousQueue means no task ever waits: each submit reuses an idle
        // thread or starts a new one, and idle threads end after 60 seconds.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public ProxyHandler(AudioAttributesSpec spec) {
        this.kind = 19;
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(spec.contentType).setFlags(spec.flags)
                .setUsage(spec.usage);
        int sdkInt = Platform.sdkInt;
        // The capture policy is only set from SDK 29 on, and spatialization only from 32 on; on
        // older releases these spec fields are ignored.
        if (sdkInt >= 29) {
            CapturePolicyHelper.apply(builder, spec.allowedCapturePolicy);
        }
        if (sdkInt >= 32) {
            SpatializationHelper.apply(builder, spec.spatializationBehavior);
        }
        this.target = builder.build();
    }

    public void postSafely(TaskRunnable action, Runnable handler) {
        final HandlerDispatcher dispatcher = (HandlerDispatcher) target;
        // Holding the dispatcher's lock keeps isActive steady while the task is run or posted;
        // when inactive, the action is dropped without running.
        synchronized (dispatcher) {
            if (dispatcher.isActive()) {
                final TaskRunnable wrapped = new TaskRunnable(dispatcher, action, handler, 6);
                // Run directly when already on the dispatcher's thread.
                if (Thread.currentThread() == dispatcher.thread) {
                    action.run();
                } else {
                    dispatcher.handler.post(wrapped);
                }
            }
        }
    }

    public void onAudioSinkError(Exception e) {
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", e);
        final AudioEventDispatcher dispatcher = ((AudioRenderer) target).eventDispatcher;
        final Handler handler = dispatcher.handler;
        // With no handler the error is only logged and no event is posted.
        if (handler != null) {
            handler.post(new AudioEventRunnable(dispatcher, e, 1));
        }

    }

    @Override
    public void accept(ApiClient retainedCallback, TaskSource taskCompletionSource) {
        try {
            final BaseProxy proxy = (ServiceProxy) ((ServiceClient) retainedCallback).getService();
            final Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            final int parcelVersion = ParcelHelper.version;
            final Parcelable request = (RequestData) target;
            // The leading int tells the receiver whether a request follows: 0 for null, 1 followed
            // by the parcel-written request.
            if (request == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
            }
            try {
                // Flag 1 makes this a one-way call, so the reply parcel is null and the task
                // result is set as soon as the call is sent.
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                // The parcel is recycled even when transact throws, and the throwable then reaches
                // the caller unwrapped via sneakyThrow.
                parcel.recycle();
            }
            taskCompletionSource.setResult(null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onResultReceived(int code, Object diagnosticCode) {
        String diagnosticName = switch (code) {
            case 1 -> "RESULT_INSTALL_SUCCESS";
            case 2 -> "RESULT_ALREADY_INSTALLED";
            case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> "RESULT_NOT_WRITABLE";
            case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> "RESULT_IO_EXCEPTION";
            case 8 -> "RESULT_PARSE_EXCEPTION";
            case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            // Code 9 and unknown codes give an empty name but are still logged and passed on.
            default -> "";
        };

        // Only codes 6 to 8 come with a Throwable in diagnosticCode; all other codes log at debug
        // level.
        if ((code == 6) || (code == 7) || (code == 8)) {
            Log.e("ProfileInstaller", diagnosticName, (Throwable) diagnosticCode);
        } else {
            Log.d("ProfileInstaller", diagnosticName);
        }
        ((ProfileInstallReceiver) target).setResultCode(code);
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    private final void onMenuItemsChanged(MenuModel menu) {

    }

    private final void onMenuClosed(MenuModel menu) {

    }

    @Override
    public void onEvent(Object event) {
        final ConnectivityState state = (ConnectivityState) event;
        final t_2 owner = (t_2) target;
        owner.r = state;
    }

    @Override
    public void provideDisplay(m_2 listener) {
        listener.a(((WindowManager) target).getDefaultDisplay());
    }

    @Override
    public void release() {}

    @Override
    public boolean perform(View v) {
        // The next index comes from the view passed in, while paging happens on the pager held by
        // target, and only when its scrolling is enabled.
        final int nextItem = ((PagerView) v).getCurrentItem() + 1;
        final PagerView viewPager = (PagerView) ((t_2) target).r;
        if (viewPager.scrollEnabled) {
            viewPager.setCurrentItem(nextItem, true);
        }
        return true;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        // kind picks the target type: 4 NavigationBar, 9 ActionMenuView, 10 PopupMenuWrapper, any
        // other value Toolbar.
        switch (kind) {
            case 4 -> {

            }

            case 9 -> {
                final MenuCallback callback = ((ActionMenuView) target).J;
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                }
            }

            case 10 -> {

            }

            default -> {
                final Toolbar toolbar = ((Toolbar) target);
                final OverflowPresenter mainMenuView = toolbar.o.H;
                // The listener set is only iterated when no overflow menu is showing, and a
                // non-empty set ends in a thrown NullPointerException, so the callback is reached
                // only with an empty set.
                if ((mainMenuView == null) || !mainMenuView.isOverflowMenuShowing()) {
                    final Iterator iterator = toolbar.U.b.iterator();
                    if (iterator.hasNext()) {
                        Placeholders.consume(iterator.next());
                        throw null;
                    }
                }
                final MenuCallback callback = toolbar.f0;
                if (callback != null) {
                    callback.onMenuModeChange(menu);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        switch (kind) {
            case 4 -> {
                final ItemSelectedListener listener = ((NavigationBar) target).itemSelectedListener;
                // True only when a listener exists and the navigation handler rejects the item.
                return ((listener != null) && !MainViewImpl.onNavigationItemSelected((MainViewImpl) ((MainItemListener) listener).owner, item));
            }

            case 9 -> {
                final MenuItemClickHandler presenter = ((ActionMenuView) target).O;
                if (presenter != null) {
                    final ToolbarMenuAdapter adapter = ((ToolbarMenuAdapter) presenter);
                    final Toolbar toolbar = ((Toolbar) adapter.toolbar);
                    final Iterator iterator = toolbar.U.b.iterator();
                    if (iterator.hasNext()) {
                        Placeholders.consume(iterator.next());
                        throw null;
                    }
                    final ToolbarMenuListener listener = toolbar.W;
                    if (listener != null) {
                        // Feature id 0 passes the item on to the window callback; a false result
                        // falls through to return false.
                        if (((ToolbarAdapter) listener).decor.windowCallback.onMenuItemSelected(0, item)) {
                            return true;
                        }
                    }
                }
            }

            // Cases 9 and 10 fall through to return false when their listener or presenter is
            // missing.
            case 10 -> {
                final PopupMenuListener listener = ((PopupMenuWrapper) target).itemClickListener;
                if (listener != null) {
                    return PopupMenus.onMenuItemClick(listener.menuOwner, item);
                }
            }

            default -> {
                final MenuCallback callback = ((Toolbar) target).f0;
                return ((callback != null) && callback.onMenuItemSelected(menu, item));
            }
        }

        return false;
    }

    @Override
    public InsetValues onApplyInsets(View v, InsetValues insets) {
        final InsetsAwareLayout layout = ((InsetsAwareLayout) target);
        // The bottom inset is not stored; the insets are returned unchanged so later listeners
        // still get them.
        layout.insetLeft = insets.left();
        layout.insetTop = insets.top();
        layout.insetRight = insets.right();
        layout.applyInsets();
        return insets;
    }

    @Override
    public void onSuccess(LogItem run) {
        ((Analytics) target).getClass();
    }

    @Override
    public void onTypefaceRetrieved(Typeface tf) {
        final TypefaceTarget typefaceTarget = (TypefaceTarget) target;
        if (typefaceTarget.applyTypeface(tf)) {
            typefaceTarget.refresh(false);
        }
    }

    @Override
    public void onBeforeSending(LogItem run) {
        ((Analytics) target).getClass();
    }

    @Override
    public void onFailure(LogItem run, Exception e) {
        ((Analytics) target).getClass();
    }

    /**
     * The unchecked cast lets a checked throwable pass without a throws clause; the declared
     * return type only allows the throw form at the call site.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
