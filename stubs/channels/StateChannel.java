// Stands in for kotlinx.coroutines' SendChannel as seen by ReactiveNetwork's callbackFlow (minified channels.StateChannel).
package channels;

import network.ConnectivityState;

public interface StateChannel {
    void offer(ConnectivityState state);
}
