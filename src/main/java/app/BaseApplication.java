package app;

import android.app.Application;

/**
 * The host app's Application base: NMApp extends it and starts the SDK in onCreate.
 */
public class BaseApplication extends Application {
}
