/*
 * Robolectric tests of the banner ad against StandInServer on the loopback port: each test resets
 * BannerAdManager's singleton and starts the server, drives Framework's tabs, then waits on the
 * main looper for the image download. They check the banner's image and visibility, the
 * FlurryAgent events, the detail URL a click opens, the offline static ad, and config values that
 * override string resources.
 */
package com.zenneria.sport.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.sport.framework.bannerads.BannerAdManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    /**
     * StandInServer builds the URLs it returns from the request's Host header, so they start with
     * this same prefix.
     */
    static final String SERVER = "http://127.0.0.1:" + StandInServer.PORT;

    /** Idles the main looper until done, for at most ten seconds. */
    static void await(Callable<Boolean> done) throws Exception {
        // Image downloads run on their own threads and their broadcasts arrive through the main
        // looper, so each pass sleeps 20 ms and then idles it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String lastEvent() {
        List<String> events = AppTest.logs("FlurryAgent");
        // The newest FlurryAgent message; throws if nothing was logged.
        return events.get(events.size() - 1);
    }

    /** Three counted tab clicks (banner_ad_tab_clicks), then the shown banner once it holds an image. */
    static ImageView showAd() throws Exception {
        Framework framework = Robolectric.setupActivity(Framework.class);
        for (int id : new int[] { R.id.radio, R.id.featured, R.id.radio }) {
            framework.findViewById(id).performClick();
        }
        final ImageView banner = (ImageView) framework.findViewById(R.id.banner_ad);
        await(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return banner;
    }

    @Before
    public void setUp() throws Exception {
        // The manager is a singleton, and Robolectric keeps statics between tests.
        Field instance = BannerAdManager.class.getDeclaredField("mBannerAdManager");
        instance.setAccessible(true);
        // Clearing the static field makes the next Framework build a fresh manager instead of
        // reusing the previous test's one.
        instance.set(null, null);
        StandInServer.start();
    }

    @Test
    public void adFromServerShowsThenSlidesAway() throws Exception {
        final ImageView banner = showAd();
        // 32 is the width of the PNG that the server draws, so the image came from /banner.png and
        // not from a resource.
        assertEquals(32, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        assertTrue(lastEvent(), lastEvent().matches("event: Banner Ad Displayed: ad-\\d+"));

        await(() -> banner.getVisibility() == View.GONE);
        assertNull(banner.getDrawable());
    }

    @Test
    public void clickOpensAdDetailUrl() throws Exception {
        ImageView banner = showAd();
        // Takes the ad id from the last word of the Displayed event, for example ad-3, and expects
        // it in the opened URL.
        String id = lastEvent().substring(lastEvent().lastIndexOf(' ') + 1);
        banner.performClick();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(SERVER + "/detail?id=" + id, opened.getDataString());
        assertEquals("event: Banner Ad URL Opened: " + id, lastEvent());
    }

    @Test
    public void offlineShowsStaticAdThatIgnoresClicks() throws Exception {
        showAd(); // a network ad's link must not carry over to the static ad
        FrameworkTest.goOffline();

        ImageView banner = showAd();
        // Offline, the drawable must come from the packaged banner_ad resource.
        assertEquals(R.drawable.banner_ad, shadowOf(banner.getDrawable()).getCreatedFromResId());
        assertEquals("event: Banner Ad Displayed: StaticAd", lastEvent());

        banner.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void configValueOverridesResource() {
        ConfigManager config = ConfigManager.getInstance();
        config.singleInit(RuntimeEnvironment.getApplication());
        config.UpdateFromNetwork(SERVER + "/config");
        // The 404 from /missing throws inside UpdateFromNetwork, which keeps the values read from
        // /config.
        config.UpdateFromNetwork(SERVER + "/missing");

        assertEquals(SERVER + "/ad?from=config", config.GetValue("ad_server_url", R.string.ad_server_url));
        // An unknown key falls back to the resource, here the league string Hockey.
        assertEquals("Hockey", config.GetValue("no_such_key", R.string.league));
    }
}
