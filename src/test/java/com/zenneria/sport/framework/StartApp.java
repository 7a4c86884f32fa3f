package com.zenneria.sport.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The app's start, not a test (the default test run leaves it out): brings up the stand-in server,
 * then, under Robolectric, the app from the manifest and its launcher activity, and prints what the
 * screen holds. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();

        System.out.println(app.getClass().getName() + " started " + activity.getClass().getName());
        System.out.println("main_view: " + ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.main_view).getTag());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.getBackground() != null ? " (highlighted)" : ""));
        }
    }
}
