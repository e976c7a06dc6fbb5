// Stand-in for the ad network's banner, which can't be had here: it shows no ad and
// makes no request, it only keeps whether the banner is showing.
package standin.ad;

import android.app.Activity;

public class AdBanner {

	private boolean mShowing;

	public AdBanner(Activity pActivity) {
	}

	public void show() {
		mShowing = true;
	}

	public void hide() {
		mShowing = false;
	}

	public boolean isShowing() {
		return mShowing;
	}
}
