/*
 * Runs the runtime-permission flow for OBB file download in a dialog-styled activity that
 * ObbFilePlugin starts with the permissions still missing. onCreate reads the intent extras into
 * fields. On levels that pass AppUtils.isOverVersion_23 it shows an intro dialog or goes straight
 * to checkPermission; otherwise it finishes at once. checkPermission asks the system for the
 * missing permissions. The answer arrives in onRequestPermissionsResult, which either reports a
 * full grant to the plugin listener and finishes, or shows a denial dialog whose buttons retry,
 * open app settings or close.
 */
package com.gardetor.android.ui.sdk.obbfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionUtils;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import fororojar.util.Utils;

import sdk.android.util.AppUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class ObbFilePermissionCheckActivity extends Activity
{
	/**
	 * Set in onCreate; checkPermission and the do-not-show check both use it, so neither can run
	 * before onCreate.
	 */
	private AppPermissionUtils appPermissionUtils = null;
	/**
	 * Both point at this activity; the anonymous dialog listeners use them to finish it or to
	 * start the settings screen.
	 */
	private Activity curAct = null;
	private Context curCtx = null;
	
	/**
	 * Request code from the extras, -1 when absent; only ObbFilePlugin's OBB download code gets
	 * the intro message and the grant callback.
	 */
	int onRequestPermissionCode = -1;
	String[] requirePermissions = null; 
	/**
	 * The permissions checkPermission actually requests; ObbFilePlugin fills this with the ones
	 * not yet granted.
	 */
	String[] doNotAllowPermissions = null;
	
	/**
	 * Applied in onCreate before the theme and dialog are set up, so the dialog appears in the
	 * caller's orientation.
	 */
	int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	/**
	 * Used by the settings button to build the app-details intent; stays null when there are no
	 * extras or no app info.
	 */
	String packageName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.curAct = this;
		this.curCtx = this;
		appPermissionUtils = AppPermissionUtils.getInstance();		

		// Each extra is read only when its key is present, so a missing key leaves the field at
		// its default above.
		Bundle myBundle = this.getIntent().getExtras();
        if (myBundle != null && myBundle.size() > 0) 
        {
        	if (myBundle.containsKey("onRequestPermissionCode")) {
        		this.onRequestPermissionCode = myBundle.getInt("onRequestPermissionCode");
        	}
        	
    		if (myBundle.containsKey("requirePermissions"))
            {
            	this.requirePermissions = myBundle.getStringArray("requirePermissions");
            }
    		
    		if (myBundle.containsKey("doNotAllowPermissions"))
            {
            	this.doNotAllowPermissions = myBundle.getStringArray("doNotAllowPermissions");
            }
    		
    		if (myBundle.containsKey("requestedOrientation")) {
    			this.requestedOrientation = myBundle.getInt("requestedOrientation");
        	}
    		
        	if (Pgmp2Sdk.getInstance().getAppInfoVO() != null)
        	{
        		packageName = Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName();
        	}
        }
        
        // With no extras the orientation stays SCREEN_ORIENTATION_UNSPECIFIED.
        setRequestedOrientation(requestedOrientation);
        
        setTheme(AppUtils.getThemePanel());
        
		if (AppUtils.isOverVersion_23())
    	{	
	        // Keeps a touch outside the window from finishing the activity while a dialog is
	        // showing.
	        this.setFinishOnTouchOutside(false);
	        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	        // Dims what lies behind the window to 0.2 so the caller stays visible under the
	        // dialog.
	        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
	        wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; 
	        wmlp.dimAmount = 0.2f;
	        this.getWindow().setAttributes(wmlp);
	        
	        pgmpIntroduceAlertDialog();
    	}
		else
	    {	
		 	this.curAct.finish();
	    }
		
	}
	
	/**
	 * Back returns false without calling super.onKeyDown, so the Activity's own back handling
	 * never sees it; other keys go to the default handler.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
	    switch (keyCode)
	    {
	    	case KeyEvent.KEYCODE_BACK:
	    		return false;
	    	default:
	    		return super.onKeyDown(keyCode, event);
	    }
	}
	

	/**
	 * Handles the system reply to checkPermission. One denied entry is enough to show a dialog;
	 * only when every result is granted does it notify the plugin listener (for the OBB code) and
	 * finish.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
    	// An empty or null permissions or results array (an interrupted request) finishes the
    	// activity, as Close does, with no listener call.
    	if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0)
    	{
    		boolean isPermissDeny = false;                
            for (int i = 0; i < grantResults.length; i++) 
            {
            	// Starts at -1, the value of PackageManager.PERMISSION_DENIED, so an index that
            	// Utils.isExistsKeyInInts rejects counts as a denial.
            	int permRequest = -1;
                if (Utils.isExistsKeyInInts(grantResults, i)) {
                	permRequest = grantResults[i];
        		}
                
                if (permRequest == PackageManager.PERMISSION_DENIED) 
                {
                    isPermissDeny = true;
                    // One denial decides the outcome, so the scan stops here.
                    break;
                } 
            }
                

            if (isPermissDeny)
            {	
            	try
            	{
	    		// Checks every requested permission, granted or not, and stops at the first that
	    		// AppPermissionUtils reports as denied with do-not-show set; then a new request
	    		// cannot prompt, so the user is pointed to settings.
	    		boolean isDoNotShowPermiss = false;                
	            for (int i = 0; i < permissions.length; i++) 
	            {
	            	String permiss = null;
	                if (Utils.isExistsKeyInStrings(permissions, i)) {
	                	permiss = permissions[i];
	        		}
	                
	                if (permiss != null)
	                {
	        			if (appPermissionUtils.isDoNotShowAndPermissionDenied(this.curAct, this.curCtx, permiss))
			            {
	        				isDoNotShowPermiss = true;
			                break;
			            }
	                }                
	            }

	                

	            AlertDialog.Builder build = new AlertDialog.Builder(curCtx, AppUtils.getThemeDialogAlert());
	            
	            String title = null;
	            String message = null;
	            AlertDialog dialog = null;

	            // Example: storage denied with do-not-show set gives the three-button dialog
	            // (settings, close, request again); a plain denial gives the two-button one
	            // (request again, close).
	            if (isDoNotShowPermiss)
	            {
	            	title = PgpLink.getLanguageString().getApp_permission_title();
	            	
		            message = "";
	            	
	            	// The message joins three language strings, each followed by a newline.
	            	message += PgpLink.getLanguageString().getApp_permission_deny_message() + "\n";
	            	message += PgpLink.getLanguageString().getApp_permission_require_message() + "\n";
	            	message += PgpLink.getLanguageString().getApp_permission_setting_path_text() + "\n";
		                
		            
		            if (title != null && !title.isEmpty()) {
			            build.setTitle(title); 
			        }

		            if (message != null && !message.isEmpty()) {
		            	build.setMessage(message);
		            }

		            // Opens app details only if AppPermissionUtils returns an intent, and finishes
		            // either way, so a grant made in settings never reaches
		            // onRequestPermissionsResult or the listener from here.
		            build.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_setting_text(), new OnClickListener()
			            { 
			                public void onClick(DialogInterface dialog, int whichButton)
			                { 
			                    // intent that opens the app's settings screen
			                    Intent aIntent = AppPermissionUtils.getInstance().getActionIntent(AppPermissionUtils.ACTION_APP_DETAILS_SETTINGS, packageName);
			                    if (aIntent != null) {
			                    	curAct.startActivity(aIntent);
			                    }
			                    curAct.finish();
			                }
			            }).setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_close_text(), new OnClickListener()
			            { 
			                public void onClick(DialogInterface dialog, int whichButton)
			                { 
			                	curAct.finish();
			                }
			            }).setNeutralButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new OnClickListener()
			            { 
			                // Request again: checkPermission issues a new request whose result
			                // comes back to this same method, so the dialog can repeat until a
			                // grant or Close.
			                public void onClick(DialogInterface dialog, int whichButton)
			                { 
			                	checkPermission();
			                }
			            });
		                

		            dialog = build.create();	            	
	            }
	            else
	            {
	            	title = PgpLink.getLanguageString().getApp_permission_title();
	            	message = PgpLink.getLanguageString().getApp_permission_require_title();
		                
		            
		            if (title != null && !title.isEmpty()) {
			            build.setTitle(title); 
			        }

		            if (message != null && !message.isEmpty()) {
		            	build.setMessage(message);
		            }

		            build.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new OnClickListener()
			            { 
			                public void onClick(DialogInterface dialog, int whichButton)
			                { 
			                	checkPermission();
			                }
			            }).setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_close_text(), new OnClickListener()
			            { 
			                public void onClick(DialogInterface dialog, int whichButton)
			                { 
			                	curAct.finish();
			                }
			            });
		                

		            dialog = build.create();
	            }
	            
				if(dialog != null)
				{
					// Returning true for back consumes the key, and with
					// setCanceledOnTouchOutside(false) only a button can close the dialog.
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 

				    	@Override
				        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				    	{
				    		boolean result = false;
				    		switch (keyCode)
				    		{
				    			case KeyEvent.KEYCODE_BACK:
				    				result = true;
				    				break;
				    			default:
				    				result = false;
				    		}
				    		
				    		return result;
				        }
					  });
					
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();							
				}	                
            	}
            	catch (Exception e) { e.printStackTrace(); }
            }	                
            else
            {
    			// All granted: the listener is called only for the OBB download code and only when
    			// one is registered; the activity finishes either way.
    			if (onRequestPermissionCode == ObbFilePlugin.getInstance().ON_REQUEST_PERMISSION_RESULT_PGMP_OBB_FILE_DOWNLOAD)
    			{
		            if (ObbFilePlugin.getInstance().getCurObbFileListener() != null) {
		            	ObbFilePlugin.getInstance().getCurObbFileListener().ObbFileDownloadMAppPermissionAllGrantListener();
		            }
    			}	                
            	
                curAct.finish();
            }
    	}
    	else
    	{
    		curAct.finish();
    	}
	}
	
	
	/**
	 * Shows the explanation dialog before the first request. Its single Continue button calls
	 * checkPermission, and back is consumed, so Continue is the only way on.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	private void pgmpIntroduceAlertDialog()
	{
        try
        {
            String title = PgpLink.getLanguageString().getApp_permission_require_contents();
            String message = "";
			// Only the OBB download code gets a message. For any other code the message stays
			// empty, so no dialog is built and the permissions are requested at once.
			if (onRequestPermissionCode == ObbFilePlugin.getInstance().ON_REQUEST_PERMISSION_RESULT_PGMP_OBB_FILE_DOWNLOAD) {
				message += PgpLink.getLanguageString().getApp_permission_obbfile_storage_message();
			}
            
            if (message != null && !message.isEmpty())
            {	            	
                AlertDialog.Builder build = new AlertDialog.Builder(curCtx, AppUtils.getThemeDialogAlert());
                
                
                if (title != null && !title.isEmpty()) {
    	            build.setTitle(title); 
    	        }

                if (message != null && !message.isEmpty()) {
                	build.setMessage(message);
                }

                build.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_continue_text(), new OnClickListener()
                { 
                    public void onClick(DialogInterface dialog, int whichButton)
                    { 
                    	checkPermission();
                    }
                });
                

                AlertDialog dialog = build.create();
				if(dialog != null)
				{
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 

				    	@Override
				        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				    	{
				    		boolean result = false;
				    		switch (keyCode)
				    		{
				    			case KeyEvent.KEYCODE_BACK:
				    				result = true;
				    				break;
				    			default:
				    				result = false;
				    		}
				    		
				    		return result;
				        }
					  });
					
					dialog.setCanceledOnTouchOutside(false);
    				dialog.show();							
				}
                
            }
            else
            {
            	checkPermission();
            }
        }
        catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Requests doNotAllowPermissions, not requirePermissions, under onRequestPermissionCode, which
	 * onRequestPermissionsResult later compares with the plugin's OBB code.
	 */
	private void checkPermission()
	{
		// Request the permission.
		appPermissionUtils.requestPermissions(curAct, this.doNotAllowPermissions, this.onRequestPermissionCode);
	}
}
