/*
 * Runs as an AsyncTask that fetches a file split into parts, one URL per part, and appends them in
 * the order the URLs are passed to execute. ObbFilePlugin keeps, per target file name, the index
 * of the next part to fetch. doInBackground starts at that index, advances it after each finished
 * part and hands over to obbFileDownloadReset once all parts are in. onPostExecute then reports
 * the full path or the failure text to the plugin's current listener.
 */
package com.gardetor.android.ui.sdk.obbfile;

import android.os.AsyncTask;
import android.util.Log;

import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the parts of one file, in order, appending each to
 * filesDir/privateRootFolderName/targetFileName. The index of the next part is saved after each
 * part, so a failed download resumes there.
 */
public class DownloadFileAsyncObj extends AsyncTask<String, Integer, String> {
	private File targetFile = null;
	private String targetFileName = null;

	public DownloadFileAsyncObj(String filesDirAbsolutePath, String privateRootFolderName, String targetFileName) {
		this.targetFile = new File(new File(filesDirAbsolutePath, privateRootFolderName), targetFileName);
		this.targetFileName = targetFileName;
	}

	/** Returns null when every part is in, else the reason of the failure. */
	@Override
	protected String doInBackground(String... downloadUrls) {
		ObbFilePlugin obbFilePlugin = ObbFilePlugin.getInstance();
		// With four URLs and a saved index of 2, parts 0 and 1 are taken as already in the file
		// and fetching starts at URL 2.
		int continueIndex = obbFilePlugin.obbFileGetPrefContinueIndex(targetFileName);
		long partStart = 0;
		try {
			targetFile.getParentFile().mkdirs();
			// 처음부터 받을 때는 새 파일
			if (continueIndex == 0) new FileOutputStream(targetFile).close();
			for (int i = continueIndex; i < downloadUrls.length; i++) {
				// The length before this part is the point to cut back to if the part fails, so
				// only whole parts stay in the file.
				partStart = targetFile.length();
				HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrls[i]).openConnection();
				// A non-200 answer throws into the catch, with partStart already marking where
				// this part began.
				if (conn.getResponseCode() != 200) throw new Exception("HTTP " + conn.getResponseCode() + " " + downloadUrls[i]);
				InputStream in = conn.getInputStream();
				// Append mode adds this part after the earlier ones.
				OutputStream out = new FileOutputStream(targetFile, true);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				out.close();
				in.close();
				// Saved only after the part is fully written and closed. A failure mid-part
				// therefore resumes at the same part, and after part 0 the saved index is 1.
				obbFilePlugin.obbFileSetPrefContinueIndex(targetFileName, i + 1);
			}
			obbFilePlugin.obbFileDownloadReset(targetFileName);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			// 받다 만 조각은 잘라낸다.
			try {
				RandomAccessFile file = new RandomAccessFile(targetFile, "rw");
				// Cuts off whatever the failed part had written so far, back to where it started.
				file.setLength(partStart);
				file.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			// The exception's text is never null, so onPostExecute takes it as a failure.
			return e.toString();
		}
	}

	@Override
	protected void onPostExecute(String failReason) {
		// Runs on the main thread after doInBackground and logs only when the SDK runs with a dev
		// key.
		if (Pgmp2Sdk.getInstance().isDebug()) Log.d("PGMP2SDK", "PGMP2SDK, obbFileDownload end. " + targetFile + ", fail : " + failReason);
		ObbFileListener obbFileListener = ObbFilePlugin.getInstance().getCurObbFileListener();
		// Without a listener the outcome is dropped, but the saved part index still stands for the
		// next run.
		if (obbFileListener == null) return;
		if (failReason == null) {
			obbFileListener.ObbFileDownloadCompleteListener(targetFile.getAbsolutePath());
		} else {
			obbFileListener.ObbFileDownloadFailListener(failReason);
		}
	}
}
