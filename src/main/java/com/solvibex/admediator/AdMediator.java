/*
 * Mediates interstitial, rewarded-video and banner ads for a Unity game across ad network wrapper
 * classes loaded by reflection. initAdNetworksWithKey must run first. It fetches a config from a
 * URL built from the key and package name, falling back to a bundled resource, and sorts the
 * entries by priority. From them it fills parallel arrays of wrapper classes and instances, plus
 * maps that group slot indexes by priority. showInterstitial and its variants gate each request on
 * the gap since lastadtime and start a ShowAdTask, which scans slots in priority order and shows
 * the first ready ad; the wrappers call back onAdClose and onVideoEnd, which update that shared
 * timing and mode state.
 */
package com.solvibex.admediator;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registers itself as the close listener, and for two networks the video-end listener, of each
 * wrapper it loads, so callbacks from every network land in the same onAdClose or onVideoEnd.
 */
public class AdMediator implements ACAdmob.closeAdListener,ACChartboost.closeAdListener,ACHeyzap.closeAdListener,ACMopub.closeAdListener,ACFacebookaudience.closeAdListener,ACUnityads.closeAdListener,ACUnityads.videoEndListener,ACAdcolony.closeAdListener,ACAdcolony.videoEndListener,ACAppnext.closeAdListener,ACAmazonads.closeAdListener{



	private Activity activity;
	/**
	 * Parallel arrays indexed by slot: wrapper class, its instance, a video flag left at 0, and
	 * the network's priority; a slot is kept only for a network whose setup succeeded.
	 */
	Class<?>[] classes;
	Object[] class_objects;
	int[] is_video;
	int[] priority_index;

	/**
	 * Per priority, the count of loaded networks, their slot indexes in load order, and a 0/1 flag
	 * marking the priority as shared; index_disabled holds a 0/1 flag per slot, where 1 keeps
	 * ShowAdTask from trying that slot on the current pass.
	 */
	HashMap<Integer,Integer> priority_counter=new HashMap<Integer, Integer>();
	HashMap<Integer,List<Integer>> priority_indexes=new HashMap<Integer, List<Integer>>();
	HashMap<Integer,Integer> priority_disabled=new HashMap<Integer, Integer>();
	HashMap<Integer,Integer> index_disabled=new HashMap<Integer, Integer>();

	/**
	 * Minimum seconds between ads, taken from the config; extrawaittime is added to lastadtime
	 * when an ad is shown and is set to 0 just before.
	 */
	int mintimebetweenads=0;
	int extrawaittime=0;
	/**
	 * Once true, ShowAdTask puts up a full-screen exit dialog; nothing in this class sets it back
	 * to false.
	 */
	boolean exitonclose=false;

	/**
	 * Static, so the gap between ads is shared by every AdMediator; 0 means no ad yet, and it may
	 * lie in the future after setLastAdTime, making elapsed time negative.
	 */
	static public long lastadtime;
	public ProgressDialog dialog=null;
	public Dialog exitdialog=null;
	String URL;
	static final String KEY_ITEM = "dict";
	boolean moreapps=false;
	boolean rewardmode=false;
	boolean fb_loaded=false;
	/**
	 * Static first-start flag: while set, lower-priority networks wait 10 seconds rather than 3.75
	 * and the progress dialog may be shown; cleared once an ad shows or the scan gives up.
	 */
	public static boolean isfirsttart=true;
	/**
	 * True from the moment a wrapper is asked to show until onAdClose, or the next allowed
	 * showInterstitial call, clears it.
	 */
	boolean is_ad_showing=false;

	/**
	 * Forwards only in reward mode, to the Unity object and method saved by showRewardVideo; after
	 * showVideo these are whatever was stored last, null if never set.
	 */
	@Override public void onVideoEnd() {
		if (rewardmode) {
			Log.d("Test List: ", "onVideoEnd Admediator "+ _caller_object + ", "+_caller_method);
			UnityPlayer.UnitySendMessage(_caller_object, _caller_method, "menuRewardVideo");
		}
	}
	@Override public void onAdClose() {
		// max keeps a lastadtime already pushed ahead by setLastAdTime instead of pulling it back
		// to now, so the logged elapsed value here is zero or negative.
		lastadtime=Math.max(System.currentTimeMillis(), lastadtime);

		Log.d("Test List: ", "onAdCloseAdMediator - elapsedSeconds: " +  (System.currentTimeMillis()-lastadtime)/1000.0);
		is_ad_showing=false;
		// Reward mode ends with the ad, so the next request is a plain interstitial unless the
		// caller asks for a video again.
		if (rewardmode) {
			rewardmode=false;
		}
	}

	/**
	 * Whole seconds since lastadtime, truncated toward zero: 2.9 s gives 2, and a lastadtime 4 s
	 * ahead gives -4.
	 */
	public int getElapsedSeconds() {
		return (int)((System.currentTimeMillis()-lastadtime)/1000.0);
	}
	/**
	 * Set when initialisation throws outside the per-network handling; showInterstitial then does
	 * nothing.
	 */
	boolean init_failed=false;
	/**
	 * Must run before any show call, since it fills the slot arrays and priority maps that
	 * ShowAdTask reads; dialog work is posted to the activity's UI thread.
	 */
	public void initAdNetworksWithKey(int key,boolean progress) throws IOException {
		
		try {
			
		List<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
		
		activity = UnityPlayer.currentActivity;
		
		String packname = activity.getApplicationContext().getPackageName();
		URL="https://ads.mediator-config.example/"+key+"/play/"+packname;
		Log.d("Test List: ", "URL: " + URL);

		// Built only on first start when progress is requested, from the app layout named
		// progress; otherwise dialog stays null and each later dismiss throws and is ignored.
		if ((isfirsttart) && (progress)) {
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog = new ProgressDialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
						dialog.setIndeterminate(true);
						dialog.show();

						int resID=activity.getApplicationContext().getResources().getIdentifier("progress", "layout", activity.getApplicationContext().getPackageName());
						Log.d("Test List: ", "resID: "+ resID);
						Log.d("Test List: ", "getPackageName(): "+ activity.getApplicationContext().getPackageName());
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						dialog.setContentView(resID);
					}
				});
			} catch (Exception ex) {
				Log.d("Test List: ", "ProgressDialog exception: " + ex.getMessage());
			} catch (Error err) {
				
			}
		}

		// The progress dialog is dismissed 15 seconds after this point whatever else happens; the
		// Handler is made inside the UI-thread runnable so it posts to the main looper.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				android.os.Handler handler = new android.os.Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							
							dialog.dismiss();
							Log.d("Test List: ", "dialog.dismiss()");
						} catch (Exception ex) {
							
						
						} catch (Error err) {
							
						
						}
					}
				}, 15000);	
			}
		});

		XMLParser parser = new XMLParser();
		String xml = "";
		try {
		
		// A failed fetch is only logged; parsing then goes on with the initial value of xml.
		xml = parser.getXmlFromUrl(URL);
		} 
		catch (Exception ex) {
			Log.d("Test List: ", "getXmlFromUrl exception: " + ex.getMessage());
			
		
		} catch (Error err) {
			
		
		}

		Document doc=null;
		try {
		
		// A NullPointerException from parsing switches to the config bundled as
		// res/raw/defaultxml, read line by line through the class loader.
		doc = parser.getDomElement(xml);
		} catch (NullPointerException nex) {
			Log.d("Test List: ", "defaultxml exception");
			ClassLoader cLoader = getClass().getClassLoader();

			InputStream inputStream = cLoader.getResourceAsStream("res/raw/defaultxml");
			final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			try {
				while((line  = reader.readLine())!=null){
					sBuilder.append(line).append("\n");           
				}
				reader.close();
			} catch (IOException e1) {
				Log.d("Test List: ", "IOException: " + e1.getMessage());
			}

			doc = parser.getDomElement(sBuilder.toString());
			

		}
		NodeList nl=null;

		try {
			// A null doc makes this throw, which loads and parses the bundled config a second
			// time.
			nl = doc.getElementsByTagName(KEY_ITEM);
		} catch (NullPointerException nex) {
			Log.d("Test List: ", "defaultxml exception 2 " + nex.getMessage());
			ClassLoader cLoader = getClass().getClassLoader();

			InputStream inputStream = cLoader.getResourceAsStream("res/raw/defaultxml");
			final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			try {
				while((line  = reader.readLine())!=null){
					sBuilder.append(line).append("\n");           
				}
				reader.close();
			} catch (IOException e) {
				Log.d("Test List: ", "IOException: " + e.getMessage());
			}

			doc = parser.getDomElement(sBuilder.toString());
			nl = doc.getElementsByTagName(KEY_ITEM);

		}

		if (nl==null) {
			Log.d("Test List: ", "nl is null ");
		}
		int nrofnetworks=0;

		// looping through all item nodes <dict>
			for (int i = 0; i < nl.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);

				// Element children are read in pairs, first text as key and second as value,
				// skipping text nodes between them; children with texts network, Admob, priority,
				// 1 give the map {network=Admob, priority=1}.
				int count=0;
				String[] keyvalue=new String[2];
				NodeList childList = e.getChildNodes();
				for (int j = 0; j < childList.getLength(); j++) {
					Node node = childList.item(j);

					if (node.getNodeType()==Node.ELEMENT_NODE) {
						keyvalue[count]=node.getTextContent();
						// Counts every element text equal to network in all entries; this count
						// sizes the slot arrays below.
						if (node.getTextContent().equals("network")) {
							nrofnetworks++;
						}
						count++;
						if (count==2) {
							map.put(keyvalue[0], keyvalue[1]);
							count=0;
						}
					}

				}
				// adding HashMap to ArrayList
				menuItems.add(map);

			}

			// Sorting ascending means slot 0 holds the loaded network with the lowest priority
			// number, the one banners use and ShowAdTask tries first.
			Collections.sort(menuItems, new Comparator<HashMap<String, String>>() {
				public int compare(HashMap<String, String> entry1, HashMap<String, String> entry2) {
					if (entry1.containsKey("priority") && entry2.containsKey("priority")) {
						// Priorities are compared as numbers, so "2" sorts before "10"; entries
						// without a priority go after all the others.
						return Integer.valueOf(entry1.get("priority")).compareTo(Integer.valueOf(entry2.get("priority")));
					}else{
						return Boolean.compare(entry2.containsKey("priority"), entry1.containsKey("priority"));
					}

				}
			});

			classes = new Class<?>[nrofnetworks];
			class_objects = new Object[nrofnetworks];
			is_video=new int[nrofnetworks];
			priority_index = new int[nrofnetworks];
			int index=0;
			int sizemenu = menuItems.size();
			// The last entry that gives "mintimebetweenads" sets it; 1 if none does, or if that
			// value fails to parse.
			mintimebetweenads=1;
			// Only entries with a priority get a slot; other entries can still carry settings such
			// as mintimebetweenads.
			for (int i = 0; i < sizemenu; i++) {
				if (menuItems.get(i).containsKey("mintimebetweenads")) {
					try {
						mintimebetweenads=Integer.parseInt(menuItems.get(i).get("mintimebetweenads"));

					}
					catch (Exception ex) {
						mintimebetweenads=1;
						Log.d("Test List: ", "mintimebetweenads exception: " + ex.getMessage());

					} catch (Error err) {
						mintimebetweenads=1;

					}	
				}
				if (menuItems.get(i).containsKey("priority")) {
					// A priority that isn't a number, or a missing network key, throws here
					// outside the per-network try, reaching the outer catch, setting init_failed
					// and leaving later entries unloaded.
					int priorityindex=Integer.parseInt(menuItems.get(i).get("priority"));
					String netw=menuItems.get(i).get("network").toString();
					Log.d("Test List: ", "priority: " + netw + ": "+ priorityindex+", index:"+index);
					String classname;
					try {
						// Loads the AsyncTask class before any wrapper; any failure is ignored.
						Class.forName("android.os.AsyncTask");
					}
					catch (Throwable ex){

					}
					try {
						// Each known network then gets its own Init arguments from the entry and
						// this object as listener.
						classname=getClass().getPackage().getName()+".AC"+netw;
						classes[index]=Class.forName(classname);
						// If anything below throws, index is not advanced, so the next network
						// overwrites this partly filled slot.
						class_objects[index]=(classes[index]).newInstance();
						is_video[index]=0;
						priority_index[index]=priorityindex;
						if (netw.equals("Chartboost")) {
							Class[] initarguments=new Class[3];
							initarguments[0]=String.class;
							initarguments[1]= String.class;
							initarguments[2]= Activity.class;
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("appid").toString(),menuItems.get(i).get("signature").toString(),activity);

							Method mLaunch0 = (classes[index]).getDeclaredMethod("onStart");
							mLaunch0.invoke(class_objects[index]);
							Class[] arguments = new Class[1]; 
							arguments[0]= ACChartboost.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);
						} else if (netw.equals("Heyzap")) {
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", Activity.class);
							mLaunch.invoke(class_objects[index], activity);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACHeyzap.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index], this);
						} else if (netw.equals("Admob")) {
							Class[] initarguments=new Class[4];
							initarguments[0]=String.class;
							initarguments[1]= Activity.class;
							initarguments[2]= String.class;
							initarguments[3]= String.class;
							// bannerunitid is optional and passed as null when absent; adunitid is
							// required, since toString on a missing value throws and drops this
							// network.
							String banner=null;
							if (menuItems.get(i).get("bannerunitid")!=null) {
								banner=menuItems.get(i).get("bannerunitid").toString();
							}
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("adunitid").toString(),activity,packname,banner);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACAdmob.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index], this);
						} else if (netw.equals("Adcolony")) {
							Class[] initarguments=new Class[3];
							initarguments[0]=String.class;
							initarguments[1]= String.class;
							initarguments[2]= Activity.class;
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("appid").toString(),menuItems.get(i).get("zoneid").toString(),activity);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACAdcolony.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);

							// Adcolony and Unityads are the two wrappers given a video-end
							// listener, which drives onVideoEnd in reward mode.
							arguments = new Class[1]; 
							arguments[0]= ACAdcolony.videoEndListener.class;

							Method mLaunch2 = (classes[index]).getDeclaredMethod("setvideoEndListener", arguments);
							mLaunch2.invoke(class_objects[index],this);
						} else if (netw.equals("Mopub")) {
							Class[] initarguments=new Class[3];
							initarguments[0]=String.class;
							initarguments[1]= Activity.class;
							initarguments[2]= String.class;
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("phoneinterstitialid").toString(),activity,menuItems.get(i).get("bannerid").toString());

							Class[] arguments = new Class[1]; 
							arguments[0]= ACMopub.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);
						} else if (netw.equals("Facebookaudience")) {
							Class[] initarguments=new Class[3];
							initarguments[0]=String.class;
							initarguments[1]= Activity.class;
							initarguments[2]= String.class;
							// banner_id is optional like Admob's banner; placement_id is required.
							String banner=null;
							if (menuItems.get(i).get("banner_id")!=null) {
								banner=menuItems.get(i).get("banner_id").toString();
							}
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("placement_id").toString(),activity,banner);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACFacebookaudience.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);
						} else if (netw.equals("Unityads")) {
							Class[] initarguments=new Class[3];
							initarguments[0]=String.class;
							initarguments[1]= String.class;
							initarguments[2]= Activity.class;
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);

							mLaunch.invoke(class_objects[index], menuItems.get(i).get("gameid").toString(),menuItems.get(i).get("zoneid").toString(),activity);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACUnityads.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);

							arguments = new Class[1]; 
							arguments[0]= ACUnityads.videoEndListener.class;

							Method mLaunch2 = (classes[index]).getDeclaredMethod("setvideoEndListener", arguments);
							mLaunch2.invoke(class_objects[index],this);
						} else if (netw.equals("Appnext")) {
							Class[] initarguments=new Class[2];
							initarguments[0]=String.class;
							initarguments[1]= Activity.class;
							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("placementid").toString(),activity);

							Class[] arguments = new Class[1]; 
							arguments[0]= ACAppnext.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);
						} else if (netw.equals("Amazonads")) {
							Class[] initarguments=new Class[2];
							initarguments[0]=String.class;
							initarguments[1]= Activity.class;


							Method mLaunch = (classes[index]).getDeclaredMethod("Init", initarguments);
							mLaunch.invoke(class_objects[index], menuItems.get(i).get("appkey").toString(),activity);


							Class[] arguments = new Class[1]; 
							arguments[0]= ACAmazonads.closeAdListener.class;

							Method mLaunch1 = (classes[index]).getDeclaredMethod("setListener", arguments);
							mLaunch1.invoke(class_objects[index],this);
						} else {
							Log.d("Test List: ", "No valid class found");
							// An unknown network name goes to the same catch as a failed setup, so
							// it gets no slot.
							throw new Exception("No valid class found");

						}


						// Runs only after setup succeeded, so the maps hold successful slots only;
						// two networks at one priority put two indexes in one list, which
						// ShowAdTask treats as a shared tier.
						if (priority_counter.get(priorityindex)!=null) {
							priority_counter.put(priorityindex,priority_counter.get(priorityindex)+1);
						}else{
							priority_counter.put(priorityindex,1);
						}
						if (priority_indexes.get(priorityindex)!=null) {
							priority_indexes.get(priorityindex).add(index);
						}else{
							List<Integer> arr=new ArrayList<Integer>();
							arr.add(index);
							priority_indexes.put(priorityindex,arr);
						}
						index_disabled.put(index,0);
						// Both flags start at 0, meaning enabled; ShowAdTask resets them on every
						// pass.
						priority_disabled.put(priorityindex,0);

						index++;


					}
					catch (Exception | Error ex) {
						Log.d("Test List: ", "exception: " ,ex);

					
					}
				}
			}
			Log.d("Test List: ", "priority_indexes " + priority_indexes.toString());
			// Only the networks that set up keep a slot.
			classes=Arrays.copyOf(classes,index);


		} catch (Exception ex2) {
			// Any failure outside the per-network try marks initialisation failed and removes the
			// progress dialog at once.
			Log.d("Test List: ", "exception last: " ,ex2);
			init_failed=true;
			try {

				dialog.dismiss();
			} catch (Exception exx) {
				
			
			} catch (Error err) {
				
			
			}
		} catch (Error err) {
			
		
		}
	}
	/**
	 * A more-apps request skips the minimum-gap check and the start-up waits; the flag is cleared
	 * only when an ad is shown.
	 */
	public void showInterstitialMoreApps() {
		moreapps=true;
		showInterstitial(false);
	}
	public void showInterstitial(boolean onclose) {
		// onclose can only turn exitonclose on, never off.
		if (!exitonclose) {
			exitonclose=onclose;
		}	
		Log.d("Test List: ", "exitonclose showInterstitial: " + exitonclose);
		if (!init_failed) {
		try {
			double elapsed=0.0;
			if (lastadtime!=0) {
			elapsed=(System.currentTimeMillis()-lastadtime)/1000.0;
			Log.d("Test List: ", "elapsedSeconds: " + elapsed);
			}
			// lastadtime of 0 means no ad has been recorded yet, and the first request is never
			// held back; nor is a more-apps request.
			if ((lastadtime==0) || (elapsed>mintimebetweenads) || (moreapps)) {
				Log.d("Test List: ", "mintimebetweenads " + mintimebetweenads);
				Log.d("Test List: ", "is_ad_showing: " + is_ad_showing);
				// While an ad is marked as showing, no task starts; the flag is cleared and
				// lastadtime reset to now, so the gap counts again from this call.
				if (!is_ad_showing) {
				new ShowAdTask().execute("");
				} else {
					is_ad_showing=false;
					lastadtime=System.currentTimeMillis();
					Log.d("Test List: ", "is_ad_showing set to false");
				}
			} else if (!is_ad_showing) {
				// A request held back here ends, so reward mode does not pass to the next one; a
				// showing video keeps it until its close.
				rewardmode=false;
			}
		} 
		catch (Exception ex) {
			
		
		} catch (Error err) {
			
		
		}
		}
	}
	/**
	 * Banners go to slot 0 only; with no slot or no such method the failure is just logged.
	 */
	public void showBanner() {
		try {

			Method mLaunch1 = (classes[0]).getDeclaredMethod("showBanner");
			mLaunch1.invoke(class_objects[0]);
			
		}
		catch (Exception ex) {
			Log.d("Test List: ", "showBanner exception: " + ex.getMessage());

			
		} catch (Error err) {

		
		}

	}
	/**
	 * Reward mode without a new Unity target: _caller_object and _caller_method keep their
	 * previous values.
	 */
	public void showVideo() {
		rewardmode=true;
		showInterstitial(false);
	}
	String _caller_object;
	String _caller_method;
	/**
	 * Saves where onVideoEnd sends its message; in reward mode only the Unityads and Adcolony
	 * slots are tried.
	 */
	public void showRewardVideo(String object, String method) {
		_caller_object=object;
		_caller_method=method;
		rewardmode=true;
		showInterstitial(false);
	}
	/**
	 * Pushes lastadtime 4 seconds ahead, so the next ad needs mintimebetweenads plus 4 seconds
	 * from now; onAdClose keeps this later value through its max.
	 */
	public void setLastAdTime() {
		lastadtime=System.currentTimeMillis()+4000;
	}

	public void hideBanner() {
		try {

			// Mirrors showBanner on slot 0.
			Method mLaunch1 = (classes[0]).getDeclaredMethod("hideBanner");
			mLaunch1.invoke(class_objects[0]);
			
		}
		catch (Exception ex) {
			Log.d("Test List: ", "hideBanner exception: " + ex.getMessage());

			
		
		} catch (Error err) {
			
		
		}
	}
	/**
	 * Scans the networks in priority order and shows the first ready ad. doInBackground returns
	 * from inside the scan, or when a network call fails; otherwise it scans again at once.
	 */
	private class ShowAdTask extends AsyncTask<String, Void, String> {
		/**
		 * adloadtime is fixed when the task is made and times every start-up wait and the
		 * 15-second cutoff; isAvailable holds the last wrapper's answer and picks the result
		 * string.
		 */
		Class[] noparams = new Class[]{};
		boolean isAvailable=false;
		final long adloadtime=System.currentTimeMillis();
		@Override
		protected String doInBackground(String... params) {
			mainloop:
			while(true){
				try {
					// Runs on every pass of the loop while exitonclose is set; only the first makes the dialog.
					if (exitonclose) {
				
						try {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Made once, however many passes the scan takes.
									if (exitdialog!=null) {
										return;
									}

									// Touching anywhere or pressing back dismisses it and finishes
									// the activity; its layout is the app resource named
									// exitdialog.
									exitdialog = new Dialog(activity) {

										@Override
										public boolean onTouchEvent(MotionEvent event) {
											exitdialog.dismiss();
											activity.finish();
											return true;
										}
										   @Override
										    public void onBackPressed() {
											   exitdialog.dismiss();
												activity.finish();
										    }
									};

									exitdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									exitdialog.show();
									
									exitdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
									int resID=activity.getApplicationContext().getResources().getIdentifier("exitdialog", "layout", activity.getApplicationContext().getPackageName());
									Log.d("Test List: ", "exitresID: "+ resID);
									exitdialog.setContentView(resID);
								}
							});
						} catch (Exception ex) {
							
						
						} catch (Error err) {
							
						
						}

					}
					// Each pass first disables every priority holding more than one network, with
					// all its slots; below, the first slot reached in such a tier re-enables one
					// at random, so one network per shared tier is enabled each pass.
					Iterator<Map.Entry<Integer, List<Integer>>> entries = priority_indexes.entrySet().iterator();
					while (entries.hasNext()) {
						Map.Entry<Integer, List<Integer>> thisEntry = entries.next();
						Integer key = thisEntry.getKey();
						List<Integer> value = thisEntry.getValue();
						if (value.size()>1) {
							priority_disabled.put(key,1);
							for (int j=0;j<value.size();j++){
								index_disabled.put(value.get(j),1);
							}
						}
					}

					// Index order is priority order, since the config was sorted before loading
					// and failed networks left no gaps.
					int nets=classes.length;
					for (int i=0;i<nets;i++){
						if (priority_disabled.get(priority_index[i]).equals(1)) {
							List<Integer> networksprio=priority_indexes.get(priority_index[i]);
							boolean alldisabled=true;
							for (int j=0;j<networksprio.size();j++){
								if (!index_disabled.get(networksprio.get(j)).equals(1)) {
									alldisabled=false;
								}
							}
							if (alldisabled) {
								// With three networks at one priority, each pass picks one of
								// their three slots with equal chance.
								Random rand = new Random();
								Integer randeval=networksprio.get(rand.nextInt(networksprio.size()));
								
								Log.d("Test List: ", "randomeValue: " + randeval);
								index_disabled.put(randeval,0);
							}
						}
						
						if (!index_disabled.get(i).equals(1)) {
							// Availability is asked before the filters below, even of networks
							// they then pass over.
							isAvailable = (Boolean) classes[i].getDeclaredMethod("isAvailable", noparams).invoke(class_objects[i]);
							double elapsedSeconds = (System.currentTimeMillis() - adloadtime) / 1000.0;
							// In reward mode only the Unityads and Adcolony wrappers qualify;
							// other slots are skipped without a wait.
							if (!(rewardmode) || classes[i].getCanonicalName().equals(getClass().getPackage().getName()+".ACUnityads") || classes[i].getCanonicalName().equals(getClass().getPackage().getName()+".ACAdcolony")){	
								Log.d("Test List: ", "moreapps: " + moreapps);
								// Start-up gate timed from task creation: reward and more-apps
								// requests pass at once, as do priorities of 2 or less; others
								// wait 10 s on first start, else 3.75 s unless an exit is pending.
								// E.g. 2 s in, after first start, a priority-3 network sleeps 300
								// ms and the scan restarts from slot 0.
								if ((rewardmode || moreapps) || ((isfirsttart && (elapsedSeconds>=10)) || ((!isfirsttart) && ((elapsedSeconds>=3.75) || (exitonclose))) || (priority_index[i]<=2))) {
									// Past 15 seconds the task gives up without showing, ending
									// first-start and reward mode and removing the progress
									// dialog.
									if (elapsedSeconds>15) {
										isfirsttart=false;
										rewardmode=false;
										try {
											dialog.dismiss();
										} catch (Exception ex) {
											
										
										} catch (Error err) {
											
										
										}
										return (isAvailable ? "firstad_ok" : "firstad_not_ok");
									}
									// Uses >= where showInterstitial used >, on a later clock; if
									// the gap is still too short the task ends without an ad.
									if (((((System.currentTimeMillis() - lastadtime) / 1000.0) >= mintimebetweenads) || (moreapps)) )  {

										Log.d("Test List: ", "PR " + priority_index[i] + " ( " + classes[i].getCanonicalName() + " )  isAvailable: " + isAvailable);
								        Log.d("Test List: ", "Time: " +  elapsedSeconds);
										if (isAvailable) {
											if (classes[i].getCanonicalName().equals(getClass().getPackage().getName()+".ACFacebookaudience")) {
									        	 double fb_elapsedSeconds = (System.currentTimeMillis() - ACFacebookaudience.fb_ad_loadtime) / 1000.0;
									        	 Log.d("Test List: ", "fb_elapsedSeconds: " +  fb_elapsedSeconds);
												 // A Facebook ad loaded 1740 seconds or more ago, by
												 // the load time the wrapper keeps in a static field,
												 // is re-cached and skipped on this pass.
												 if (fb_elapsedSeconds >= 1740) {
														Method mLaunch = (classes[i]).getDeclaredMethod("cacheInterstitial", noparams);
													    mLaunch.invoke(class_objects[i]);
													    continue;
												 }
													
										    }

											// extrawaittime is zeroed first, so lastadtime below
											// becomes the show time.
											extrawaittime=0;
											is_ad_showing=true;
											if (rewardmode) {
												Method mLaunch = (classes[i]).getDeclaredMethod("showRewarded",noparams);
											    mLaunch.invoke(class_objects[i]);
											} else {
												Method mLaunch = (classes[i]).getDeclaredMethod("showInterstitial",noparams);
											    mLaunch.invoke(class_objects[i]);
											}
											// The progress dialog is dismissed 2 seconds after the
											// show, on the UI thread.
											activity.runOnUiThread(new Runnable() {
										        public void run() {
										            android.os.Handler handler = new android.os.Handler();
										            handler.postDelayed(new Runnable() {
										                public void run() {
										                	try {
										                	
															dialog.dismiss();
										                	} catch (Exception ex) {
																
															
															} catch (Error err) {
																
															
															}
										                }
										            }, 2000);	
										        }
										    });
											moreapps=false;
										    lastadtime=System.currentTimeMillis()+extrawaittime;
										    Log.d("Test List: ", "Ad loaded in seconds: " +  elapsedSeconds);
										    isfirsttart=false;
										    
									        return (isAvailable ? "firstad_ok" : "firstad_not_ok");
										} else{
											// A network that isn't ready is asked to cache for a
											// later pass, Facebook excepted, and the scan moves to
											// the next slot.
											if (!classes[i].getCanonicalName().equals(getClass().getPackage().getName()+".ACFacebookaudience")) {
											Method mLaunch = (classes[i]).getDeclaredMethod("cacheInterstitial", noparams);
										    mLaunch.invoke(class_objects[i]);
										    Log.d("Test List: ", "cacheInterstitial");
											}
										}
									} else {
										return (isAvailable ? "firstad_ok" : "firstad_not_ok");
									}
								} else {
									// too early for a lower priority network: wait, then scan again from the top
									Thread.sleep(300);
									continue mainloop;
								}
							}
						}
					}
				} catch (Exception ex) {
					// Any exception, such as a failed reflective call or a slot with no flag, ends
					// this attempt with no ad.
					ex.printStackTrace();
					Log.d("Test List: ", "Exception: " +  ex.getMessage());
					return "firstad_not_ok";
				}catch(Error err){
					// Clears the thread's interrupt flag; this attempt then ends.
					Thread.interrupted(); 
					return "firstad_not_ok";
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
