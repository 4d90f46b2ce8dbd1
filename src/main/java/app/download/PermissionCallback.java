package app.download;

/**
 * The answer to a runtime permission request made through PermissionHandlerActivity.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
