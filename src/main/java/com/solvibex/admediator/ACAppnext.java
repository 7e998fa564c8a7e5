/*
 * Wraps one Appnext interstitial placement. Init creates and loads it at once, so isAvailable is
 * true until a show uses the ad up and cacheInterstitial loads another; the close is passed to the
 * listener set before showing.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Appnext: an interstitial placement.
 */
public class ACAppnext implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	AdNetwork interstitial;
	closeAdListener listener;

	public void Init(String placementid, Activity activity) {
		interstitial=new AdNetwork(activity, "Appnext", placementid);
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
