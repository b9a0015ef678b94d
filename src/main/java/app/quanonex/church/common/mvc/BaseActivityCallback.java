/*
 * Forwards a permission result to the matching static handler on the stored base activity,
 * selected by id. Ids 0, 1 and 3 and the default case cast the result to Boolean. Only id 2 casts
 * it to a Map, so a result of the wrong shape for its id throws ClassCastException at delivery.
 */
package app.quanonex.church.common.mvc;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class BaseActivityCallback implements ActivityResultCallback {
    public final int id;
    public final BaseActivity target;

    public BaseActivityCallback(BaseActivity target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.id) {
            case 0:
                BaseActivity.onCameraPermissionResult(this.target, (Boolean) result);
                return;
            case 1:
                BaseActivity.onReadExternalStoragePermissionResult(this.target, (Boolean) result);
                return;
            case 2:
                BaseActivity.onReadMediaPermissionResult(this.target, (Map) result);
                return;
            case 3:
                BaseActivity.onWriteExternalStoragePermissionResult(this.target, (Boolean) result);
                return;
            default:
                BaseActivity.onPostNotificationsPermissionResult(this.target, (Boolean) result);
                return;
        }
    }
}
