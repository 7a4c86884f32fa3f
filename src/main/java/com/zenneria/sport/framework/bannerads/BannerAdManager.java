/*
 * Shows a banner ad that slides up into an ImageView after a set number of tab clicks and slides
 * back out after a display time. A single shared instance counts the clicks. When the count
 * reaches the target, it fetches ad JSON on a background thread, or uses a bundled image when
 * offline. View changes go through mUpdateAdViewHandler, so they run on the thread that built the
 * manager. Animation-end callbacks schedule the slide-out with a Timer and hide the view once it
 * is done. A click opens the ad's detail URL when one is set.
 */
package com.zenneria.sport.framework.bannerads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BannerAdManager implements Animation.AnimationListener,
	View.OnClickListener {

    private int mTabClickCount = 0;
    /**
     * Compared with == and reset to 0 after each ad, so a target of 0 or less is never reached.
     */
    private int mTargetAdClicks = -1;
    /**
     * In seconds; multiplied by 1000 for the Timer.
     */
    private int mBannerAdDisplayTime = 0;
    private boolean mAdsAreOn = false;
    private AnimationSet mScrollUpAnimation;
    private AnimationSet mScrollDownAnimation;

    private static BannerAdManager mBannerAdManager = null;
    private ImageView mBannerAdView;
    private Context mContext = null;

    /**
     * These three are written by the download thread and read on the handler's thread. mId tags
     * the analytics events.
     */
    private String mImageUrl = "";
    private String mClickUrl = "";
    private String mId = "";

    final static int SCROLLDOWN_ADVIEW = 1;
    final static int SCROLLUP_NETWORK_ADVIEW = 2;
    final static int SCROLLUP_STATIC_ADVIEW = 3;

    /**
     * Created during field initialisation, so it is bound to the Looper of the thread constructing
     * the manager.
     */
    Handler mUpdateAdViewHandler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case SCROLLUP_NETWORK_ADVIEW:
		ImageService.DownloadImage(mContext, null, mBannerAdView,
			mImageUrl);

		scrollInAd();

		break;
	    case SCROLLUP_STATIC_ADVIEW:
		mBannerAdView.setImageResource(R.drawable.banner_ad);
		mId = "StaticAd";
		scrollInAd();
		break;
	    case SCROLLDOWN_ADVIEW:
		scrollOutAd();
		break;
	    }
	    super.handleMessage(msg);
	}
    };

    private BannerAdManager(Context context) {
	mContext = context;

	mTargetAdClicks = mContext.getResources().getInteger(
		R.integer.banner_ad_tab_clicks);

	mBannerAdDisplayTime = mContext.getResources().getInteger(
		R.integer.banner_ad_display_time);

	mScrollUpAnimation = (AnimationSet) AnimationUtils.loadAnimation(
		mContext, R.anim.scroll_up_ad);
	// Entry decelerates and exit accelerates. The listener lets onAnimationEnd chain the slide-out
	// and the hide.
	mScrollUpAnimation.setInterpolator(new DecelerateInterpolator(5));
	mScrollUpAnimation.setAnimationListener(this);

	mScrollDownAnimation = (AnimationSet) AnimationUtils.loadAnimation(
		mContext, R.anim.scroll_down_ad);
	mScrollDownAnimation.setInterpolator(new AccelerateInterpolator(5));
	mScrollDownAnimation.setAnimationListener(this);
    }

    /**
     * The latest context replaces the one kept, so a recreated activity doesn't keep the old one.
     * It must be a FragmentActivity because incrementTabClickCount casts it.
     */
    public static BannerAdManager getInstance(Context context) {
	if (mBannerAdManager == null) {
	    mBannerAdManager = new BannerAdManager(context);
	}
	mBannerAdManager.mContext = context;

	return mBannerAdManager;
    }

    public void turnAdsOn() {
	mAdsAreOn = true;
    }

    public void setAdBannerView(ImageView bannerAdView) {
	mBannerAdView = bannerAdView;
	mBannerAdView.setOnClickListener(this);
    }

    public void incrementTabClickCount() {

	if (mAdsAreOn) {

	    mTabClickCount++;

	    // With a target of 3, clicks one and two do nothing, and the third triggers an ad and
	    // resets the count to 0.
	    if (mTabClickCount == mTargetAdClicks) {

		// Cleared so the static ad carries neither the previous ad's id nor its link.
		mId = "";
		mClickUrl = "";
		mTabClickCount = 0;

		// try to get a banner ad, if fail display static ad
		if (NetworkStatus.isNetworkAvailable((FragmentActivity) mContext)) {

		    downloadBannerAd();

		} else {

		    Message message = new Message();
		    message.what = SCROLLUP_STATIC_ADVIEW;
		    mUpdateAdViewHandler.sendMessage(message);
		}
	    }
	}

    }

    private void downloadBannerAd() {

	ConfigManager.getInstance().singleInit(mContext);

	// The configured ad server URL takes priority over the resource fallback. "&type=banner" is
	// appended, so the URL must already carry a query string.
	final String bannerAdUrl = ConfigManager.getInstance().GetValue(
		"ad_server_url", R.string.ad_server_url)
		+ "&type=banner";

	Thread t = new Thread(new Runnable() {
	    public void run() {

		try {

		    JSONObject result = NetworkTools
			    .grabHttpJsonObject(bannerAdUrl);

		    // A null result shows nothing and does not fall back to the static ad.
		    if (result != null) {

			System.out.println("AD result: " + result);

			// Set before the message is sent, so the handler reads the new values.
			mImageUrl = result.optString("image", "");
			mClickUrl = result.optString("detailUrl", "");
			mId = result.optString("id", "");

			Message message = new Message();
			message.what = SCROLLUP_NETWORK_ADVIEW;
			mUpdateAdViewHandler.sendMessage(message);
		    }
		} catch (Exception e) {

		    System.out.println("There was an error retrieving the ad: ");

		    e.printStackTrace();
		    // fail silently

		}
	    }
	});

	t.start();

    }

    private void scrollInAd() {
	mBannerAdView.setVisibility(View.VISIBLE);
	mBannerAdView.startAnimation(mScrollUpAnimation);

	// The event name is formatted with mId, which is "StaticAd" for the bundled image.
	FlurryAgent.onEvent(String.format(mContext.getResources().getString(
		R.string.flurry_bannerad_ad_displayed), mId));

    }

    private void scrollOutAd() {
	mBannerAdView.startAnimation(mScrollDownAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

	if (animation == mScrollUpAnimation) {
	    // A new Timer is used for each display. With a display time of 5, the slide-out message is
	    // sent after 5000 ms.
	    new Timer().schedule(new TimerTask() {
		public void run() {
		    Message message = new Message();
		    message.what = SCROLLDOWN_ADVIEW;
		    mUpdateAdViewHandler.sendMessage(message);
		}
	    }, mBannerAdDisplayTime * 1000);

	} else if (animation == mScrollDownAnimation) {
	    // Hides the view and releases the image once it has slid out.
	    mBannerAdView.setVisibility(View.GONE);
	    mBannerAdView.setImageDrawable(null);
	}

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onClick(View v) {

	// The click URL is empty for the static ad, since incrementTabClickCount clears it, so
	// clicking it does nothing.
	if (!mClickUrl.equalsIgnoreCase("")) {
	    FlurryAgent.onEvent(String.format(mContext.getResources()
		    .getString(R.string.flurry_ad_url_opened), mId));

	    mContext.startActivity(new Intent(
		    android.content.Intent.ACTION_VIEW, Uri.parse(mClickUrl)));
	}

    }
}
