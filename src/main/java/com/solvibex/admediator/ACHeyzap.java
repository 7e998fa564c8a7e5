/*
 * Wraps a Heyzap interstitial. Init keys it by the activity's package name and loads it at once,
 * each show uses the load up until cacheInterstitial is called again, and the close reaches the
 * listener set before showing.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Heyzap: an interstitial for the app, which it knows by its package name.
 */
public class ACHeyzap implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	AdNetwork interstitial;
	closeAdListener listener;

	public void Init(Activity activity) {
		interstitial=new AdNetwork(activity, "Heyzap", activity.getPackageName());
		cacheInterstitial();
	}
	public void setListener(closeAdListener listener) {
		this.listener=listener;
	}
	public boolean isAvailable() {
		return interstitial.isLoaded();
	}
	public void cacheInterstitial() {
		interstitial.load();
	}
	public void showInterstitial() {
		interstitial.show(false, this);
	}
	@Override public void onClosed() {
		listener.onAdClose();
	}
}
