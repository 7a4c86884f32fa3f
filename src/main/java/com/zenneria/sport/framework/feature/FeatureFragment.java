package com.zenneria.sport.framework.feature;

import android.support.v4.app.Fragment;

/**
 * The Featured tab's fragment, shown in main_view at launch.
 */
public class FeatureFragment extends Fragment {
}
