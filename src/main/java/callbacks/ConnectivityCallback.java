package callbacks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import kotlinx.coroutines.channels.ProducerScope;

import network.ConnectivityState;

import state.EmitterHolder;
import state.StateHolder;

/**
 * Reads the current connectivity state whenever a network becomes available or is lost
 * and hands it to the target selected by {@code kind}.
 */
public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

    public final Object target;
    public final Context context;
    public final int kind;

    public ConnectivityCallback(Object target, Context context, int kind) {
        // kind 0 means target is a ProducerScope that is also a SendChannel; any other value
        // means target is an EmitterHolder whose emitter field holds a StateHolder.
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void onAvailable(Network network) {
        // The state is re-read from the context, not taken from the network argument, so the value
        // sent reflects the device as a whole after this change.
        switch (kind) {
            case 0 -> {
                ConnectivityState state = ConnectivityState.fromContext(context);
                ((ProducerScope) target).offer(state);
            }

            default -> {
                ConnectivityState state = ConnectivityState.fromContext(context);
                StateHolder emitter = (StateHolder) ((EmitterHolder) target).emitter;
                emitter.update(state);
            }
        }
    }

    @Override
    public final void onLost(Network network) {
        // Loss is handled exactly like availability: the fresh state is re-read and forwarded, so
        // receivers see a state rather than an event.
        switch (kind) {
            case 0 -> {
                ConnectivityState state = ConnectivityState.fromContext(context);
                ((ProducerScope) target).offer(state);
            }

            default -> {
                ConnectivityState state = ConnectivityState.fromContext(context);
                StateHolder emitter = (StateHolder) ((EmitterHolder) target).emitter;
                emitter.update(state);
            }
                    }
    }

}
