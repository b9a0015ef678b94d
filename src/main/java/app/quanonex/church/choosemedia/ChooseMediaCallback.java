/*
 * Delivers an activity result to one of four handlers on the stored media chooser, picked by id.
 * The untyped result is cast just before each call, so the id must match the result type that the
 * request returns.
 */
package app.quanonex.church.choosemedia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ChooseMediaCallback implements ActivityResultCallback {
    public final int id;
    public final ChooseMediaViewImpl target;

    public ChooseMediaCallback(ChooseMediaViewImpl target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.id) {
            case 0:
                // Id 0 expects a Boolean; if any other type arrives, the cast here throws
                // ClassCastException.
                ChooseMediaViewImpl.onPermissionResult(this.target, (Boolean) result);
                return;
            case 1:
                ChooseMediaViewImpl.onCapturePhotoResult(this.target, (ActivityResult) result);
                return;
            case 2:
                ChooseMediaViewImpl.onCaptureVideoResult(this.target, (ActivityResult) result);
                return;
            default:
                ChooseMediaViewImpl.onPickMediaResult(this.target, (ActivityResult) result);
                return;
        }
    }
}
