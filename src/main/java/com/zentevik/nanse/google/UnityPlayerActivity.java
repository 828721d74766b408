/*
 * Adds nothing to UnityPlayerNativeActivity; behaves exactly like its superclass.
 */
package com.zentevik.nanse.google;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
