/*
 * Wraps a Mopub phone interstitial and a banner. Init always creates both and loads the
 * interstitial, isAvailable reports that load until a show uses it, banner calls go straight to
 * the banner unit, and the close reaches the listener.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Mopub: a phone interstitial unit and a banner unit.
 */
public class ACMopub implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	AdNetwork interstitial;
	AdNetwork banner;
	closeAdListener listener;

	public void Init(String phoneinterstitialid, Activity activity, String bannerid) {
		interstitial=new AdNetwork(activity, "Mopub", phoneinterstitialid);
		// Unlike the Admob wrapper, this builds the banner without checking bannerid for null.
		banner=new AdNetwork(activity, "Mopub", bannerid);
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
