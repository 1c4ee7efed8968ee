package led.android.comoapp;

import led.android.MainApplication;

/**
 * The application class the manifest names; all behaviour comes unchanged from MainApplication.
 */
public class ComoAppApplication extends MainApplication {}
