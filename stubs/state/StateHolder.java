// Stands in for RxJava's ObservableEmitter as used by ReactiveNetwork.
package state;

import network.ConnectivityState;

/**
 * This stub has only update, while RxJava's ObservableEmitter offers onNext, onError, onComplete
 * and isDisposed.
 */
public interface StateHolder {
    void update(ConnectivityState state);
}
