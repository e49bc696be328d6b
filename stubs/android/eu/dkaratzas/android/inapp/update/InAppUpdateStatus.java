// Stand-in for android-inapp-update's eu.dkaratzas.android.inapp.update.InAppUpdateStatus (not served).
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateStatus {
}
