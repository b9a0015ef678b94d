package app.quanonex.church.choosemedia;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result callback shared by several launchers; id decides how the result object is cast.
 */
public final class ChooseMediaCallback implements ActivityResultCallback {
    public final int id;
    public final ChooseMediaViewImpl target;

    public ChooseMediaCallback(ChooseMediaViewImpl chooseMediaViewImpl, int i) {
        this.id = i;
        this.target = chooseMediaViewImpl;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Id 0 expects a Boolean and ids 1 to 3 the same result type; a mismatched id throws
        // ClassCastException.
        switch (this.id) {
            case 0:
                ChooseMediaViewImpl.onPermissionResult(this.target, (Boolean) obj);
                return;
            case 1:
                ChooseMediaViewImpl.onCapturePhotoResult(this.target, (ActivityResult) obj);
                return;
            case 2:
                ChooseMediaViewImpl.onCaptureVideoResult(this.target, (ActivityResult) obj);
                return;
            default:
                ChooseMediaViewImpl.onPickMediaResult(this.target, (ActivityResult) obj);
                return;
        }
    }
}
