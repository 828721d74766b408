package com.gardetor.android.ui.sdk.obbfile;

/**
 * The game's side of an OBB file download.
 */
public interface ObbFileListener {
	/** Every storage permission asked for the download was granted. */
	public abstract void ObbFileDownloadMAppPermissionAllGrantListener();

	/** All parts are in the file at filePath. */
	public abstract void ObbFileDownloadCompleteListener(String filePath);

	/** A part could not be fetched; the next download resumes at it. */
	public abstract void ObbFileDownloadFailListener(String reason);
}
