package com.zenneria.bower.imageservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.bower.debug.DebugUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads images off the UI thread and announces each by a local broadcast; an
 * ImageBroadcastReceiver puts it into the ImageView that waits for its URL.
 */
public class ImageService {
    public static final String ACTION_IMAGE_DOWNLOADED = "com.zenneria.bower.imageservice.IMAGE_DOWNLOADED";

    /**
     * Marks view as waiting for url and shows placeholder (null for none) until the image arrives.
     */
    public static void DownloadImage(final Context context, Drawable placeholder,
            ImageView view, final String url) {
        view.setImageDrawable(placeholder);
        view.setTag(url);

        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent(ACTION_IMAGE_DOWNLOADED).putExtra("url", url)
                                    .putExtra("bitmap", bitmap));
                } catch (Exception e) {
                    DebugUtils.Log.w("ImageService", "Unable to download " + url + ": " + e);
                }
            }
        }).start();
    }

    /**
     * Registered by its constructor; puts each downloaded image into the ImageView under parent
     * that waits for its URL, until destroy().
     */
    public static class ImageBroadcastReceiver extends BroadcastReceiver {
        private final Context mContext;
        private final ViewGroup mParent;

        public ImageBroadcastReceiver(Context context, ViewGroup parent) {
            mContext = context;
            mParent = parent;
            LocalBroadcastManager.getInstance(context).registerReceiver(this,
                    new IntentFilter(ACTION_IMAGE_DOWNLOADED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            View view = mParent.findViewWithTag(intent.getStringExtra("url"));
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap((Bitmap) intent.getParcelableExtra("bitmap"));
            }
        }

        public void destroy() {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
        }
    }
}
