package com.zenneria;

import android.app.Application;

/**
 * The base Application of the maker's apps; FrameworkApplication extends it.
 */
public class ZenneriaApplication extends Application {
}
