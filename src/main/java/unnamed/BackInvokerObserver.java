package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class BackInvokerObserver implements LifecycleObserver {
    public final androidx.activity.a dispatcher;
    public final BackCallback callback;

    public BackInvokerObserver(androidx.activity.a dispatcher, BackCallback backCallback) {
        this.dispatcher = dispatcher;
        this.callback = backCallback;
    }

    @Override // unnamed.LifecycleObserver
    public final void onStateChanged(LifecycleSource source, LifecycleEvent event) {
        androidx.activity.a dispatcher = this.dispatcher;
        NullChecks.checkNotNull(dispatcher, "$dispatcher");
        BackCallback backCallback = this.callback;
        NullChecks.checkNotNull(backCallback, "");
        if (event == LifecycleEvent.ON_CREATE) {
            OnBackInvokedDispatcher onBackInvokedDispatcher = BackInvokedApi.INSTANCE.getDispatcher(backCallback);
            NullChecks.checkNotNull(onBackInvokedDispatcher, "invoker");
            dispatcher.e = onBackInvokedDispatcher;
            dispatcher.d(dispatcher.g);
        }
    }
}
