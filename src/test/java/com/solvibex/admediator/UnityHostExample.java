package com.solvibex.admediator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;
import com.unity3d.player.UnityPlayer;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part against the configuration server's stand-in, as Unity would,
 * and closes each ad shown as a player would. Run it with mvn -B test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void play() throws Exception {
		ShadowLog.stream=System.out;
		HttpsServer server=ConfigServer.start();
		try {
			Activity activity=Robolectric.buildActivity(Activity.class).setup().get();
			UnityPlayer.currentActivity=activity;
			AdMediator mediator=new AdMediator();
			mediator.initAdNetworksWithKey(7, true);

			mediator.showBanner();
			ViewGroup content=activity.findViewById(android.R.id.content);
			System.out.println("Shown: " + ((TextView) content.getChildAt(content.getChildCount()-1)).getText());

			mediator.showInterstitial(false);
			System.out.println("Shown and closed: " + closeNextAd(mediator, 100));

			// The player plays on for a while before asking for a reward.
			Thread.sleep(3000);
			mediator.showRewardVideo("GameManager", "OnRewardVideo");
			System.out.println("Shown and closed: " + closeNextAd(mediator, 100));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Waits up to tries times 50 ms for an ad to show, then closes it with a touch. Returns the
	 * ad's text, or null when none showed.
	 */
	static String closeNextAd(AdMediator mediator, int tries) throws InterruptedException {
		Dialog last=ShadowDialog.getLatestDialog();
		for (int i=0; i<tries; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
			Dialog ad=ShadowDialog.getLatestDialog();
			if ((ad!=last) && (ad!=mediator.exitdialog)) {
				String text=((TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
				ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
				shadowOf(getMainLooper()).idle();
				return text;
			}
		}
		return null;
	}
}
