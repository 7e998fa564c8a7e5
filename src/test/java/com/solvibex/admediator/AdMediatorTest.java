/*
 * Drives AdMediator under Robolectric against the local HTTPS configuration server, one key per
 * served list. Each test inits with a key, asks for ads, and reads back which AdNetwork dialog or
 * banner appeared, mostly through closeNextAd. setUp resets AdMediator's static state and makes a
 * fresh activity the UnityPlayer activity before any init, and tearDown stops the server. Messages
 * to the game are checked through the log tag Unity.
 */
package com.solvibex.admediator;

import static android.os.Looper.getMainLooper;
import static com.solvibex.admediator.UnityHostExample.closeNextAd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;
import com.unity3d.player.UnityPlayer;

import configserver.ConfigServer;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Each call that the game makes, through AdMediator as UnityHostExample joins it. Key 1 has no
 * list on the configuration server, so those tests use the bundled one: Admob, Unityads, Chartboost.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediatorTest {
	HttpsServer server;
	Activity activity;
	AdMediator mediator;

	// Started inside each test's sandbox: before it, Robolectric's security provider breaks the handshake.
	@Before
	public void setUp() throws Exception {
		server=ConfigServer.start();
		// lastadtime is static and outlives a test; 0 puts the last ad far in the past, so the
		// time between ads does not block the first request.
		AdMediator.lastadtime=0;
		AdMediator.isfirsttart=true;
		activity=Robolectric.buildActivity(Activity.class).setup().get();
		// AdMediator is given no activity directly, so its ads and banners land in the one set
		// here.
		UnityPlayer.currentActivity=activity;
	}
	@After
	public void stopServer() {
		server.stop(0);
	}
	/**
	 * Builds a fresh mediator with false as the second argument and keeps it in the field, so a
	 * test can chain on the result or read the field.
	 */
	AdMediator init(int key) throws Exception {
		mediator=new AdMediator();
		mediator.initAdNetworksWithKey(key, false);
		return mediator;
	}

	@Test
	public void initShowsProgressAndSetsUpBundledListOn404() throws Exception {
		mediator=new AdMediator();
		mediator.initAdNetworksWithKey(1, true);
		// Right after init the progress dialog is up; once the main looper has run 15 s of posted
		// work it is gone.
		assertTrue(mediator.dialog.isShowing());
		assertTrue(((ViewGroup) mediator.dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		assertArrayEquals(new Class<?>[] {ACAdmob.class, ACUnityads.class, ACChartboost.class}, mediator.classes);
		// Init has cached Chartboost even though its own Init does not load.
		assertTrue(((ACChartboost) mediator.class_objects[2]).isAvailable());
		assertEquals(5, mediator.mintimebetweenads);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(mediator.dialog.isShowing());
	}
	@Test
	public void initTakesServedListUnlessItIsNotXml() throws Exception {
		assertArrayEquals(new Class<?>[] {ACMopub.class, ACAdcolony.class, ACAmazonads.class}, init(7).classes);
		// Key 7's served list gives 2 s between ads; key 8 serves text that is not XML, so the
		// bundled list comes back.
		assertEquals(2, mediator.mintimebetweenads);
		assertArrayEquals(new Class<?>[] {ACAdmob.class, ACUnityads.class, ACChartboost.class}, init(8).classes);
	}
	@Test
	public void interstitialComesFromFirstReadyNetworkAndOthersCache() throws Exception {
		init(1).showInterstitial(false);
		assertEquals("Admob ad: admob-interstitial", closeNextAd(mediator, 100));
		// Without this, key 1's 5 s minimum would hold the second request back; Admob's load was
		// used up, so Unityads shows.
		AdMediator.lastadtime=0;
		mediator.showInterstitial(false);
		assertEquals("Unityads ad: unityads-video", closeNextAd(mediator, 100));
		// By now Admob has been cached again.
		assertTrue(((ACAdmob) mediator.class_objects[0]).isAvailable());
		// A plain interstitial sends no message to the game.
		assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
	}
	// Key 9 below: the stale Facebook ad is cached again and shown on the scan's second pass.
	@Test
	public void interstitialOnExitShowsOneExitDialogThatFinishes() throws Exception {
		init(9);
		ACFacebookaudience.fb_ad_loadtime=System.currentTimeMillis()-1740*1000;
		mediator.showInterstitial(true);
		assertEquals("Facebookaudience ad: facebook-placement", closeNextAd(mediator, 100));
		assertTrue(mediator.exitdialog.isShowing());
		// One touch on the exit dialog leaves no shown dialog open and finishes the activity.
		mediator.exitdialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
		assertTrue(activity.isFinishing());
	}
	@Test
	public void moreAppsIsNotHeldBackByTimeBetweenAds() throws Exception {
		init(1);
		// 1 s ago is under key 1's 5 s minimum, so the plain request shows nothing, yet more apps
		// still shows Admob.
		AdMediator.lastadtime=System.currentTimeMillis()-1000;
		mediator.showInterstitial(false);
		assertNull(closeNextAd(mediator, 10));
		mediator.showInterstitialMoreApps();
		assertEquals("Admob ad: admob-interstitial", closeNextAd(mediator, 100));
	}
	@Test
	public void videoComesFromVideoNetwork() throws Exception {
		init(1).showVideo();
		assertEquals("Unityads video: unityads-video", closeNextAd(mediator, 100));
	}
	@Test
	public void rewardVideoSkipsOtherNetworksAndRewardsOnlyInRewardMode() throws Exception {
		init(1).showRewardVideo("GameManager", "OnRewardVideo");
		assertEquals("Unityads video: unityads-video", closeNextAd(mediator, 100));
		// The reward message carries menuRewardVideo to the object and method named in the
		// request.
		assertEquals("GameManager.OnRewardVideo(menuRewardVideo)", ShadowLog.getLogsForTag("Unity").get(0).msg);
		mediator.onVideoEnd();
		// A later onVideoEnd outside a reward request sends nothing more.
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
		// Held back by the time between ads, a reward request leaves the next interstitial plain.
		mediator.showRewardVideo("GameManager", "OnRewardVideo");
		AdMediator.lastadtime=0;
		mediator.showInterstitial(false);
		assertEquals("Admob ad: admob-interstitial", closeNextAd(mediator, 100));
		assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
	}
	@Test
	public void bannerOfFirstNetworkShowsAndHides() throws Exception {
		init(1).showBanner();
		ViewGroup content=activity.findViewById(android.R.id.content);
		TextView banner=(TextView) content.getChildAt(content.getChildCount()-1);
		assertEquals("Admob banner: admob-banner", banner.getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());
		mediator.hideBanner();
		assertEquals(View.GONE, banner.getVisibility());
	}
	@Test
	public void setLastAdTimeHoldsNextAdBackFourSeconds() throws Exception {
		init(1);
		// 6000 ms ago reads as 6 elapsed seconds; setLastAdTime then moves the mark ahead, to -3 s
		// or less, so the next interstitial stays held back.
		AdMediator.lastadtime=System.currentTimeMillis()-6000;
		assertEquals(6, mediator.getElapsedSeconds());
		mediator.setLastAdTime();
		assertTrue(mediator.getElapsedSeconds()<=-3);
		mediator.showInterstitial(false);
		assertNull(closeNextAd(mediator, 10));
	}

	// Key 9: Unknownnetwork "1", Heyzap "10", Facebookaudience "2" with mintimebetweenads 3.
	@Test
	public void prioritiesSortAsNumbersAndOnlyNetworksSetUpTakeSlots() throws Exception {
		// Unknownnetwork takes no slot, so Facebookaudience is index 0 under priority 2 and Heyzap
		// index 1 under priority 10; as numbers 2 sorts before 10, where as text "10" would come
		// first.
		assertArrayEquals(new Class<?>[] {ACFacebookaudience.class, ACHeyzap.class}, init(9).classes);
		assertEquals(Map.of(2, List.of(0), 10, List.of(1)), mediator.priority_indexes);
		assertEquals(3, mediator.mintimebetweenads);
		// More apps ignores the time between ads and takes priority 2 before 10.
		mediator.showInterstitialMoreApps();
		assertEquals("Facebookaudience ad: facebook-placement", closeNextAd(mediator, 100));
	}
	@Test
	public void staleFacebookAdIsCachedAgainInsteadOfShown() throws Exception {
		init(9);
		ACFacebookaudience.fb_ad_loadtime=System.currentTimeMillis()-1740*1000;
		mediator.showInterstitialMoreApps();
		// Heyzap shows instead, and a load time under a minute old proves the Facebook ad was
		// cached again.
		assertEquals("Heyzap ad: com.zenriria.plumber", closeNextAd(mediator, 100));
		assertTrue(System.currentTimeMillis()-ACFacebookaudience.fb_ad_loadtime<60*1000);
	}
	@Test
	public void sharedPriorityTakesTurnsAtRandom() throws Exception {
		init(10);
		Set<String> shown=new HashSet<String>();
		// At most 30 rounds, stopping once both networks sharing key 10's priority have shown;
		// each round clears the last-ad time.
		for (int i=0; (i<30) && (shown.size()<2); i++) {
			AdMediator.lastadtime=0;
			mediator.showInterstitial(false);
			shown.add(closeNextAd(mediator, 100));
		}
		assertEquals(Set.of("Heyzap ad: com.zenriria.plumber", "Appnext ad: appnext-placement"), shown);
	}
	@Test
	public void priorityThatIsNotANumberFailsInitAndShowsNothing() throws Exception {
		// A priority that is not a number sets init_failed, after which an interstitial request
		// shows nothing.
		assertTrue(init(11).init_failed);
		mediator.showInterstitial(false);
		assertNull(closeNextAd(mediator, 10));
	}
}
