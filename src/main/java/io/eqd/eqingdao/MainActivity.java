/*
 * Cordova start activity: it loads the page configured as launchUrl and then applies
 * AndroidBug54971Workaround to the web view.
 */
package io.eqd.eqingdao;

import android.os.Bundle;

import org.apache.cordova.AndroidBug54971Workaround;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);

        // Has to follow loadUrl, which creates appView on its first call while it is still null.
        AndroidBug54971Workaround.assistActivity(appView.getView());
    }
}
