/*
 * Wraps an Admob interstitial unit and an optional banner unit in AdNetwork objects. Init creates
 * both and loads the interstitial, isAvailable reports that load until a show uses it up, and a
 * close goes to the listener.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Admob: an interstitial unit, and a banner unit when the list gives one.
 */
public class ACAdmob implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	AdNetwork interstitial;
	AdNetwork banner;
	closeAdListener listener;

	public void Init(String adunitid, Activity activity, String packname, String bannerunitid) {
		interstitial=new AdNetwork(activity, "Admob", adunitid);
		// With a null banner unit no banner is made, so showBanner and hideBanner must not be
		// called for such a list.
		if (bannerunitid!=null) {
			banner=new AdNetwork(activity, "Admob", bannerunitid);
		}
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
	public void showBanner() {
		banner.showBanner();
	}
	public void hideBanner() {
		banner.hideBanner();
	}
	@Override public void onClosed() {
		listener.onAdClose();
	}
}
