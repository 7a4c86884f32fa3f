package com.zenneria.sport.framework.radio;

import android.support.v4.app.Fragment;

/**
 * The Radio tab's fragment, also opened by an intent with extra tab=radio.
 */
public class RadioFragment extends Fragment {
}
