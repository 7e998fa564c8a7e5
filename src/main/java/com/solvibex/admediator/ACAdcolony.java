/*
 * Wraps one AdNetwork video zone. Init builds it and loads it at once, showInterstitial plays it
 * plain and showRewarded plays it rewarded, and the network's callbacks go to the listeners set
 * here, which must be set before the matching show.
 */
package com.solvibex.admediator;

import android.app.Activity;

import adsdk.AdNetwork;

/**
 * AdColony: a video zone, shown as an interstitial or as a reward video.
 */
public class ACAdcolony implements AdNetwork.Listener {
	public interface closeAdListener {
		void onAdClose();
	}
	public interface videoEndListener {
		void onVideoEnd();
	}

	AdNetwork video;
	closeAdListener listener;
	videoEndListener videolistener;

	public void Init(String appid, String zoneid, Activity activity) {
		video=new AdNetwork(activity, "Adcolony", zoneid);
		cacheInterstitial();
	}
	public void setListener(closeAdListener listener) {
		this.listener=listener;
	}
	public void setvideoEndListener(videoEndListener videolistener) {
		this.videolistener=videolistener;
	}
	public boolean isAvailable() {
		return video.isLoaded();
	}
	public void cacheInterstitial() {
		video.load();
	}
	public void showInterstitial() {
		video.show(false, this);
	}
	public void showRewarded() {
		video.show(true, this);
	}
	/**
	 * Reached only after showRewarded, because AdNetwork reports completion just for a rewarded
	 * show, and then before onClosed.
	 */
	@Override public void onCompleted() {
		videolistener.onVideoEnd();
	}
	@Override public void onClosed() {
		listener.onAdClose();
	}
}
