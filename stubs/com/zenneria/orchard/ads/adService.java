// Stand-in for the maker's ad service: nothing to set up here; it logs that it was initialised.
package com.zenneria.orchard.ads;

import android.util.Log;

public class adService {
    public static void Initialize() {
        Log.i("adService", "initialised");
    }
}
