/*
 * Wraps one Google API client for an activity so the SDK can sign a user in with Google+ and send
 * Play Games achievement unlocks and increments, leaderboard scores and the matching Games
 * screens. Each public action first checks for a connected client; if there is none,
 * createGoogleApiClientObject reads the server-side googleApiMap and the SDK's meta-data games app
 * id, builds a Plus-only or Plus-and-Games client, and stores the requested action in the obj*
 * fields. When the connection completes, onConnected either runs the sign-in flow chosen by
 * objApiName or calls executePlayGamesAction, which reads those same fields. Connection failures
 * that have a resolution start a screen with RC_SIGN_IN, and its outcome is handled by
 * onActivityResultFunction. Main-looper handlers poll every 500 ms as a second route that re-runs
 * a pending action once the client is connected.
 */
package com.gardetor.android.ui.sdk.pgmp2sdk.snsApi.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.AppDataUtils;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.android.ui.sdk.pgmp2sdk.PgmpApiResultVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.AppInfoVO;
import com.gardetor.android.ui.sdk.pgmp2sdk.model.LoginVO;

import fororojar.util.DataMap;
import fororojar.util.SimpleJSONUtils;
import fororojar.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import sdk.android.util.SharedPreferencesUtils;

/**
 * The object registers itself as both connection listeners on each client it builds, so
 * onConnected, onConnectionFailed and onConnectionSuspended act on the shared fields for whichever
 * request built the client last.
 */
@SuppressLint("HandlerLeak")
public class GoogleServiceObj implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Holds the last connection failure that had a resolution, saved by onConnectionFailed and
	 * consumed by resolveSignInError; it stays null until such a failure arrives.
	 */
	private ConnectionResult mConnectionResult = null;
	/**
	 * Set true on connect and on RESULT_OK, set false by every sign-out path, by result 603, by a
	 * failed resolution send and by an exception in executePlayGamesAction; in this class it is
	 * read only by a debug log.
	 */
	private boolean signedInUser = false;
	/**
	 * Filled by getProfileInformation; its id keys the local unlock counter and is sent with every
	 * server log, and the unlock, increment and score paths do nothing while it is null.
	 */
	private Person googleCurrentPerson = null; 
	private String googleEmail = null;	
	
    /**
     * onActivityResultFunction switches on RC_UNUSED, used for the achievements and leaderboard
     * screens, and on RC_SIGN_IN, used for connection resolution; RC_RESOLVE is not matched there.
     */
    public final int RC_RESOLVE 	 								 = 5000;
    public final int RC_UNUSED      								 = 5001;
    public final int RC_SIGN_IN     								 = 9001;

    // For GooglePlayGames Enumeration.
    public final int GOOGLE_PLUS_SIGN_IN								 = 38001;
    
    /**
     * These five type values pick the branch in executePlayGamesAction and the feature flag
     * checked in createGoogleApiClientObject: the three achievement types against
     * use_achievements, the two leaderboard types against use_leaderboards.
     */
    public final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK				 = 38051;
    public final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT			 = 38052;
    public final int GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW				 = 38059;
    
    public final int GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE		 = 38061;
    public final int GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW				 = 38069;
    
    // For JAVA or JSP. 
    public final String GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_UNLOCK		= "unlock";
    /**
     * These method names go as the first argument of the server log calls in
     * executePlayGamesAction, one per action kind.
     */
    public final String GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_INCREMENT 	= "increment";
    public final String GOOGLE_PLAY_GAMES_LEADER_BOARDS_METHOD_SUBMIT_SCORE = "submitscore";
    
    /**
     * Every public action and callback does nothing unless both are non-null; curAct builds
     * clients, starts result screens and is finished by the callbacks, while curCtx shows toasts
     * and reads and writes preferences.
     */
    private Activity curAct = null;
    private Context curCtx = null;
    
    /**
     * objApiName selects the sign-in flow in onConnected and onConnectionFailed ("logout.jsp",
     * "google_login.jsp", "upgrade_guest_to_google.jsp") and is null for Play Games requests;
     * objPlayGamesType decides whether onConnected signs in or runs a Play Games action.
     */
    private String objApiName = null;
    private int objPlayGamesType = 0;
    
    /**
     * These fields are a snapshot of the latest request, overwritten by each create call and by
     * each connected action, so a newer request replaces one still waiting for its connection.
     */
    private List<String> objAchievementsIDArr = null;
    private List<Integer> objAchievementsNumStepsArr = null;
    private String objLeaderBoardsID = null;
    private long objLeaderBoardsScore = 0;

    /**
     * Each action kind has its own main-looper polling handler and counter; a poll re-calls the
     * public method once the client is connected, and otherwise reschedules itself. Polling stops
     * when the counter passes 600000: 600001 polls at 500 ms is about 300,000 seconds, roughly 83
     * hours.
     */
    private Handler mHandlerAchievementsUnlock = null;
    private int mHandlerAchievementsUnlockCount = 0;
    private Handler mHandlerAchievementsIncrement = null;
    private int mHandlerAchievementsIncrementCount = 0;
    private Handler mHandlerLeaderBoardsSubmitScore = null;
    private int mHandlerLeaderBoardsSubmitScoreCount = 0;
    private final int mHandlerDelayMillis = 500;

	/**
	 * No client is built here; a new*ApiClient method or one of the public actions must run before
	 * anything can connect.
	 */
	public GoogleServiceObj(Activity curAct, Context curCtx) {
		this.curAct = curAct;
		this.curCtx = curCtx;
	}
	
	
	// ===[ GET FUNCTION START ]====================================================================================
	public GoogleApiClient getmGoogleApiClient() {
		// Null before the first create call builds a client, after a create call that found no
		// googleApiMap, and after an exception in executePlayGamesAction.
		return mGoogleApiClient;
	}
	
	public Person getGoogleCurrentPerson() {
		// Null until getProfileInformation runs on a connected client, and set back to null by
		// every sign-out path.
		return googleCurrentPerson;
	}

	public String getGoogleEmail() {
		return googleEmail;
	}

	// ===[ GET FUNCTION END ]======================================================================================
	
	
	
	// ===[ CREATE GOOGLEPLUSSIGNIN API CLIENT FUNCTION ]===========================================================

	public int newPGMPGoogleSignInApiClient(String apiName) {
		// Marks the request as GOOGLE_PLUS_SIGN_IN so onConnected runs the flow named by apiName;
		// because 38001 matches none of the five Play Games types, the result can only be 1, 2,
		// 100 or 999.
		return createGoogleApiClientObject(apiName, GOOGLE_PLUS_SIGN_IN, null, null, null, 0);
	}
	
	
	
	// ===[ CREATE GOOGLE PLAY GAMES API CLIENT FUNCTION ]==========================================================

	public int newGooglePlayGamesAchievementsApiClient(int playGamesType, List<String> achievementsIDArr, List<Integer> achievementsNumStepsArr) {
		// Achievement requests carry no leaderboard id and a zero score; steps are null for unlock
		// and view.
		return createGoogleApiClientObject(null, playGamesType, achievementsIDArr, achievementsNumStepsArr, null, 0);
	}

	public int newGooglePlayGamesLeaderBoardsApiClient(int playGamesType, String leaderBoardsID, long leaderBoardsScore) {
		// Leaderboard requests carry no achievement lists; the view request passes a zero score.
		return createGoogleApiClientObject(null, playGamesType, null, null, leaderBoardsID, leaderBoardsScore);
	}
	
	
	
	// ===[ PRIVATE CREATE GOOGLE API CLIENT FUNCTION ]=============================================================
	
	private int createGoogleApiClientObject(String apiName, int playGamesType, List<String> objAchievementsIDArr, List<Integer> objAchievementsNumStepsArr, String objLeaderBoardsID, long objLeaderBoardsScore) {
		// The request is stored before any check, so even when a refusal code is returned or an
		// exception is caught, the obj* fields hold this new request.
		objApiName = apiName;
		objPlayGamesType = playGamesType;
		
		this.objAchievementsIDArr = objAchievementsIDArr;
		this.objAchievementsNumStepsArr = objAchievementsNumStepsArr;
		
		this.objLeaderBoardsID = objLeaderBoardsID;
		this.objLeaderBoardsScore = objLeaderBoardsScore;

		// Besides the codes named below: 1 means a Plus-only client was built, 2 a Plus-and-Games
		// client, 200 achievements are switched off and 300 leaderboards are switched off.
		int swCreateGoogleAPI = 999;
		// 100 : googleApiID가 서로 다름, 999 : 토큰창 구글api정보가 없을때

		try {
			// If fetching the map throws, the catch below returns the default 999 and leaves
			// mGoogleApiClient as it was.
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			
			// An empty map is treated like a missing one: the client is set to null and 999 is
			// returned.
			if (googleApiMap != null && googleApiMap.size() > 0) {
				if (Pgmp2Sdk.getInstance().isDebug())
					Log.d("PGMP2SDK", "GoogleServiceObj. use_app_login : " + googleApiMap.getInt("use_app_login"));
		
				// 파워게임서버에서 Google 로그인을 사용할때..
				if (googleApiMap.getInt("use_app_login") == 1) {
					if (Pgmp2Sdk.getInstance().isDebug())
						Log.d("PGMP2SDK", "GoogleServiceObj. use_play_games : " + googleApiMap.getInt("use_play_games") + ", meta google id : " + Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() + ", pgp google id : " + googleApiMap.getString("games_app_id"));

					// 파워게임서버에서 Google Games 추가사용 및 meta data에 google id가 기재되어 있을때만 동작..
					if (googleApiMap.getInt("use_play_games") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty()) {
						// The code is set to 2 before the id check, so when check_games_app_id is
						// not 1 it stays 2 whatever the feature flags say; for example
						// use_play_games 1, check_games_app_id 0, use_achievements 0 and an unlock
						// request still build a Games client.
						swCreateGoogleAPI = 2;
						
						//google app id가 서로 일치 하는지 체크..
						if (googleApiMap.getInt("check_games_app_id") == 1) {
							// With matching ids, only a Play Games type whose feature flag is not
							// 1 is refused; a sign-in request matches none of the branches and
							// keeps 2.
							if (Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().equals(googleApiMap.getString("games_app_id"))) {
								if (playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK && googleApiMap.getInt("use_achievements") != 1) {
									swCreateGoogleAPI = 200;
									if (Pgmp2Sdk.getInstance().isDebug())
										Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK : " + swCreateGoogleAPI);
								} else if (playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT && googleApiMap.getInt("use_achievements") != 1) {
									swCreateGoogleAPI = 200;
									if (Pgmp2Sdk.getInstance().isDebug())
										Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT : " + swCreateGoogleAPI);
								} else if (playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW && googleApiMap.getInt("use_achievements") != 1) {
									swCreateGoogleAPI = 200;
									if (Pgmp2Sdk.getInstance().isDebug())
										Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW : " + swCreateGoogleAPI);
								} else if (playGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE && googleApiMap.getInt("use_leaderboards") != 1) {
									swCreateGoogleAPI = 300;
									if (Pgmp2Sdk.getInstance().isDebug())
										Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE : " + swCreateGoogleAPI);
								} else if (playGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW && googleApiMap.getInt("use_leaderboards") != 1) {
									swCreateGoogleAPI = 300;
									if (Pgmp2Sdk.getInstance().isDebug())
										Log.d("PGMP2SDK", "GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW : " + swCreateGoogleAPI);
								}
							} else {
								swCreateGoogleAPI 	 = 100;
								if (Pgmp2Sdk.getInstance().isDebug())
									Log.d("PGMP2SDK", "mata id don't equal pgp_id : " + swCreateGoogleAPI);
							}
						}
					} else {
						// Play Games is off or the meta-data id is empty, so a Plus-only client is
						// offered: any achievement type becomes 200 and any leaderboard type 300,
						// leaving 1 only for sign-in.
						swCreateGoogleAPI = 1;

						if (playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK || playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT || playGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
							swCreateGoogleAPI = 200;
							if (Pgmp2Sdk.getInstance().isDebug())
								Log.d("PGMP2SDK", "Google Plus SignIn(GOOGLE_PLAY_GAMES_ACHIEVEMENTS) : " + swCreateGoogleAPI);
						} else if (playGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE || playGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
							swCreateGoogleAPI = 300;
							if (Pgmp2Sdk.getInstance().isDebug())
								Log.d("PGMP2SDK", "Google Plus SignIn(GOOGLE_PLAY_GAMES_LEADER_BOARDS) : " + swCreateGoogleAPI);
						}
					}
				} else {
					// 사용하지 않을때
					swCreateGoogleAPI = 999;
					
					if (Pgmp2Sdk.getInstance().isDebug())
						Log.d("PGMP2SDK", "use_app_login 사용하지 않음. swCreateGoogleAPI : " + swCreateGoogleAPI);
				}
				
				// Only codes 1 and 2 build a client; 100, 200, 300 and 999 from the branches above
				// leave mGoogleApiClient holding whatever an earlier call built, since only the
				// no-map branch clears it.
				switch (swCreateGoogleAPI) {
					case 1 :
						mGoogleApiClient = new GoogleApiClient.Builder(curAct)
												.addConnectionCallbacks(this)
												.addOnConnectionFailedListener(this)
												.addApi(Plus.API, Plus.PlusOptions.builder().build())
												.addScope(Plus.SCOPE_PLUS_LOGIN)
												.build();
						break;
					case 2 :
						// setViewForPopups hands the Games API the activity's content view to
						// anchor its popups.
						mGoogleApiClient = new GoogleApiClient.Builder(curAct)
												.addConnectionCallbacks(this)
												.addOnConnectionFailedListener(this)
												.addApi(Plus.API, Plus.PlusOptions.builder().build())
												.addScope(Plus.SCOPE_PLUS_LOGIN)
												.addApi(Games.API).addScope(Games.SCOPE_GAMES)
												.setViewForPopups(curAct.findViewById(android.R.id.content))
												.build();
						break;
				}
			} else {
				swCreateGoogleAPI = 999;
				mGoogleApiClient = null;
			
				if (Pgmp2Sdk.getInstance().isDebug())
					Log.d("PGMP2SDK", "googleApiMap 정보가 없음. swCreateGoogleAPI : " + swCreateGoogleAPI);
			}

			if (Pgmp2Sdk.getInstance().isDebug())
				Log.d("PGMP2SDK", "createGoogleApiClientObject. swCreateGoogleAPI : " + swCreateGoogleAPI);
			

		} catch (Exception e) {
			// After an exception the method returns whatever code it had reached, 999 if the map
			// fetch itself failed.
			e.printStackTrace();
		}
		
		return swCreateGoogleAPI;
	}
	
	
	
	// ===[ ACTIVITY RESULT FUNCTION ]==============================================================================
	
	public boolean onActivityResultFunction(int requestCode, int resultCode, Intent intent) {
		// Returns true unless a GOOGLE_PLUS_SIGN_IN request gets result 10002, or a
		// google_login.jsp sign-in is cancelled; both set it to false below.
		boolean onlyActivityResultFunction = true;
		
        if (Pgmp2Sdk.getInstance().isDebug())
        	Log.d("PGMP2SDK", "PGMP2SDK, onActivityResultFunction. requestCode("+requestCode+"),resultCode("+resultCode+")");

        // 603 : sign out finish
        if (resultCode == 603) {
        	try {
	    		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
					mGoogleApiClient.disconnect();
			} catch (Exception e) {
				;
			} finally {
				googleCurrentPerson = null;
				googleEmail = null;
				signedInUser = false;
			}
        	return onlyActivityResultFunction;
        }
		
    	// Only RC_UNUSED and RC_SIGN_IN are handled; any other request code, RC_RESOLVE included,
    	// returns true with no action.
    	switch (requestCode) {
        	case RC_UNUSED :
				try {
    				// The Games screens open only on a connected client, so any result from them
    				// cancels pending polls of all three kinds.
    				if (mHandlerAchievementsUnlock != null)
    					mHandlerAchievementsUnlock.removeMessages(0);
    				
    				if (mHandlerAchievementsIncrement != null)
    					mHandlerAchievementsIncrement.removeMessages(0);
    				
    				if (mHandlerLeaderBoardsSubmitScore != null)
    					mHandlerLeaderBoardsSubmitScore.removeMessages(0);
    				
            		 // Result 10001 from a Games screen leads to the Plus-only logout, which does
            		 // not call Games.signOut.
            		 if (resultCode == 10001)
            			 googlePlusLogout();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
				break;
				
        	case RC_SIGN_IN :
				try {
    				// A resolution result also cancels pending polls; on success the reconnect
    				// below leads to onConnected, which runs the stored request.
    				if (mHandlerAchievementsUnlock != null)
    					mHandlerAchievementsUnlock.removeMessages(0);
    				
    				if (mHandlerAchievementsIncrement != null)
    					mHandlerAchievementsIncrement.removeMessages(0);
    				
    				if (mHandlerLeaderBoardsSubmitScore != null)
    					mHandlerLeaderBoardsSubmitScore.removeMessages(0);
    				
    		        switch (resultCode) {
        		        case 10002 : 
                            // Only the two view types and sign-in show a toast here; unlock,
                            // increment and score requests are dropped silently and the method
                            // returns true.
                            if (objPlayGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
                                Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_another_account_unlock_message(), Toast.LENGTH_SHORT).show();
                                onlyActivityResultFunction = true;
                            } else if (objPlayGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
                                Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_another_account_leaderboards_message(), Toast.LENGTH_SHORT).show();
                                onlyActivityResultFunction = true;
                            } else if (objPlayGamesType == GOOGLE_PLUS_SIGN_IN) {
                                Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_another_account_logn_message(), Toast.LENGTH_SHORT).show();
                                onlyActivityResultFunction = false;
                            }

                            if (Pgmp2Sdk.getInstance().isDebug())
                            	Log.d("PGMP2SDK", "PGMP2SDK,RESULT_SIGN_IN_FAILED. RC_SIGN_IN(9001), RC_UNUSED(5001), signedInUser : " + signedInUser + ", objPlayGamesType : " + objPlayGamesType);
        		        	break;
        		        // For google_login.jsp the activity result 666 is set and the listener is
        		        // told that no login happened.
        		        case Activity.RESULT_CANCELED :
	    		        	// Cancellation matters only for a sign-in started as google_login.jsp;
	    		        	// any other cancelled request breaks out with true and no reconnect.
	    		        	if (objPlayGamesType == GOOGLE_PLUS_SIGN_IN) {
	    		        		if (objApiName != null) {
	    		        			if (objApiName.equals("google_login.jsp")) {
	    		                   		Intent myIntent = new Intent();

	    		        				curAct.setResult(666, myIntent);
	    		        				
	    		        				if (Pgmp2Sdk.getInstance().getEventListener() != null) {
	    			        				Pgmp2Sdk.getInstance().getEventListener().OnNoLoginCloseListener();
    	                            		if (Pgmp2Sdk.getInstance().isDebug())
    	                            			Log.d("PGMP2SDK", "PGMP2SDK, RESULT_CANCELED. CallBack OnNoLoginCloseListener.");
	    		        				}

	    		        				onlyActivityResultFunction = false;
	    		        			}
	    		        		}
	    		        	}
        		        	break;
			    		case Activity.RESULT_OK :
                            // RESULT_OK and every unmatched code, 10001 included, fall to the
                            // reconnect below.
                            signedInUser = true;
                            // falls through to connect
    		        	default :
        					// Make sure that apps don't crash when the user clicks twice on the sign-in button
        		        	if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
        		        		// We only process button clicks when GoogleApiClient is not transitioning
                        		// between connected and not connected.
        		        		mGoogleApiClient.connect();	
                            
    		        		break;
    		        }
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
				break;
    	}
    	
    	return onlyActivityResultFunction;
	}

	
	
	// ===[ PLAY GAMES ACTION FUNCTION ]============================================================================

	private boolean executePlayGamesAction() {
		// Expects a connected client, as onConnected and the connected branches of the public
		// methods provide. Returns true when the activity and context exist and nothing throws,
		// even if a guard below skipped the action; it returns false only after an exception,
		// which disconnects and drops the client so the caller's retry takes the create path.
		boolean sw = false;
		
		try {
			if (curAct != null && curCtx != null) {
				AppInfoVO appInfoVO = Pgmp2Sdk.getInstance().getAppInfoVO();
				DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
				
				// Profile data is fetched first because the unlock counter key, the null checks
				// and the server logs need the person id and email; if this fails, the fields keep
				// their previous values.
				getProfileInformation();
				
				if (objPlayGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK) {
					if (appInfoVO != null && googleApiMap != null && curCtx != null && googleCurrentPerson != null && objAchievementsIDArr != null && objAchievementsIDArr.size() > 0) {
						SharedPreferencesUtils sharedPreferencesUtils = SharedPreferencesUtils.getInstance();
						// The key combines the app number and the Google person id, so unlock
						// counts are kept per account per app.
						String sharedPreferencesName = "gpg_achievements_unlock_"+appInfoVO.getAppno()+"_"+googleCurrentPerson.getId();
						String saveJSONText = sharedPreferencesUtils.read(sharedPreferencesName, curCtx);
						JSONObject saveJSONObjData = null;
						
						// The stored text is an encrypted JSON map from achievement id to count; a
						// missing or empty entry starts a new map.
						if (saveJSONText != null && !saveJSONText.isEmpty())
							saveJSONObjData = AppDataUtils.decryptJson(saveJSONText);
						else
							saveJSONObjData = new JSONObject();
	
						for (int i = 0;i < objAchievementsIDArr.size();i++) {
							String achievementsID = objAchievementsIDArr.get(i);
							int achievementsNumSteps = 0;
							// An id never seen before counts as 1.
							int achievementsIDUnlockCount = (saveJSONObjData.get(achievementsID) == null ? 1 : Integer.parseInt(saveJSONObjData.get(achievementsID).toString()));

							if (Pgmp2Sdk.getInstance().isDebug())
								Log.d("PGMP2SDK", "UNLOCK=> achievementsID : " + achievementsID + ", pgmp_set : " + googleApiMap.getInt("achievements_max_unlock") + ", AppCount : " + achievementsIDUnlockCount);
							
							// 지정횟수 이후로는 구글+스토어에 trial 기록을 남기지 않는다..
							if (achievementsIDUnlockCount <= googleApiMap.getInt("achievements_max_unlock")) {
								achievementsIDUnlockCount++;
								saveJSONObjData.put(achievementsID, achievementsIDUnlockCount);
								
								// The bumped count is persisted before the unlock is sent; if the
								// write fails, neither the unlock nor the server log happens for
								// that id.
								if (sharedPreferencesUtils.write(sharedPreferencesName, AppDataUtils.encryptJson(saveJSONObjData), curCtx)) {
									// The result callback is empty, so the unlock outcome is not
									// checked and the server log below is sent right after the
									// request is queued.
									PendingResult<Achievements.UpdateAchievementResult> achievementPendingResult = Games.Achievements.unlockImmediate(mGoogleApiClient, achievementsID);
									achievementPendingResult.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {
										@Override
										public void onResult(Achievements.UpdateAchievementResult result) {
										}
									});

									Pgmp2Sdk.getInstance().googlePlayGameAchievementsLog(GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_UNLOCK, achievementsID, achievementsNumSteps, (googleCurrentPerson != null ? googleCurrentPerson.getId() : ""), googleEmail, null);
								}
							}
						}
					}
				} else if (objPlayGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT) {
					// Increments need no app info and keep no local cap, so every call increments
					// each id by its steps again.
					if (googleApiMap != null && curCtx != null && googleCurrentPerson != null && objAchievementsIDArr != null && objAchievementsIDArr.size() > 0 && objAchievementsNumStepsArr != null && objAchievementsNumStepsArr.size() > 0) {
						for (int i = 0;i < objAchievementsIDArr.size();i++) {
							String achievementsID = objAchievementsIDArr.get(i);
							// Steps are matched to ids by index; a shorter steps list or a null
							// entry gives 0 for that id.
							int achievementsNumSteps = (i < objAchievementsNumStepsArr.size() && objAchievementsNumStepsArr.get(i) != null ? objAchievementsNumStepsArr.get(i) : 0);

							if (Pgmp2Sdk.getInstance().isDebug())
								Log.d("PGMP2SDK", "INCREMENT=> objAchievementsID : " + achievementsID + ", objAchievementsNumSteps : " + achievementsNumSteps);
	
							Games.Achievements.increment(mGoogleApiClient, achievementsID, achievementsNumSteps);
							
							Pgmp2Sdk.getInstance().googlePlayGameAchievementsLog(GOOGLE_PLAY_GAMES_ACHIEVEMENTS_METHOD_INCREMENT, achievementsID, achievementsNumSteps, (googleCurrentPerson != null ? googleCurrentPerson.getId() : ""), googleEmail, null);
						}
					}
				} else if (objPlayGamesType == GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW) {
					// The screen's result returns under RC_UNUSED, where pending polls are
					// cancelled.
					curAct.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
				} else if (objPlayGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE) {
					if (googleApiMap != null && curCtx != null && googleCurrentPerson != null && objLeaderBoardsID != null && !objLeaderBoardsID.isEmpty()) {
						if (Pgmp2Sdk.getInstance().isDebug())
							Log.d("PGMP2SDK", "LEADER_BOARDS=> leaderBoardsID : " + objLeaderBoardsID + ", leaderBoardsScore : " + objLeaderBoardsScore);
	
						// The score is submitted without waiting for a result, and the server log
						// follows at once.
						Games.Leaderboards.submitScore(mGoogleApiClient, objLeaderBoardsID, objLeaderBoardsScore);
						
						Pgmp2Sdk.getInstance().googlePlayGameLeaderBoardsLog(GOOGLE_PLAY_GAMES_LEADER_BOARDS_METHOD_SUBMIT_SCORE, objLeaderBoardsID, objLeaderBoardsScore, (googleCurrentPerson != null ? googleCurrentPerson.getId() : ""), googleEmail, null);
					}
				} else if (objPlayGamesType == GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW) {
					// Without a leaderboard id no screen opens, yet the method still returns true.
					if (objLeaderBoardsID != null && !objLeaderBoardsID.isEmpty())
						curAct.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, objLeaderBoardsID), RC_UNUSED);
				}

				sw = true;
			}
		} catch (Exception e) {
			// Any exception drops the client entirely so the next attempt builds a fresh one.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
				mGoogleApiClient.disconnect();
			
			mGoogleApiClient = null;
    		signedInUser = false;
    		sw = false;
		}
		
		return sw;
	}
	
	
	
	// ===[ GOOGLE ACTION START ]====================================================================================

	private void resolveSignInError() {
		try {
			// If no failure has been recorded, mConnectionResult is null and the exception is
			// caught and printed, so nothing opens.
			if (mConnectionResult.hasResolution()) {
				try {
					// The resolution screen's outcome arrives in onActivityResultFunction under
					// RC_SIGN_IN.
					mConnectionResult.startResolutionForResult(curAct, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					// Try connecting again
					e.printStackTrace();
					
					// If the resolution cannot be started, the client simply reconnects, which may
					// fail again and return through onConnectionFailed.
					signedInUser = false;
					
					if (mGoogleApiClient != null)
						mGoogleApiClient.connect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getProfileInformation(){
		try {
			// Both calls need a client connected with the Plus API; an exception leaves the
			// earlier values in place.
			googleCurrentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			googleEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ===[ GOOGLE ACTION END ]======================================================================================
	
	

	// ===[ PUBLIC GOOGLE LOGIN START ]==============================================================================
	
	// 블럭 수정 금지.
	public void signIn() {
        // Sign-in here only resolves a recorded connection failure; it neither builds nor connects
        // a client.
        googlePlusLogin();
	}
	
	
	// 블럭 수정 금지.
	public void logout() {
		try {
			// The same play-games test used by createGoogleApiClientObject picks whether the Games
			// sign-out is added to the Plus sign-out.
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			
			if (googleApiMap != null && googleApiMap.getInt("use_play_games") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty()) {
				googlePlusAndPlayGameLogout();
			} else {
				googlePlusLogout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void googlePlusLogin() {			
		try {
            // A client that is mid-connection is left alone.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting())
            	resolveSignInError();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void googlePlusLogout() {
		// Nothing happens, and the signed-in state is kept, unless the client is connected.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			try {
				// 대기 중인 Play Games 요청 취소
				if (mHandlerAchievementsUnlock != null)
					mHandlerAchievementsUnlock.removeMessages(0);
				
				if (mHandlerAchievementsIncrement != null)
					mHandlerAchievementsIncrement.removeMessages(0);
				
				if (mHandlerLeaderBoardsSubmitScore != null)
					mHandlerLeaderBoardsSubmitScore.removeMessages(0);
				
				// Clearing the account may throw; the finally block still disconnects and clears
				// the profile and sign-in flag.
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			} catch (Exception e) {
				;
			} finally {
				mGoogleApiClient.disconnect();
				googleCurrentPerson = null;
				googleEmail = null;
				signedInUser = false;
			}
		}
	}

	private void googlePlusAndPlayGameLogout() {
		try {
            // Unlike the Plus-only logout, the finally block below disconnects and clears the
            // state even when the client was not connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            	// 대기 중인 Play Games 요청 취소
				if (mHandlerAchievementsUnlock != null)
					mHandlerAchievementsUnlock.removeMessages(0);
				
				if (mHandlerAchievementsIncrement != null)
					mHandlerAchievementsIncrement.removeMessages(0);
				
				if (mHandlerLeaderBoardsSubmitScore != null)
					mHandlerLeaderBoardsSubmitScore.removeMessages(0);
				
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            	// The Games sign-out follows the Plus account clear on the same connected client.
            	Games.signOut(mGoogleApiClient);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
			googleCurrentPerson = null;
			googleEmail = null;
			signedInUser = false;
		}
	}
	
	// ===[ PUBLIC GOOGLE LOGIN END ]================================================================================
	
	
	
    // ===[ PUBLIC ONLY GOOGLE LOGIN(UPGRADE, FORGOT PASSWORD) START ]===============================================
        
    public boolean isUseOnlyGoogleSignIn() {
    	// Defaults to true; it becomes false only when the map is present and non-empty and the
    	// logged-in user's idsort is 8, while an exception keeps true.
    	boolean sw 						= true;
    	
    	try {
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			
			if (googleApiMap != null && googleApiMap.size() > 0) {
				LoginVO loginVO = Pgmp2Sdk.getInstance().getLoginVO();
				
				if (loginVO == null)
					sw = true;
				else if (loginVO.getIdsort()!=8)
					sw = true;
				else
					sw = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return sw;
    }
        
    public void onlyGoogleSignIn() {
		try {
			if (curAct != null && curCtx != null) {
				if (isUseOnlyGoogleSignIn()) {
					// Built as a plain sign-in request with no api name, so onConnected runs none
					// of the jsp flows for it. A connected client of this object is let go first.
					if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
					int swCreateGoogleAPI 					= newPGMPGoogleSignInApiClient(null);

					// 100 : googleApiID가 서로 다름, 999 : 토큰창 구글api정보가 없을때
					switch (swCreateGoogleAPI) {
						// Only codes 1 and 2 connect; the other codes only show a toast, and 999
						// uses the leaderboard message.
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;
						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
						case 901 :
							break;
						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    // ===[ PUBLIC ONLY GOOGLE LOGIN(UPGRADE, FORGOT PASSWORD) END ]=================================================
        
        
	
	// ===[ PUBLIC GOOGLE PLAY GAMES UNLOCK FUNTION START ]==========================================================

	public boolean isUseGoogleAchievements() {
		// The check does not look at use_app_login, so this can be true while
		// createGoogleApiClientObject returns 999 for the same map.
		boolean sw = false;
		
		try {
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			
			// use_achievements : use_play_games 값에 함께 검사해야 함..
			if (googleApiMap != null && googleApiMap.getInt("use_play_games") == 1 && googleApiMap.getInt("use_achievements") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty())
				sw = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sw;
	}
	
	
    public void googleAchievementsUnlockByArray(String[] achievementsIDs) {
		try {
            // Null and empty ids are dropped; an empty or null array results in no call and no
            // toast.
            List<String> achievementsIDArr = null;

            try {
        		if (achievementsIDs != null && achievementsIDs.length > 0) {
        			achievementsIDArr = new ArrayList<String>();
        			
        			for (int i = 0;i < achievementsIDs.length;i++) {
    	    	        String achievementsID = (Utils.isExistsKeyInStrings(achievementsIDs, i) ? achievementsIDs[i] : null);
    	    	        
    	    	        if (achievementsID != null && !achievementsID.isEmpty())
    	    	        	achievementsIDArr.add(achievementsID);
        			}
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    			return;
    		}
            
            // Set To Data.
            try {
            	if (achievementsIDArr != null && achievementsIDArr.size() > 0)
                	googleAchievementsUnlock(achievementsIDArr);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
		}
    }

    public void googleAchievementsUnlock(final List<String> achievementsIDArr) {
		try {
			if (curAct != null && curCtx != null && achievementsIDArr != null && achievementsIDArr.size() > 0) {
				// A false return means the action threw and the client was dropped, so the single
				// re-call takes the create branch below.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected())	{
					objPlayGamesType = GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK;
					objAchievementsIDArr = achievementsIDArr;

					if (!executePlayGamesAction())
						googleAchievementsUnlock(achievementsIDArr);
				} else {
					// Unlock requests pass no steps; the connection result reaches onConnected,
					// which runs the stored unlock.
					int swCreateGoogleAPI = newGooglePlayGamesAchievementsApiClient(GOOGLE_PLAY_GAMES_ACHIEVEMENTS_UNLOCK, achievementsIDArr, null);

					switch (swCreateGoogleAPI) {
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 901 :
							break;
	
						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
					
					// Polling starts for every status code, including codes for which no new
					// client was built, and stops on connection or after about 83 hours.
					mHandlerAchievementsUnlockCount = 0;
					mHandlerAchievementsUnlock = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
								mHandlerAchievementsUnlock.removeMessages(0);
								// Re-entry goes through the connected branch; onConnected removes
								// queued polls before running the action itself, so a poll not yet
								// fired does not send the request again.
								googleAchievementsUnlock(achievementsIDArr);
							} else if (mHandlerAchievementsUnlockCount > 600000) {
								mHandlerAchievementsUnlock.removeMessages(0);
							} else {
								mHandlerAchievementsUnlock.sendEmptyMessageDelayed(0, mHandlerDelayMillis);
								mHandlerAchievementsUnlockCount++;
							}
						}
					};
					mHandlerAchievementsUnlock.sendEmptyMessage(0);
				}
			} else {
				// With a null context this toast throws and the exception is only printed.
				Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
    }

	// ===[ PUBLIC GOOGLE PLAY GAMES UNLOCK FUNTION END ]============================================================
	
	
	// ===[ PUBLIC GOOGLE PLAY GAMES INCREMENT FUNTION START ]=======================================================
	
    public void googleAchievementsIncrementByArray(String[] achievementsIDs, int[] achievementsNumSteps) {
		try {
            List<String> achievementsIDArr = null;
            List<Integer> achievementsNumStepsArr = null;

            try {
        		// Both arrays are required; an entry whose id is empty or whose step is 0 or less
        		// is dropped from both lists, so they stay aligned, e.g. ids {"a","","b"} with
        		// steps {2,5,0} give ["a"] and [2].
        		if (achievementsIDs != null && achievementsIDs.length > 0 && achievementsNumSteps != null && achievementsNumSteps.length > 0) {
        			achievementsIDArr = new ArrayList<String>();
        			achievementsNumStepsArr = new ArrayList<Integer>();
        			
        			for (int i = 0;i < achievementsIDs.length;i++) {
    	    	        String achievementsID		= (Utils.isExistsKeyInStrings(achievementsIDs, i) ? achievementsIDs[i] : null);
    	    	        int achievementsNumStep = (Utils.isExistsKeyInInts(achievementsNumSteps, i) ? achievementsNumSteps[i] : 0);
    	    	        
    	    	        if (achievementsID != null && !achievementsID.isEmpty() && achievementsNumStep > 0) {
    	    	        	achievementsIDArr.add(achievementsID);
    	    	        	achievementsNumStepsArr.add(achievementsNumStep);
    	    	        }
        			}
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    			return;
    		}
            
            // Set To Data.
            try {
            	if (achievementsIDArr != null && achievementsIDArr.size() > 0 && achievementsNumStepsArr != null && achievementsNumStepsArr.size() > 0)
            		googleAchievementsIncrement(achievementsIDArr, achievementsNumStepsArr);
			} catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	public void googleAchievementsIncrement(final List<String> achievementsIDArr, final List<Integer> achievementsNumStepsArr) {
		try {
			// Both lists must be non-empty; they are stored together so executePlayGamesAction
			// pairs them by index.
			if (curAct != null && curCtx != null && achievementsIDArr != null && achievementsIDArr.size() > 0 && achievementsNumStepsArr != null && achievementsNumStepsArr.size() > 0) {
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected())	{
					objPlayGamesType = GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT;
					objAchievementsIDArr = achievementsIDArr;
					objAchievementsNumStepsArr = achievementsNumStepsArr;

					if (!executePlayGamesAction())
						googleAchievementsIncrement(achievementsIDArr, achievementsNumStepsArr);
				} else {
					int swCreateGoogleAPI = newGooglePlayGamesAchievementsApiClient(GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT, achievementsIDArr, achievementsNumStepsArr);
	
					switch (swCreateGoogleAPI) {
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 901 :
							break;
	
						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
					
					mHandlerAchievementsIncrementCount = 0;
					// Same polling scheme as the unlock handler, with its own counter.
					mHandlerAchievementsIncrement = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
								mHandlerAchievementsIncrement.removeMessages(0);
								googleAchievementsIncrement(achievementsIDArr, achievementsNumStepsArr);
							} else if (mHandlerAchievementsIncrementCount > 600000) {
								mHandlerAchievementsIncrement.removeMessages(0);
							} else {
								mHandlerAchievementsIncrement.sendEmptyMessageDelayed(0, mHandlerDelayMillis);
								mHandlerAchievementsIncrementCount++;
							}
						}
					};
					mHandlerAchievementsIncrement.sendEmptyMessage(0);
				} 
			} else {
				Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
    }
	
	// ===[ PUBLIC GOOGLE PLAY GAMES INCREMENT FUNTION END ]=========================================================
	
	
	// ===[ PUBLIC GOOGLE PLAY GAMES 연동 UI 호출 FUNTION START ]====================================================
	
	public void openGoogleAchievements() {
		try {
			if (curAct != null && curCtx != null) {
				// The view path starts no polling; once the new client connects, onConnected runs
				// executePlayGamesAction with the stored view type.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected())	{
					objPlayGamesType = GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW;

					if (!executePlayGamesAction())
						openGoogleAchievements();
				} else {
					int swCreateGoogleAPI = newGooglePlayGamesAchievementsApiClient(GOOGLE_PLAY_GAMES_ACHIEVEMENTS_VIEW, null, null);

					switch (swCreateGoogleAPI) {
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;

						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;

						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;

						case 901 :
							break;

						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    // ===[ PUBLIC GOOGLE PLAY GAMES 연동 UI 호출 FUNTION END ]======================================================

	

	// ===[ PUBLIC GOOGLE PLAY GAMES LEADER BOARDS FUNTION START ]===================================================

	public boolean isUseGoogleLeaderBoards() {
		boolean sw = false;
		
		try {
			DataMap googleApiMap = Pgmp2Sdk.getInstance().getInitGameVO().getGoogleApiMap();
			
			// use_leaderboards : use_play_games 값에 함께 검사해야 함..
			if (googleApiMap != null && googleApiMap.getInt("use_play_games") == 1 && googleApiMap.getInt("use_leaderboards") == 1 && Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id() != null && !Pgmp2Sdk.getInstance().getMeta_data_google_games_app_id().isEmpty())
				sw = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sw;
	}
	
	
	public void googleLeaderBoardsSubmitScore(final String leaderBoardsID, final long leaderBoardsScore) {
		try {
			// A null or empty leaderboard id shows the not-registered toast and submits nothing.
			if (curAct != null && curCtx != null && leaderBoardsID != null && !leaderBoardsID.isEmpty()) {
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected())	{
					objPlayGamesType = GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE;
					objLeaderBoardsID = leaderBoardsID;
					objLeaderBoardsScore = leaderBoardsScore;

					if (!executePlayGamesAction())
						googleLeaderBoardsSubmitScore(leaderBoardsID, leaderBoardsScore);
				} else {
					int swCreateGoogleAPI = newGooglePlayGamesLeaderBoardsApiClient(GOOGLE_PLAY_GAMES_LEADER_BOARDS_SUBMIT_SCORE, leaderBoardsID, leaderBoardsScore);

					switch (swCreateGoogleAPI) {
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 901 :
							break;
	
						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
					
					// Same polling scheme as the achievement handlers, with its own counter.
					mHandlerLeaderBoardsSubmitScoreCount = 0;
					mHandlerLeaderBoardsSubmitScore = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
								mHandlerLeaderBoardsSubmitScore.removeMessages(0);
								googleLeaderBoardsSubmitScore(leaderBoardsID, leaderBoardsScore);
							} else if (mHandlerLeaderBoardsSubmitScoreCount > 600000) {
								mHandlerLeaderBoardsSubmitScore.removeMessages(0);
							} else {
								mHandlerLeaderBoardsSubmitScore.sendEmptyMessageDelayed(0, mHandlerDelayMillis);
								mHandlerLeaderBoardsSubmitScoreCount++;
							}
						}
					};
					mHandlerLeaderBoardsSubmitScore.sendEmptyMessage(0);
				}
			} else {
				Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
	
	
	public void openGoogleLeaderBoards(final String leaderBoardsID) {
		try {
			// A null or empty id is not rejected here; executePlayGamesAction later skips opening
			// the screen.
			if (curAct != null && curCtx != null) {
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected())	{
					objPlayGamesType = GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW;
					objLeaderBoardsID = leaderBoardsID;

					if (!executePlayGamesAction())
						openGoogleLeaderBoards(leaderBoardsID);
				} else {
					int swCreateGoogleAPI = newGooglePlayGamesLeaderBoardsApiClient(GOOGLE_PLAY_GAMES_LEADER_BOARDS_VIEW, leaderBoardsID, 0);
					
					switch (swCreateGoogleAPI) {
						case 1 :
						case 2 :
					        if (mGoogleApiClient != null && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
					        	mGoogleApiClient.connect();
							break;
						
						case 100 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_invalid_appid_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 200 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_unlock_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 300 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_nouse_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
	
						case 901 :
							break;
	
						case 999 :
							Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_noregister_leaderboards_message(), Toast.LENGTH_SHORT).show();
							break;
		        	}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// ===[ PUBLIC GOOGLE PLAY GAMES LEADER BOARDS FUNTION END ]=====================================================
	
	
	// ===[ GOOGLE PLAY GAMES PRIVATE CALL BACK EVENT START ]========================================================

	private class LoadProfileImage extends AsyncTask<String, Void, Bitmap>{
		/**
		 * Decodes the image at the first URL on a background thread; a failed download yields
		 * null, which is then set on the view on the UI thread.
		 */
		ImageView downloadedImage;

		public LoadProfileImage(ImageView downloadedImage) {
			this.downloadedImage = downloadedImage;
		}

		protected Bitmap doInBackground(String... urls) {
			String url = urls[0];
			Bitmap icon = null;

			try {
				icon = BitmapFactory.decodeStream(new URL(url).openStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return icon;
		}

		protected void onPostExecute(Bitmap result) {
			downloadedImage.setImageBitmap(result);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		try {
			if (curAct != null && curCtx != null) {
				// Without a resolution the user sees the error toast and the activity is finished;
				// in dev mode the platform error string is appended.
				if (!result.hasResolution()) {
					String message = PgpLink.getLanguageString().getGoogle_service_error_message();
					
					if (Pgmp2Sdk.getInstance().isDev())
						message += "("+GooglePlayServicesUtil.getErrorString(result.getErrorCode())+")";
					
					try {
				    	Toast.makeText(curCtx, message, Toast.LENGTH_SHORT).show();
						
						curAct.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
		        } else {
		        	// Saved for resolveSignInError, which starts the resolution screen.
		        	mConnectionResult = result;
		        	
					// For a logout.jsp sign-in the failure is not resolved; the activity finishes
					// with 603, which onActivityResultFunction treats as a completed sign-out.
					if (objApiName != null && !objApiName.isEmpty() && objApiName.equals("logout.jsp")) {
						if (objPlayGamesType == GOOGLE_PLUS_SIGN_IN) {
	                   		Intent myIntent = new Intent();

	                   		curAct.setResult(603, myIntent);
	                   		curAct.finish();
						}
					} else 
						resolveSignInError();
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
    @Override
    public void onConnected(Bundle bundle) {
    	try {
			if (curAct != null && curCtx != null) {
	            // Connection cancels all pending polls first, so the stored request runs once from
	            // here.
	            signedInUser = true;

	    		if (mHandlerAchievementsUnlock != null)
	    			mHandlerAchievementsUnlock.removeMessages(0);
	    		
	    		if (mHandlerAchievementsIncrement != null)
	    			mHandlerAchievementsIncrement.removeMessages(0);
	    		
	    		if (mHandlerLeaderBoardsSubmitScore != null)
	    			mHandlerLeaderBoardsSubmitScore.removeMessages(0);
	    		
				// A sign-in request with a null or empty api name only marks the user signed in.
				if (objPlayGamesType == GOOGLE_PLUS_SIGN_IN) {
					if (objApiName != null && !objApiName.isEmpty()) {
										
						if (objApiName.equals("logout.jsp")) {
							// A logout.jsp sign-in connects only to sign out, then finishes the
							// activity.
							logout();
							
							curAct.finish();
						} else {
							getProfileInformation();
							
							// 회원 로그인(g_id, g_email)
							JSONObject data_json = (getGoogleCurrentPerson() != null ? SimpleJSONUtils.parsingJSON(getGoogleCurrentPerson().toString()) : null);
							
							if (data_json != null && data_json.size() > 0) {
								if (objApiName.equals("upgrade_guest_to_google.jsp")) {
									try {
										PgmpApiResultVO pgmpApiResultVO = Pgmp2Sdk.getInstance().upgradeGuestToGoogle(data_json, getGoogleEmail());
										// On code 1 the activity finishes before the success
										// screen opens; any other code shows the server message if
										// non-empty, signs out of Google and finishes.
										if (pgmpApiResultVO.getCode() == 1) {
											curAct.finish();
											Pgmp2Sdk.getInstance().openGuestUpgradeSuccessActivity(pgmpApiResultVO);
										} else {
											if (!pgmpApiResultVO.getMessage().isEmpty())
												Toast.makeText(curCtx, PgpLink.getLanguageString().getGoogle_upgrade_guest_title() + "\n" + pgmpApiResultVO.getMessage(), Toast.LENGTH_SHORT).show();
											
											logout();
											
											curAct.finish();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else if (objApiName.equals("google_login.jsp")) {
									// Every google_login.jsp outcome finishes the activity, but
									// only code 1 opens the login result screen, and no Google
									// sign-out is done on failure.
									PgmpApiResultVO pgmpApiResultVO = Pgmp2Sdk.getInstance().googleLogin(data_json, getGoogleEmail());
									if (pgmpApiResultVO.getCode() == 1) {
										curAct.finish();
										
										Pgmp2Sdk.getInstance().openLoginResultActivity(pgmpApiResultVO);
									} else {
										curAct.finish();
									}
								}
							}
						}
					}
				} else {
					// Each of the five Play Games types is served from the obj* fields stored when
					// the client was created.
					executePlayGamesAction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
    }

    @Override
    public void onConnectionSuspended(int cause) {
        try {
            // A suspended connection reconnects at once, and a successful reconnect runs
            // onConnected again with the same stored request.
            if (mGoogleApiClient != null)
    			mGoogleApiClient.connect();
		} catch (Exception e) {
            e.printStackTrace();
		}
    }
	
}
