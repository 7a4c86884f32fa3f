package com.zenneria.sport.framework;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds the tab bar from an XML resource of tab elements (id, tag and label attributes): one view
 * a tab in the first child of R.id.tab_bar, with the tab's id and its tag (a fragment class name).
 */
public class TabHandler implements View.OnClickListener {

    public interface ClickCapturedInterface {
        void TabAdded(String viewName);

        void TabClicked(String viewTag, View v);
    }

    private final ClickCapturedInterface mListener;

    /**
     * When clickFirstTab is true, the first tab is clicked once the bar is built.
     */
    public TabHandler(Activity activity, int xmlRes, ClickCapturedInterface listener,
            boolean clickFirstTab) {
        mListener = listener;
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(0);

        XmlResourceParser parser = activity.getResources().getXml(xmlRes);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("tab")) {
                    TextView tab = new TextView(activity);
                    tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                    tab.setTag(parser.getAttributeValue(null, "tag"));
                    tab.setText(parser.getAttributeValue(null, "label"));
                    tab.setGravity(Gravity.CENTER);
                    tab.setOnClickListener(this);
                    tabs.addView(tab, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    mListener.TabAdded(tab.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }

        if (clickFirstTab && tabs.getChildCount() > 0) {
            tabs.getChildAt(0).performClick();
        }
    }

    public void onClick(View v) {
        mListener.TabClicked((String) v.getTag(), v);
    }
}
