/*
 * Gives this app its own activity class, with all behavior inherited from ComoAppActivity.
 */
package led.android.cityfarm;

import led.android.comoapp.ComoAppActivity;

public class CityFarmActivity extends ComoAppActivity {}
