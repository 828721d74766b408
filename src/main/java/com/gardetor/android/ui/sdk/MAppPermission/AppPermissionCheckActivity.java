/*
 * Runs an Android 6.0+ permission prompt for the permissions named in the launching Intent's
 * extras, and finishes at once on older versions. onCreate reads the extras and shows either a
 * full-screen image (request code 7001) or a dimmed panel with an introduction dialog. Both of
 * these call checkPermission, which asks AppPermissionUtils to request the permissions.
 * onRequestPermissionsResult then either reports full grant through the Pgmp2Sdk listener and
 * finishes, or shows a dialog offering retry, the app settings screen, or closing. The back key
 * and outside touches are blocked, so the user leaves through a dialog button.
 */
package com.gardetor.android.ui.sdk.MAppPermission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import fororojar.util.Utils;

import sdk.android.util.AppUtils;

/**
 * M버전(안드로이드 6.0이상) 단말에서 이용자 권한처리를 위한 액티비티
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppPermissionCheckActivity extends Activity {
	/**
	 * Shared singleton that both issues the permission request and answers the do-not-show query
	 * in onRequestPermissionsResult.
	 */
	private AppPermissionUtils appPermissionUtils = null;
	/**
	 * curCtx and curAct both point at this activity so the anonymous click listeners can build
	 * dialogs and call finish.
	 */
	private Context curCtx;
	private Activity curAct;	
	/**
	 * Stays -1 when the extra is absent. The values 7001, 7101, 7103, 7104 and 7105 choose the
	 * layout, the introduction text and which listener callback fires.
	 */
	int onRequestPermissionCode = -1;
	String [] requirePermissions = null;
	/**
	 * The list actually handed to the permission request in checkPermission.
	 */
	String [] doNotAllowPermissions = null;
	/**
	 * Drawable resource name, resolved through PgpLink, for the full-screen image used with code
	 * 7001.
	 */
	String drawableMpermissionImageName = null;
	/**
	 * Passed to getActionIntent to open the app details settings. Stays null when the extras are
	 * empty or Pgmp2Sdk has no app info.
	 */
	String packageName = null;
	
	private LinearLayout linear1 = null;
	/**
	 * Display size in pixels; the 7001 layout and its image are both sized to it.
	 */
	private int displayWidth = 0, displayHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curAct = this;
        curCtx = this;

        appPermissionUtils = AppPermissionUtils.getInstance();
		Bundle bundle = getIntent().getExtras();
        // Each key is read only if present, so a missing extra keeps its default of -1 or null.
        if(bundle != null && bundle.size() > 0){
        	if(bundle.containsKey("onRequestPermissionCode")) {
        		onRequestPermissionCode = bundle.getInt("onRequestPermissionCode");
        	}
        	if(bundle.containsKey("requirePermissions")) {
        		requirePermissions = bundle.getStringArray("requirePermissions");
        	}
        	if(bundle.containsKey("doNotAllowPermissions")) {
        		doNotAllowPermissions = bundle.getStringArray("doNotAllowPermissions");
        	}
        	if(bundle.containsKey("drawableMpermissionImageName")) {
        		drawableMpermissionImageName = bundle.getString("drawableMpermissionImageName");
        	}  
			if(Pgmp2Sdk.getInstance().getAppInfoVO() != null){
				packageName = Pgmp2Sdk.getInstance().getAppInfoVO().getCurPackageName();
			}

        }
		// Orientation is set before branching, so it applies even when the activity finishes
		// straight away on old versions.
		setRequestedOrientation(Pgmp2Sdk.getInstance().getGameOrientationResId()); 
		
		/** M버전 권한처리 로직 실행 */
		if(AppUtils.isOverVersion_23() == true){
			// Code 7001 gets a full-screen theme with a 0.5 dim. Every other code, -1 included,
			// gets the panel theme with a 0.2 dim and the introduction dialog.
			if( onRequestPermissionCode == 7001 ){
				setTheme(AppUtils.getThemeFullScreen()); 
				setFinishOnTouchOutside(false);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);	

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// FLAG_DIM_BEHIND is what makes dimAmount take effect on the window behind.
				params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				params.dimAmount = 0.5f;
				getWindow().setAttributes(params); 

				// full-screen image; tapping it requests the permissions
				displayWidth = AppUtils.getDisplayWidth(this);
				displayHeight = AppUtils.getDisplayHeight(this);
				linear1 = new LinearLayout(curCtx);			 
				linear1.setOrientation(LinearLayout.HORIZONTAL);
				linear1.setPadding(0, 0, 0, 0);       
				linear1.setBackgroundColor(Color.BLACK);
				// Width and height are the raw display pixels, so the black layout and the image
				// each fill the screen.
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(displayWidth, displayHeight);
				linear1.setLayoutParams(layoutParams1);
				
				ImageView backImage = new ImageView(curCtx);  
				// Tapping this image is the only way the 7001 path starts the request. It can be
				// tapped again after an interrupted request, because that callback leaves this
				// path open.
				backImage.setImageResource(PgpLink.getResourceIdToDrawable(drawableMpermissionImageName));
				LinearLayout.LayoutParams paramsbackImage = new LinearLayout.LayoutParams(displayWidth, displayHeight);
				backImage.setLayoutParams(paramsbackImage);
				backImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkPermission();
					}
				});
				linear1.addView(backImage);

				setContentView(linear1);
			}else{
				// Panel path: the introduction dialog's continue button triggers the request.
				setTheme(AppUtils.getThemePanel()); 
				setFinishOnTouchOutside(false);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);	

				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				params.dimAmount = 0.2f;
				getWindow().setAttributes(params); 

				//인트로듀스 창
				pgmpIntroduceAlertDialog();
			}
		}else{
			// Below API 23 the activity closes without calling any Pgmp2Sdk listener.
			curAct.finish();
		}
	} 

	// Called when a key is pressed...
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without reaching super, so the default back handling is skipped and
		// the activity stays. Other keys go to super.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
		}
		break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	
	/** M 버전 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Because the loop breaks at the first denial, this count is only ever 0 or 1.
		int tagPermissionCnt = 0;

		// If either array is empty (an interrupted request), the panel finishes as its close
		// button does; the full-screen image stays to be tapped again.
		if(permissions != null && permissions.length > 0 
				&& grantResults != null && grantResults.length > 0){//if1
			for(int i=0;i<grantResults.length;i++){
				int tagPermission = -1;
				// If the helper rejects index i, tagPermission keeps -1, which equals
				// PackageManager.PERMISSION_DENIED, so that slot counts as a denial.
				if(Utils.isExistsKeyInInts(grantResults, i)){
					tagPermission = grantResults[i];
				}
				if(tagPermission == PackageManager.PERMISSION_DENIED){
					tagPermissionCnt++;
					break;
				}
			}

			if(tagPermissionCnt > 0 ){//a permission was denied
				try{
					/** 설정 메뉴 이동 */
					boolean checkNotShowPermission = false;
					// The first permission for which isDoNotShowAndPermissionDenied returns true
					// sets checkNotShowPermission. That flag picks the dialog variant with a
					// settings button.
					for(int j=0;j<permissions.length;j++){
						String tagPermission = null;
						if(Utils.isExistsKeyInStrings(permissions, j)){
							tagPermission = permissions[j];
						}
						if(tagPermission != null 
								&& appPermissionUtils.isDoNotShowAndPermissionDenied(curAct, curCtx, tagPermission)){
							checkNotShowPermission = true;					
							break;
						}
					}
					
					AlertDialog dlg = null;
					// Four dialogs follow: request code 7001 or not, times settings variant or
					// plain retry variant. The 7001 variants close through the listener's close
					// callback; the others just finish.
					Builder builder = new Builder(curCtx, AppUtils.getThemeDialogAlert());
					// This checks the callback's requestCode, while the all-granted branch below
					// checks the stored onRequestPermissionCode.
					if(requestCode == 7001){
						if(checkNotShowPermission == true){
							String title = PgpLink.getLanguageString().getApp_permission_title();
							// Built from three localized lines, each ending in a newline, so it is
							// never empty and the message is always set.
							String subMsg = "";
							subMsg += PgpLink.getLanguageString().getApp_permission_deny_message() + "\n";
							subMsg += PgpLink.getLanguageString().getApp_permission_require_message() + "\n";
							subMsg += PgpLink.getLanguageString().getApp_permission_setting_path_text() + "\n";
							if(title != null && title.isEmpty() == false)
								builder.setTitle(title);
							if(subMsg != null && subMsg.isEmpty() == false)
								builder.setMessage(subMsg);
							
							builder.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_setting_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									// If getActionIntent returns null, no settings screen opens,
									// but the activity still finishes.
									Intent intent = AppPermissionUtils.getInstance().getActionIntent(AppPermissionUtils.ACTION_APP_DETAILS_SETTINGS, packageName);
									if(intent != null){
										curAct.startActivity(intent);
									}
									curAct.finish();
								}
							});
							builder.setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_finish_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									// The close callback runs before finish, so the listener is
									// notified while the activity still exists.
									if( Pgmp2Sdk.getInstance().getMAppPermissionListener() != null){
										Pgmp2Sdk.getInstance().getMAppPermissionListener().OnMAppPermissionActivityCloseListener();
									}
									curAct.finish();
								}
							});
							builder.setNeutralButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									// Retrying calls checkPermission again, and its outcome comes
									// back through this same method, so this dialog can reappear.
									checkPermission();
								}
							});

							dlg = builder.create();
						}else{
							String mainMsg = PgpLink.getLanguageString().getApp_permission_title();
							// The plain variant offers only retry and finish, with no settings
							// button.
							String subMsg = PgpLink.getLanguageString().getApp_permission_require_title();

							if(mainMsg != null && mainMsg.isEmpty() == false)
								builder.setTitle(mainMsg);
							if(subMsg != null && subMsg.isEmpty() == false)
								builder.setMessage(subMsg);
							builder.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									checkPermission();
								}
							});
							builder.setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_finish_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									if( Pgmp2Sdk.getInstance().getMAppPermissionListener() != null){
										Pgmp2Sdk.getInstance().getMAppPermissionListener().OnMAppPermissionActivityCloseListener();
									}
									curAct.finish();
								}
							});
							
							dlg = builder.create();
						}

					}else{
						if(checkNotShowPermission == true){
							String mainMsg = PgpLink.getLanguageString().getApp_permission_title();
							String subMsg = "";
							subMsg += PgpLink.getLanguageString().getApp_permission_deny_message() + "\n";
							subMsg += PgpLink.getLanguageString().getApp_permission_require_message() + "\n";
							subMsg += PgpLink.getLanguageString().getApp_permission_setting_path_text() + "\n";
							
							if(mainMsg != null && mainMsg.isEmpty() == false)
								builder.setTitle(mainMsg);
							if(subMsg != null && subMsg.isEmpty() == false)
								builder.setMessage(subMsg);
							
							builder.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_setting_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which){
									Intent intent = AppPermissionUtils.getInstance().getActionIntent(AppPermissionUtils.ACTION_APP_DETAILS_SETTINGS, packageName);
									if(intent != null){
										curAct.startActivity(intent);
									}
		
									curAct.finish();
								}
							});
							// Outside code 7001, the negative button uses the close text and
							// finishes without notifying any listener.
							builder.setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_close_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {									
									curAct.finish();
								}
							});
							builder.setNeutralButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which){
									checkPermission();
								}
							});
							dlg = builder.create();
						}else{
							String mainMsg = PgpLink.getLanguageString().getApp_permission_title();
							String subMsg = PgpLink.getLanguageString().getApp_permission_require_title();
							
							if(mainMsg != null && mainMsg.isEmpty() == false)
								builder.setTitle(mainMsg);
							if(subMsg != null && subMsg.isEmpty() == false)
								builder.setMessage(subMsg);
							builder.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_require_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which) {
									checkPermission();
								}
							});
							builder.setNegativeButton(PgpLink.getLanguageString().getApp_permission_dialog_close_text(), new DialogInterface.OnClickListener(){
								@Override 
								public void onClick(DialogInterface dialog, int which){
									curAct.finish();
								}
							});
							dlg = builder.create();
						}
					}
					
					// Back is consumed (true) and outside touches are ignored, so only a button
					// closes this dialog.
					if (dlg!=null) {
						dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean ret = false;
								switch (keyCode) {
								case KeyEvent.KEYCODE_BACK: {
									ret = true;
								}
								break;
								default: {
									ret = false;
								}
								break;
								}
								return ret;
							}
						});
						
						dlg.setCanceledOnTouchOutside(false);
						dlg.show();
					}
				}catch(Exception e){
					// Any exception while building the dialog is printed and swallowed.
					e.printStackTrace();
				}
			}else{
				// All granted. For request code 7001 the ClientGame callback fires. For stored
				// code 7101 the GameStart callback fires. Any other code just finishes.
				if(requestCode == 7001){		
					if( Pgmp2Sdk.getInstance().getMAppPermissionListener() != null){
						Pgmp2Sdk.getInstance().getMAppPermissionListener().OnMAppPermissionAllGrantsClientGameListener();
					}
					curAct.finish();
				}else if(onRequestPermissionCode == 7101){
					if( Pgmp2Sdk.getInstance().getMAppPermissionListener() != null){
						Pgmp2Sdk.getInstance().getMAppPermissionListener().OnMAppPermissionAllGrantsGameStartListener();
					}
					curAct.finish();
				}else{
					curAct.finish();
				}
			}
		}else if(onRequestPermissionCode != 7001){
			// Applies only when an array was empty or null and the stored code is not 7001.
			curAct.finish();
		}//if1
	}
	
	
	/** 이용자 권한 팝업창 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void pgmpIntroduceAlertDialog() {
		// The title is the same for every code. Only subMsg depends on the request code.
		try{
			String mainMsg = PgpLink.getLanguageString().getApp_permission_require_contents();
			String subMsg = "";
			
			// Code 7101 adds three lines, 7104 adds two, and 7103 and 7105 add one each. Any other
			// code leaves subMsg empty, so no dialog is built and nothing calls checkPermission.
			if(onRequestPermissionCode == 7101){
				subMsg += PgpLink.getLanguageString().getApp_permission_address_message() + "\n";
				subMsg += PgpLink.getLanguageString().getApp_permission_storage_message() + "\n";
				subMsg += PgpLink.getLanguageString().getApp_permission_mike_message() + "\n";
				
			}else if(onRequestPermissionCode == 7104){
				subMsg += PgpLink.getLanguageString().getApp_permission_navercafe_storage_message() + "\n";
				subMsg += PgpLink.getLanguageString().getApp_permission_navercafe_mike_message() + "\n";
				
			}else if(onRequestPermissionCode == 7103){
				subMsg += PgpLink.getLanguageString().getApp_permission_camera_message() + "\n";
				
			}else if(onRequestPermissionCode == 7105){
				subMsg += PgpLink.getLanguageString().getApp_permission_googlelogin_address_message() + "\n";
				
			}
			
			if(subMsg != null && subMsg.isEmpty() == false){
				Builder builder = new Builder(curCtx, AppUtils.getThemeDialogAlert());
				if(mainMsg != null && mainMsg.isEmpty() == false)
					builder.setTitle(mainMsg);
				if(subMsg != null && subMsg.isEmpty() == false)
					builder.setMessage(subMsg);
				// Continue is the only button. With back consumed and outside touches ignored, it
				// is the single way forward, and it always starts the request.
				builder.setPositiveButton(PgpLink.getLanguageString().getApp_permission_dialog_continue_text(), new DialogInterface.OnClickListener(){
					@Override 
					public void onClick(DialogInterface dialog, int which) {
						checkPermission();
					}
				});
				
				AlertDialog dlg = builder.create();
				
				if (dlg!=null) {
					dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean ret = false;
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK: {
								// Returning true consumes the back key, so the dialog cannot be
								// cancelled with it.
								ret = true;//back key disabled
								
							}
							break;
							default: {
								ret = false;
							}
							break;
							}
							
							return ret;
						}
					});
					dlg.setCanceledOnTouchOutside(false);
					
					dlg.show();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	private void checkPermission(){
		// Requests doNotAllowPermissions, not requirePermissions, under the stored code.
		// onRequestPermissionsResult later checks that code against 7001 and 7101 to pick its
		// dialogs and callbacks.
		appPermissionUtils.requestPermissions(curAct, doNotAllowPermissions, onRequestPermissionCode);		
	}
	
}
