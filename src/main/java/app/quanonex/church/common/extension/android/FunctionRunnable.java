/*
 * Wraps a no-argument function as a Runnable. For id 0 it runs the function through the activity
 * helper, and for every other id it runs it through the view helper.
 */
package app.quanonex.church.common.extension.android;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final int id;
    public final Function0 callback;

    public FunctionRunnable(Function0 callback, int id) {
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                ActivityUtilKt.runAction(this.callback);
                return;
            default:
                ViewUtilKt.runAction(this.callback);
                return;
        }
    }
}
