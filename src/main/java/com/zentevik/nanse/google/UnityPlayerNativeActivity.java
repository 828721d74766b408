package com.zentevik.nanse.google;

/**
 * The Unity activity of the old export template, joined to Unity's player activity.
 */
public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {

}
