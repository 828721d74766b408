/*
 * Stores, reads and deletes string files in a directory under the external storage root, which is
 * formed by appending a caller-given sub-path directly to that root. A lazily created single
 * instance is reached through getInstance. write, read and delete each build the directory path
 * and call createDirectory first; read and delete then also check isFileExists before touching the
 * file. Failures come back as false or an empty string, never as exceptions. None of the file
 * methods consult the mount-state checks, so any check of storage state has to happen before
 * calling them.
 */
package sdk.android.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ExternalStorageUtils {

	private ExternalStorageUtils() {}
	
	//해당 메소드 호출 시 instance 를 생성한다.
	protected static ExternalStorageUtils getInstance() {
		return Singleton.instance;
	}
	
	private static class Singleton {
		private final static ExternalStorageUtils instance = new ExternalStorageUtils();
	}

	/**
	 * A read-only mount counts as not writable here, while isExternalStorageReadable accepts it.
	 */
	protected boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	protected boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
	protected boolean write(String fileName,String encdata,String subPath) {
		if(fileName == null || fileName == "" || encdata == null || encdata == "") return false;
		// The sub-path is concatenated with no separator, so it needs a leading slash: "/app/data"
		// gives "<root>/app/data". A null subPath appends the text "null".
		String dirFullPath = Environment.getExternalStorageDirectory() + subPath;
		if(!createDirectory(dirFullPath)) return false;
		File file = new File(dirFullPath,fileName);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			// getBytes uses the platform default charset, and this stream constructor replaces any
			// existing file contents instead of appending.
			fos.write(encdata.getBytes());
	        return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	protected String read(String fileName,String subPath) {
		String rtnString = "";
		if(fileName == null || fileName == "") return rtnString;
		String dirFullPath = Environment.getExternalStorageDirectory() + subPath;
		// Even a read creates the directory when it is missing, so reading from a new sub-path
		// leaves an empty directory behind.
		if(!createDirectory(dirFullPath)) return rtnString;
		if(!isFileExists(dirFullPath,fileName)) return rtnString;
		File file = new File(dirFullPath,fileName);
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			StringBuilder stringBuilder = new StringBuilder();
	        if (in != null) {
	           // readLine strips line terminators and nothing is put back, so a file holding
	           // "a\nb" is returned as "ab".
	           for (String line = null; (line = in.readLine()) != null;) {
	               stringBuilder.append(line);
	           }
	        }
	        rtnString = stringBuilder.toString();
			return rtnString;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	protected boolean delete(String fileName,String subPath) {
		if(fileName == null || fileName == "") return false;
		String dirFullPath = Environment.getExternalStorageDirectory() + subPath;
		if(!createDirectory(dirFullPath)) return false;
		// A missing file returns false without calling delete.
		if(!isFileExists(dirFullPath,fileName)) return false;
		File file = new File(dirFullPath,fileName);
		try {
			return file.delete();
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	protected boolean isFileExists(String dirFullPath,String fileName) {
		try {
			if(dirFullPath == null || dirFullPath == "" || fileName == null || fileName == "") return false;
			String fullFilePath = dirFullPath + "/" + fileName;
			File f = new File(fullFilePath);
			// isFile makes a directory with this name report false.
			if (f.isFile() && f.exists()) {
				return true;
			}
			return false;
		} 
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	protected boolean createDirectory(String dirFullPath) {
		try {
			if(dirFullPath == null || dirFullPath == "") return false;
			File f = new File(dirFullPath);
			if (!f.exists()) {
				// mkdirs also creates any missing parent directories. An existing path returns
				// true even when it is a regular file rather than a directory.
				if(!f.mkdirs()) return false; //상위 경로까지 모두 만든다.
				return true;
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
