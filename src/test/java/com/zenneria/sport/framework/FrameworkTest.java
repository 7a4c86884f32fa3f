/*
 * Robolectric tests of the main activity: which fragment fills main_view at launch, after tab
 * clicks and after a tab=radio intent, with exactly one tab highlighted; the network service
 * across resume and pause with an offline toast; the tab bar's visibility; and teardown closing
 * the database and the image receiver. Helpers read the fragment in main_view and the highlighted
 * tabs, and goOffline, which BannerAdTest also uses, clears the active network.
 */
package com.zenneria.sport.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.networkservices.NetworkServiceInterface;
import com.zenneria.sport.framework.radio.RadioFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    static Intent radioIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), Framework.class).putExtra("tab", "radio");
    }

    static Fragment shown(Framework framework) {
        // The fragment now placed in main_view, or null if there is none.
        return framework.getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    /** Ids of the tabs that carry a background, the highlight. */
    static List<Integer> highlighted(Framework framework) {
        // Tabs sit in the first child of tab_bar, where TabHandler adds them.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) framework.findViewById(R.id.tab_bar)).getChildAt(0);
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // A tab counts as highlighted when it has any background, and the list keeps tab
            // order.
            if (tabs.getChildAt(i).getBackground() != null) {
                ids.add(tabs.getChildAt(i).getId());
            }
        }
        return ids;
    }

    static void assertShows(Framework framework, Class<?> fragment, int tab) {
        assertEquals(fragment, shown(framework).getClass());
        // The fragment's tag must be its class name, the same string that tab views carry as their
        // tag.
        assertEquals(fragment.getName(), shown(framework).getTag());
        // Exactly one tab, the given one, may be highlighted.
        assertEquals(Arrays.asList(tab), highlighted(framework));
    }

    @Test
    public void launchShowsFeaturedTab() {
        Framework framework = Robolectric.setupActivity(Framework.class);
        assertShows(framework, FeatureFragment.class, R.id.featured);
    }

    @Test
    public void radioDeepLinkAtLaunchAndWhileRunning() {
        assertShows(Robolectric.buildActivity(Framework.class, radioIntent()).setup().get(),
                RadioFragment.class, R.id.radio);

        ActivityController<Framework> running = Robolectric.buildActivity(Framework.class).setup();
        // An unknown tab value is expected to leave Featured showing.
        running.newIntent(new Intent().putExtra("tab", "news"));
        // Fragment transactions are committed through the main looper, so it is idled before each
        // check.
        shadowOf(running.get().getMainLooper()).idle();
        assertShows(running.get(), FeatureFragment.class, R.id.featured);
        running.newIntent(radioIntent());
        shadowOf(running.get().getMainLooper()).idle();
        assertShows(running.get(), RadioFragment.class, R.id.radio);
    }

    @Test
    public void tabClickSwapsFragmentAndHighlight() {
        Framework framework = Robolectric.setupActivity(Framework.class);
        framework.findViewById(R.id.radio).performClick();
        shadowOf(framework.getMainLooper()).idle();
        assertShows(framework, RadioFragment.class, R.id.radio);

        // Puts a radio fragment on the back stack to check that a tab click then clears it.
        framework.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_view, new RadioFragment()).addToBackStack(null).commit();
        shadowOf(framework.getMainLooper()).idle();
        framework.findViewById(R.id.featured).performClick();
        shadowOf(framework.getMainLooper()).idle();
        assertShows(framework, FeatureFragment.class, R.id.featured);
        // Switching tabs must leave the back stack empty.
        assertEquals(0, framework.getSupportFragmentManager().getBackStackEntryCount());

        Fragment featured = shown(framework);
        framework.findViewById(R.id.featured).performClick();
        shadowOf(framework.getMainLooper()).idle();
        // Clicking the tab already shown must keep the same fragment instance.
        assertSame(featured, shown(framework));
    }

    static void goOffline() {
        // A null active network makes NetworkStatus report offline for the rest of the calling
        // test.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void foregroundRunsNetworkServiceAndWarnsOffline() {
        goOffline();

        ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
        // setup includes resume, where the service is expected to be turned on.
        assertTrue(NetworkServiceInterface.mServiceEnabled);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        controller.pause();
        assertFalse(NetworkServiceInterface.mServiceEnabled);
    }

    @Test
    public void hideAndShowTabBar() {
        Framework framework = Robolectric.setupActivity(Framework.class);
        framework.hideTabBar();
        assertEquals(View.GONE, framework.findViewById(R.id.tab_bar).getVisibility());
        framework.showTabBar();
        assertEquals(View.VISIBLE, framework.findViewById(R.id.tab_bar).getVisibility());
    }

    @Test
    public void teardownClosesDatabaseAndImageReceiver() {
        ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
        // mNewsDatabase is static, so the test reaches it directly, and getReadableDatabase hands
        // back the database that open already made.
        SQLiteDatabase db = Framework.mNewsDatabase.getReadableDatabase();
        ImageView banner = (ImageView) controller.get().findViewById(R.id.banner_ad);
        assertTrue(db.isOpen());

        controller.pause().stop().destroy();
        assertFalse(db.isOpen());

        // Tagging the banner with this URL makes it a target for any ImageBroadcastReceiver still
        // registered over its parent.
        banner.setTag("http://image");
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(
                new Intent(ImageService.ACTION_IMAGE_DOWNLOADED).putExtra("url", "http://image")
                        .putExtra("bitmap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        shadowOf(controller.get().getMainLooper()).idle();
        // No drawable after the broadcast shows that destroy unregistered the receiver.
        assertEquals(null, banner.getDrawable());
    }
}
