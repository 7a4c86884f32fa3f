/*
 * Robolectric checks of app start-up and push handling, read mostly through log messages that
 * ShadowLog captures per tag: the application class and league, ad service and push setup, the
 * push receiver's action check, and the analytics session across one activity lifecycle.
 */
package com.zenneria.sport.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Keeps only the message text, in logging order, so a whole sequence can be compared as one
     * string.
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void appStartSetsLeagueAndPush() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FrameworkApplication);
        assertEquals("Hockey", FrameworkApplication.mSport);
        assertEquals("[initialised]", logs("adService").toString());

        List<String> push = logs("UALib");
        assertTrue(push.toString(), push.contains("push enabled"));
        assertTrue(push.toString(), push.contains("intent receiver: " + PushIntentReceiver.class.getName()));
        // The last UALib line must end in a 36-character id of hex digits and dashes, the length
        // of a UUID string such as PushPreferences makes.
        assertTrue(push.toString(), push.get(push.size() - 1).matches("My Application onCreate - App APID: [0-9a-f-]{36}"));
    }

    @Test
    public void openedPushStartsFramework() {
        Application app = RuntimeEnvironment.getApplication();
        new PushIntentReceiver().onReceive(app, new Intent("com.urbanairship.push.PUSH_RECEIVED"));
        // Any action other than notification opened must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        new PushIntentReceiver().onReceive(app, new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
        assertEquals(Framework.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void analyticsSessionRunsFromStartToStop() {
        // setup drives create, start and resume, then pause and stop follow, so the expected log
        // is one whole session in that order.
        Robolectric.buildActivity(Framework.class).setup().pause().stop();
        assertEquals("[session started: FRAMEWORK_FLURRY_KEY, event: Application Launched, "
                + "event: Application Resumed, session ended]", logs("FlurryAgent").toString());
    }
}
