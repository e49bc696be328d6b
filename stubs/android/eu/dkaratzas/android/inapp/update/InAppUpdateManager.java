// Stand-in for android-inapp-update's eu.dkaratzas.android.inapp.update.InAppUpdateManager (not served): only the handler interface is used.
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateManager {

    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }
}
