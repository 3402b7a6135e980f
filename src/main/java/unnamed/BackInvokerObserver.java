/*
 * Lifecycle observer that links an androidx OnBackPressedDispatcher to a ComponentActivity's
 * platform OnBackInvokedDispatcher once the activity reaches ON_CREATE. It checks both fields for
 * null on every event, before the event type is tested, and ignores every event except ON_CREATE.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class BackInvokerObserver implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ComponentActivity callback;

    public BackInvokerObserver(OnBackPressedDispatcher dispatcher, ComponentActivity backCallback) {
        this.dispatcher = dispatcher;
        this.callback = backCallback;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        OnBackPressedDispatcher dispatcher = this.dispatcher;
        Intrinsics.checkNotNull(dispatcher, "$dispatcher");
        ComponentActivity backCallback = this.callback;
        Intrinsics.checkNotNull(backCallback, "");
        // The platform dispatcher is fetched from the activity and handed to the androidx
        // dispatcher only at creation, so later events such as ON_RESUME or ON_DESTROY change
        // nothing.
        if (event == Lifecycle.Event.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = backCallback.getOnBackInvokedDispatcher();
            Intrinsics.checkNotNull(onBackInvokedDispatcher, "invoker");
            dispatcher.setOnBackInvokedDispatcher(onBackInvokedDispatcher);
        }
    }
}
