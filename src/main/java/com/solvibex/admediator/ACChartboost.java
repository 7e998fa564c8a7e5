/*
 * Wraps a Chartboost interstitial keyed by the app id, whose first load waits for onStart or
 * cacheInterstitial, since Init only creates it.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Chartboost: an app's interstitial, first cached when the activity starts.
 */
public class ACChartboost implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	AdNetwork interstitial;
	closeAdListener listener;

	public void Init(String appid, String signature, Activity activity) {
		interstitial=new AdNetwork(activity, "Chartboost", appid);
	}
	/**
	 * Until this or cacheInterstitial runs, isAvailable is false; AdMediatorTest expects the
	 * Chartboost ad to be available right after AdMediator's init.
	 */
	public void onStart() {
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
