package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * Facebook Audience Network: an interstitial placement, and a banner when the list gives one.
 * AdMediator never asks it to cache, so it caches again after each close.
 */
public class ACFacebookaudience implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}

	/**
	 * When the cached ad was loaded; AdMediator re-caches one that is too old.
	 */
	public static long fb_ad_loadtime;
	AdNetwork interstitial;
	AdNetwork banner;
	closeAdListener listener;

	public void Init(String placement_id, Activity activity, String banner_id) {
		interstitial=new AdNetwork(activity, "Facebookaudience", placement_id);
		if (banner_id!=null) {
			banner=new AdNetwork(activity, "Facebookaudience", banner_id);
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
		fb_ad_loadtime=System.currentTimeMillis();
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
		cacheInterstitial();
		listener.onAdClose();
	}
}
