package app.host;

/**
 * The activity that hosts the portal's WebView; WebViewSetup and its clients take it as their
 * host and cast it to the Activity it is.
 */
public interface WebViewListener {
}
