/*
 * Sets up the application at start-up: it initialises the ad service and stores the league name
 * from resources in the static mSport. When push_on is "true" in any case, it starts Urban Airship
 * push and routes notifications to PushIntentReceiver. Any exception during push setup is logged
 * and swallowed, so the app still starts.
 */
package com.zenneria.sport.framework;

import android.util.Log;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.ads.adService;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class FrameworkApplication extends ZenneriaApplication {
	public static String mSport;

	@Override
	public void onCreate() {
		super.onCreate();

		adService.Initialize();

		// Static, so the league can be read without a context.
		mSport = getResources().getString(R.string.league);

		if (getResources().getString(R.string.push_on)
				.equalsIgnoreCase("true")) {
			try {
				// Take off
				UAirship.takeOff(this);

				// Set the Log level to Debug.
				Logger.logLevel = Log.DEBUG;

				// Called only after takeOff, so PushManager.shared() is used once the airship is
				// up.
				PushManager.enablePush();

				// Set a custom receiver for push notifications
				PushManager.shared().setIntentReceiver(
						PushIntentReceiver.class);

				// Retrieve the PushManager instance to modify push preferences
				PushPreferences prefs = PushManager.shared().getPreferences();
				Logger.info("My Application onCreate - App APID: "
						+ prefs.getPushId());
			} catch (Exception e) {
				DebugUtils.Log.i("FrameworkApplication", "Urban Airship not Configured");
			}

		}
	}
}
