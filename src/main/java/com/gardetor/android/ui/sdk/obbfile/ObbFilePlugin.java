/*
 * Coordinates OBB file download for the host activity: it makes sure two permission sets are
 * granted, then starts an asynchronous download into the app's files directory, and keeps a
 * per-file resume index in shared preferences. obbFileDownload is the entry point and should come
 * first, since it stores the activity, context and listener that useMPermmsionAgree, the
 * preference methods and the check activity use. When permissions are missing,
 * isMAppPermissionPass launches ObbFilePermissionCheckActivity with just those and returns false,
 * and that download call starts nothing.
 */
package com.gardetor.android.ui.sdk.obbfile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionUtils;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import fororojar.util.cryptology.Base64Utils;

import sdk.android.util.SharedPreferencesUtils;

public class ObbFilePlugin
{
	private Context curCtx = null;
	private Activity curAct = null;
	
	private ObbFileListener curObbFileListener = null;
	/**
	 * Permissions the client wants agreed to; stored by useMPermmsionAgree and checked again at
	 * the start of each obbFileDownload.
	 */
	private String[] clientMPermissionAgreeRequirePermissions = null;
	
	/**
	 * Request code the check activity compares against to decide on the storage message and the
	 * listener call; a public instance field read through getInstance().
	 */
	public final int ON_REQUEST_PERMISSION_RESULT_PGMP_OBB_FILE_DOWNLOAD = 88501;
	
	private ObbFilePlugin() {}
	
	/**
	 * Holder class: the instance is created when getInstance first touches Singleton, and JVM
	 * class initialization makes that happen once.
	 */
	private static class Singleton 
	{  
		private static final ObbFilePlugin instance = new ObbFilePlugin();
	}
	
	public static ObbFilePlugin getInstance() 
	{	  
		return Singleton.instance;
	}
	
	public ObbFileListener getCurObbFileListener() {
		return curObbFileListener;
	}
	
	/**
	 * Returns true when there is nothing to check: a null activity, context or array, an empty
	 * array, or no missing permissions. Otherwise it starts the check activity with only the
	 * missing permissions, the code and the orientation, and returns false, so the caller must
	 * wait for that activity.
	 */
	public boolean isMAppPermissionPass(Activity easyPlugMainAct, Context easyPlugMainCtx, int requestOrientation, int onRequestPermissionCode, String[] agreeRequirePermissions)
	{
		if(easyPlugMainAct == null || easyPlugMainCtx == null || agreeRequirePermissions == null)
			return true;
		
		boolean result = true;
		try
		{
			if (agreeRequirePermissions.length > 0)
			{
				String[] doNotAllowPermissions = getDoNotAllowPermissions(easyPlugMainAct, easyPlugMainCtx, agreeRequirePermissions);
				
				if(doNotAllowPermissions != null && doNotAllowPermissions.length > 0)
				{
					result = false;
					
					Intent myIntent = new Intent(easyPlugMainCtx, ObbFilePermissionCheckActivity.class);
					// With an instance already in the task, CLEAR_TOP and SINGLE_TOP reuse it
					// instead of stacking a second check activity.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.putExtra("onRequestPermissionCode", onRequestPermissionCode);
					myIntent.putExtra("doNotAllowPermissions", doNotAllowPermissions);
					myIntent.putExtra("requestedOrientation", requestOrientation);
					
					easyPlugMainAct.startActivityForResult(myIntent, 501);
				}					
			}				
		}
		catch (Exception e) { e.printStackTrace(); }
		
		return result;
	}
	
	/**
	 * Returns null for null inputs, an empty array, or an exception from AppPermissionUtils;
	 * otherwise what checkDoNotAllowPermissions reports as not yet granted.
	 */
	public String[] getDoNotAllowPermissions(Activity easyPlugMainAct, Context easyPlugMainCtx, String[] agreeRequirePermissions)
	{
		if(easyPlugMainAct == null || easyPlugMainCtx == null || agreeRequirePermissions == null)
			return null;
		
		String[] result = null;
		try
		{
			if (agreeRequirePermissions.length > 0) {
				result = AppPermissionUtils.getInstance().checkDoNotAllowPermissions(easyPlugMainAct, easyPlugMainCtx, agreeRequirePermissions);
			}			
		}
		catch (Exception e) { e.printStackTrace(); }
		
		return result;
	}

	/**
	 * Runs the agreement check with code 7001 on the activity saved by obbFileDownload; before
	 * that call curAct is null and isMAppPermissionPass returns true doing nothing, but the list
	 * is still kept for the next download.
	 */
	public void useMPermmsionAgree(int requestOrientation, String[] agreeRequirePermissions)
	{
		try
		{
			this.clientMPermissionAgreeRequirePermissions = agreeRequirePermissions;
			
			// request code for the app-use permission agreement
			this.isMAppPermissionPass(this.curAct, this.curCtx, requestOrientation, 7001, this.clientMPermissionAgreeRequirePermissions);
		}
		catch (Exception e) { e.printStackTrace(); }
	}


	public void obbFileDownload(Activity easyPlugMainAct, String privateRootFolderName, String targetFileName, String[] downloadPathArray, ObbFileListener listener, int requestOrientation)
	{
		this.curAct = easyPlugMainAct;
		this.curCtx = easyPlugMainAct;
		
		this.curObbFileListener = listener;
		
		String[] doNotAllowMAppPermissions = this.getDoNotAllowPermissions(this.curAct, this.curCtx, this.clientMPermissionAgreeRequirePermissions);
		
		int onRequestPermissionCode = ON_REQUEST_PERMISSION_RESULT_PGMP_OBB_FILE_DOWNLOAD;
		String[] requirePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		
		try
		{
			// Agreement permissions come first: while any are missing, only they are requested and
			// no download starts in this call.
			if(doNotAllowMAppPermissions != null && doNotAllowMAppPermissions.length > 0)
			{
				this.useMPermmsionAgree(requestOrientation, this.clientMPermissionAgreeRequirePermissions);
			}
			else
			{
				// Then the two storage permissions; on false the check activity is showing and the
				// download does not start here.
				if(this.isMAppPermissionPass(this.curAct, this.curCtx, requestOrientation, onRequestPermissionCode, requirePermissions))
				{
					// Download root is the app's internal files directory; privateRootFolderName
					// is not null-checked and goes to DownloadFileAsyncObj as is.
					String epath = curCtx.getFilesDir().getAbsolutePath();			
					if (epath != null && targetFileName != null && downloadPathArray != null)
				 	{
						if (Pgmp2Sdk.getInstance().isDebug())
						{
							Log.d("PGMP2SDK", "PGMP2SDK, Start obbFileDownload. arr : " + downloadPathArray.length + ", targetFileName : " + targetFileName);
						}
						
						new DownloadFileAsyncObj(epath, privateRootFolderName, targetFileName).execute(downloadPathArray);
				 	}
					else
					{
						if (Pgmp2Sdk.getInstance().isDebug())
						{
							Log.d("PGMP2SDK", "PGMP2SDK, Fail obbFileDownload. epath : " + epath + ", targetFileName : " + targetFileName + ", downloadFilePathArray : " + downloadPathArray);
						}
					}
				}
			}			
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public boolean obbFileDownloadReset(String targetFileName)
	{
		boolean result = false;
		try
		{
			// Same key scheme as the get and set methods, so this clears the index they use; a
			// null name gives the key obb_continue_index_null.
			String fileContinueIndexPrefName = "obb_continue_index_" + targetFileName;
			
			if (SharedPreferencesUtils.getInstance().removeAll(fileContinueIndexPrefName, curCtx)) {
				result = true;
				
				if (Pgmp2Sdk.getInstance().isDebug())
				{
					Log.d("PGMP2SDK", "PGMP2SDK, obbFileDownloadReset() : " + fileContinueIndexPrefName);
				}
			}			
		}
		catch (Exception e) { e.printStackTrace(); result = false; }
		
		return result;
	}
	
	/**
	 * Returns 0 when the preference is missing or empty, decodes to empty, or fails to parse (the
	 * exception is caught with result still 0), so a stored 0 and no entry look alike.
	 */
	public int obbFileGetPrefContinueIndex(String targetFileName)
	{
		int result = 0;
		
		try
		{
			String fileContinueIndexPrefName = "obb_continue_index_" + targetFileName;
			
			String continueIndexStr = SharedPreferencesUtils.getInstance().read(fileContinueIndexPrefName, curCtx);
			if (continueIndexStr != null && !continueIndexStr.isEmpty())
			{						
				continueIndexStr = Base64Utils.decodeText(continueIndexStr);
				if (Pgmp2Sdk.getInstance().isDebug())
		    	{
					Log.d("PGMP2SDK", "PGMP2SDK, Get obbFileGetPrefContinueIndex value : " + continueIndexStr);
		    	}
				
				if (continueIndexStr != null && !continueIndexStr.isEmpty())
				{
					result = Integer.parseInt(continueIndexStr);
				}
			}
		} catch (Exception e) { e.printStackTrace(); } 
		
		return result;
	}

	public boolean obbFileSetPrefContinueIndex(String targetFileName, int continueIndex)
	{
		boolean result = false;
		
		try
		{
			String fileContinueIndexPrefName = "obb_continue_index_" + targetFileName;
			
			// Stored as the decimal text from String.valueOf, e.g. 42 becomes "42", passed through
			// Base64Utils.encodeText; obbFileGetPrefContinueIndex reverses it with decodeText and
			// Integer.parseInt.
			if (SharedPreferencesUtils.getInstance().write(fileContinueIndexPrefName, Base64Utils.encodeText(String.valueOf(continueIndex)), curCtx))
			{						
				result = true;

				if (Pgmp2Sdk.getInstance().isDebug())
		    	{
					Log.d("PGMP2SDK", "PGMP2SDK, Set pgmp2PlugSetPrefContinueIndex : " + fileContinueIndexPrefName + ", " + continueIndex);
		    	}
			}
		} catch (Exception e) { e.printStackTrace(); } 
		
		return result;
	}
	
	
}
