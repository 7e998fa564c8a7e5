/*
 * Stand-in for the ad networks' SDKs and ad servers, which are not rebuilt here. An ad is a plain
 * placeholder that names its network and unit: a full-screen dialog for an interstitial or a video,
 * closed by a touch or back, and a strip at the bottom of the activity for a banner.
 */
package adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdNetwork {
	public interface Listener {
		void onClosed();
		default void onCompleted() {
		}
	}

	final Activity activity;
	final String network;
	final String unit;
	boolean loaded=false;
	TextView banner;

	public AdNetwork(Activity activity, String network, String unit) {
		this.activity=activity;
		this.network=network;
		this.unit=unit;
	}
	public void load() {
		loaded=true;
	}
	public boolean isLoaded() {
		return loaded;
	}
	/**
	 * Uses up the loaded ad; a video reports completed before closed.
	 */
	public void show(final boolean rewarded, final Listener listener) {
		loaded=false;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Dialog ad=new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
					@Override
					public boolean onTouchEvent(MotionEvent event) {
						dismiss();
						return true;
					}
				};
				ad.setContentView(label(rewarded ? "video" : "ad", rewarded ? 0xFF1B5E20 : 0xFF4A148C));
				ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (rewarded) {
							listener.onCompleted();
						}
						listener.onClosed();
					}
				});
				ad.show();
			}
		});
	}
	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (banner==null) {
					banner=label("banner", 0xFF37474F);
					activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
				}
				banner.setVisibility(View.VISIBLE);
			}
		});
	}
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (banner!=null) {
					banner.setVisibility(View.GONE);
				}
			}
		});
	}
	TextView label(String kind, int colour) {
		TextView view=new TextView(activity);
		view.setText(network+" "+kind+": "+unit);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(colour);
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
