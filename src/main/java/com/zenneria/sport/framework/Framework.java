/*
 * Hosts the app's main screen: a FragmentActivity that shows one fragment at a time in the
 * main_view container and swaps it when a tab in the tab bar is clicked. onCreate opens the shared
 * news database, starts a background config refresh, wires up the banner ad manager and the tab
 * handler, then loads the radio fragment if the launching intent's "tab" extra is "radio" and the
 * feature fragment otherwise. onNewIntent repeats the radio switch for an intent delivered to a
 * running instance. The static mLastTab holds the class name of the last loaded fragment, so a
 * click on the tab already showing does nothing. The lifecycle callbacks start and stop the
 * analytics session and the network service.
 */
package com.zenneria.sport.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.bannerads.BannerAdManager;
import com.zenneria.sport.framework.databases.NewsDatabase;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.networkservices.NetworkServiceInterface;
import com.zenneria.sport.framework.radio.RadioFragment;
import com.flurry.android.FlurryAgent;

public class Framework extends FragmentActivity {
	protected final String TAG = this.getClass().getSimpleName();

    /**
     * Public and static, so it can be reached without an activity reference. It is opened in
     * onCreate and closed in onDestroy, so it is only usable between those two calls.
     */
    public static NewsDatabase mNewsDatabase;
    /**
     * Class name of the fragment last loaded by loadFragmentInMainView, compared
     * case-insensitively with a clicked tab's tag. Being static, it outlives any single activity
     * instance.
     */
    private static String mLastTab = "";
    private View mTabBar;
    ImageService.ImageBroadcastReceiver mImageHandler;

    /**
     * Creates clazz through its public no-argument constructor, hands it the bundle as its
     * arguments, and replaces whatever main_view holds, tagging the fragment with its class name.
     * commitAllowingStateLoss lets the swap go through even after state has been saved, for
     * example when called from onNewIntent. If instantiation throws, the error is only printed and
     * mLastTab keeps its old value.
     */
    public void loadFragmentInMainView(Class<Fragment> clazz,
            boolean backstack, Bundle savedInstanceState) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = clazz.newInstance();
            FragmentTransaction fragTrans = fm.beginTransaction();

            fragment.setArguments(savedInstanceState);
            fragTrans.replace(R.id.main_view, fragment, clazz.getName());

            if (backstack) {
                fragTrans.addToBackStack(null);
            }

            fragTrans.commitAllowingStateLoss();
            // Recorded so that TabClicked can ignore a click on the tab that is already showing.
            mLastTab = clazz.getName();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugUtils.Log.setDebug(this);

        // Opened before any fragment is loaded, so the fragments created below find the database
        // ready.
        mNewsDatabase = new NewsDatabase(this);
        mNewsDatabase.open();

        // Runs on its own thread, so the layout is built without waiting for the network.
        updateConfig();

        getWindow().setBackgroundDrawableResource(R.color.black);

        setContentView(R.layout.main);
        mTabBar = findViewById(R.id.tab_bar);

        ViewGroup parent = (ViewGroup) findViewById(R.id.main_view).getParent();
        mImageHandler = new ImageService.ImageBroadcastReceiver(this, parent);

        final BannerAdManager bannerAdManager = BannerAdManager
                .getInstance(this);

        // The flag is a string resource compared ignoring case, so only "true" in any case turns
        // ads on. Otherwise the manager stays off and gets no banner view.
        if (getResources().getString(R.string.banner_ads_on)
                .equalsIgnoreCase("true")) {

            bannerAdManager.turnAdsOn();

            bannerAdManager
                    .setAdBannerView((ImageView) findViewById(R.id.banner_ad));
        }

        // Each tab's tag must be a fully qualified fragment class name, because TabClicked passes
        // it to Class.forName.
        new TabHandler(this, R.xml.tabs,
                new TabHandler.ClickCapturedInterface() {
                    public void TabAdded(String viewName) {
                    }

                    public void TabClicked(String viewTag, View v) {
                        if (!mLastTab.equalsIgnoreCase(viewTag)) {
                            try {
                                ViewGroup parent = (ViewGroup) v.getParent();
                                // Clears the background of every sibling before highlighting the
                                // clicked tab, so only one tab looks active.
                                for (int i = 0; i < parent.getChildCount(); i++) {
                                    parent.getChildAt(i).setBackgroundDrawable(
                                            null);
                                }
                                v.setBackgroundResource(R.drawable.tab_active);

                                // Popping with a null name and INCLUSIVE empties the whole back
                                // stack, so switching tabs drops any screens pushed on the
                                // previous tab.
                                getSupportFragmentManager()
                                        .popBackStackImmediate(
                                                null,
                                                FragmentManager.POP_BACK_STACK_INCLUSIVE);

                                Class<Fragment> clazz = (Class<Fragment>) Class
                                        .forName(viewTag);

                                // Loaded without adding to the back stack, so Back does not return
                                // to the previous tab.
                                loadFragmentInMainView(clazz, false, null);

                                String[] adTabs = getResources()
                                        .getStringArray(
                                                R.array.banner_ad_tabs);

                                // Only tabs listed in banner_ad_tabs count toward an ad. For
                                // example, with banner_ad_tab_clicks set to 3, the third click on
                                // listed tabs shows one. The break keeps a tag listed twice from
                                // counting twice.
                                for (int i = 0; i < adTabs.length; i++) {

                                    if (adTabs[i]
                                            .equalsIgnoreCase(viewTag)) {
                                        bannerAdManager
                                                .incrementTabClickCount();
                                        break;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, false);

        Class<Fragment> clazz = null;
        View tab = null;
        try {
            // load news or radio fragment
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                String tag = bundle.getString("tab");

                // The match on "radio" is exact and case-sensitive. The featured tab's background
                // is cleared so only radio appears active.
                if (tag != null && tag.equals("radio")) {
                    clazz = (Class<Fragment>) Class.forName(RadioFragment.class
                            .getName());
                    tab = findViewById(R.id.radio);
                    tab.setBackgroundResource(R.drawable.tab_active);

                    tab = findViewById(R.id.featured);
                    tab.setBackgroundDrawable(null);

                }
            }

            // Falls back to the feature fragment when there are no extras or the tag is not
            // "radio".
            if (clazz == null || tab == null) {
                clazz = (Class<Fragment>) Class
                        .forName(FeatureFragment.class.getName());
                tab = findViewById(R.id.featured);
                tab.setBackgroundResource(R.drawable.tab_active);

            }

            loadFragmentInMainView(clazz, false, savedInstanceState);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // update active tab
        try {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                String tag = bundle.getString("tab");

                if (tag != null && tag.equals("radio")) {

                    // Treats the tab bar's first child as the row of tabs and clears each of its
                    // children before radio is highlighted. Intents without the radio tag leave
                    // the current tab alone.
                    if (mTabBar != null) {
                        ViewGroup parent = (ViewGroup) mTabBar;
                        if (parent.getChildCount() > 0) {
                            parent = (ViewGroup) parent.getChildAt(0);

                            for (int i = 0; i < parent.getChildCount(); i++) {
                                parent.getChildAt(i).setBackgroundDrawable(
                                        null);
                            }
                        }
                    }

                    Class<Fragment> clazz = (Class<Fragment>) Class
                            .forName(RadioFragment.class.getName());
                    View tab = findViewById(R.id.radio);
                    tab.setBackgroundResource(R.drawable.tab_active);

                    // This also sets mLastTab, so a later click on the radio tab is ignored.
                    loadFragmentInMainView(clazz, false, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // The session starts here and ends in onStop. A failure to start is logged rather than
            // thrown.
            FlurryAgent.onStartSession(Framework.this,
                    getString(R.string.flurry_api_key));
            FlurryAgent
                    .onEvent(getString(R.string.flurry_application_launched));
        } catch (Exception e) {
            DebugUtils.Log.w("Flurry",
                    "Unable to start flurry: " + e.getLocalizedMessage());
        }
    }

    private void updateConfig() {
        new Thread(new Runnable() {
            public void run() {
                // singleInit runs before UpdateFromNetwork on the same thread, so the config is
                // initialised before it is refreshed.
                ConfigManager.getInstance().singleInit(Framework.this);
                ConfigManager
                        .getInstance()
                        .UpdateFromNetwork(
                                Framework.this.getResources().getString(
                                        R.string.configuration_url));
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(Framework.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the database opened in onCreate. The static field still refers to it afterwards.
        mNewsDatabase.close();

        try {
            // Any failure while tearing down the image receiver is ignored, so destruction always
            // completes.
            mImageHandler.destroy();
        } catch (Exception e) {
            // do nothing
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The network service is off while the activity is paused and is switched back on in
        // onResume.
        NetworkServiceInterface.disableService();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.onEvent(getString(R.string.flurry_application_resumed));
        NetworkServiceInterface.enableService();

        // show warning
        if (!NetworkStatus.isNetworkAvailable(this)) {
            // Shown on every resume while there is no connection.
            Toast.makeText(
                    this,
                    getResources().getString(
                            R.string.error_no_internet_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both tab bar methods check for null, so calling them before setContentView has no effect.
     */
    public void hideTabBar() {
        if (mTabBar != null) {
            mTabBar.setVisibility(View.GONE);
        }
    }

    public void showTabBar() {
        if (mTabBar != null) {
            mTabBar.setVisibility(View.VISIBLE);
        }
    }

}
