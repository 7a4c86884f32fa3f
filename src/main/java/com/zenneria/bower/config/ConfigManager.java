package com.zenneria.bower.config;

import android.content.Context;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The remote config: string values fetched from the configuration URL, with the app's string
 * resources as fallbacks. Used from the config thread and the UI thread.
 */
public class ConfigManager {
    private static final ConfigManager mInstance = new ConfigManager();

    private final Map<String, String> mValues = new ConcurrentHashMap<String, String>();
    private Context mContext;

    public static ConfigManager getInstance() {
        return mInstance;
    }

    /**
     * Only the first call sets the context; later ones do nothing.
     */
    public synchronized void singleInit(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Keeps every value of the flat JSON object at url. A failed fetch keeps the values already held.
     */
    public void UpdateFromNetwork(String url) {
        try {
            JSONObject config = NetworkTools.grabHttpJsonObject(url);
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                mValues.put(key, config.getString(key));
            }
        } catch (Exception e) {
            DebugUtils.Log.w("ConfigManager", "Unable to update config: " + e);
        }
    }

    public String GetValue(String key, int resId) {
        String value = mValues.get(key);
        return value != null ? value : mContext.getString(resId);
    }
}
