/*
 * Sends one HTTP request on an AsyncTask background thread, with the request kind chosen by the tp
 * code: 1 is a POST whose status is checked, 11 is a GET that reads text, 22 is a POST with a
 * UTF-8 JSON body, and 99 downloads an image. Results are not handed back through onPostExecute.
 * They are left in the public callBack fields, which the caller reads once the task has finished.
 * doInBackground returns "y" or "n" only to show whether an exception occurred, and onPostExecute
 * then cancels the task.
 */
package sdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubAsyncTaskObj extends AsyncTask<Void, Integer, String>{

    /**
     * Any tp other than 1, 11, 22 or 99 matches no branch: the connection is opened and
     * disconnected without sending a request, and "y" is returned.
     */
    private int tp = 0;
    private String fullUrl = null;
    /**
     * Passed to both connection timeouts in milliseconds. A value of 0 means no timeout in
     * HttpURLConnection.
     */
    private int timeout = 0;
    private String userAgent = null;
    private String data = null;

    /**
     * These are set only by doInBackground and are meant to be read after the task ends. Each one
     * keeps its default when its branch does not run.
     */
    public boolean callBackIsConnection = false;
    public String callBackResponseData = null;
    public Bitmap callBackBitmap = null;

    public SubAsyncTaskObj(int tp,String fullUrl, int timeout, String userAgent, String data) {
        this.tp = tp;
        // Surrounding whitespace is trimmed from the URL, user agent and body, while a null value
        // stays null.
        this.fullUrl = (fullUrl != null && !fullUrl.isEmpty()) ? fullUrl.trim() : fullUrl;
        this.timeout = timeout;
        this.userAgent = (userAgent != null && !userAgent.isEmpty()) ? userAgent.trim() : userAgent;
        this.data = (data != null && !data.isEmpty()) ? data.trim() : data;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected String doInBackground(Void... params) {
        String rtnVal = "n";
        HttpURLConnection conn = null;
        try {
            // A cancelled task or a missing URL returns "y" without sending any request, so "y"
            // alone does not prove a request was made.
            if(isCancelled() || fullUrl == null || fullUrl.isEmpty()) return "y";
            URL myUrl = new URL(fullUrl);

            conn = (HttpURLConnection) myUrl.openConnection();
            // The same timeout bounds the connect and each read.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("User-Agent", userAgent);

            // No body is written even though output is enabled, and only the status code is used.
            // Exactly 200 counts as connected, so 204 gives false.
            if(tp == 1) {//연결 확인용 POST
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.connect();

                int responseCode = conn.getResponseCode();
                if(responseCode == 200) {
                    callBackIsConnection = true;
                } else {
                    callBackIsConnection = false;
                }
            } else if(tp == 11) {//GET
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.connect();

                // The response is reset to "" before the status check, so any status other than
                // 200 leaves "" here. The JSON branch uses "-3" in that case.
                callBackResponseData = "";
                int responseCode = conn.getResponseCode();
                if(responseCode == 200) {
                    //======응답정보 읽기=====//
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
                    StringBuffer stringBuffer = new StringBuffer();
                    String inputLine = "";
                    // readLine drops the line breaks, so a multi-line body is returned with its
                    // lines joined together.
                    while((inputLine = bufferedReader.readLine()) != null){
                        stringBuffer.append(inputLine);
                    }
                    bufferedReader.close();
                    callBackResponseData = stringBuffer.toString();
                }
            } else if(tp == 22) {// POST, JSON
                DataOutputStream out = null;
                try {
                    //서버에 대한 설정
                    conn.setDoOutput(true); //OutputStream으로 post 데이터를 넘겨주겠다는 의미
                    conn.setRequestMethod("POST"); //HTTP POST 메소드 설정
                    conn.setUseCaches(false);

                    conn.setRequestProperty("Content-Type", "Application/json");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    conn.connect();

                    out = new DataOutputStream(conn.getOutputStream());
                    // A null body still sends a POST, just with nothing written.
                    if(data != null) {
                        byte[] buf = data.getBytes("UTF-8");
                        out.write(buf);
                    }
                    out.flush();

                    callBackResponseData = "";
                    int responseCode = conn.getResponseCode();
                    if(responseCode == 200) {
                        //======응답정보 읽기=====//
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
                        StringBuffer stringBuffer = new StringBuffer();
                        String inputLine = "";
                        while((inputLine = bufferedReader.readLine()) != null){
                            stringBuffer.append(inputLine);
                        }
                        bufferedReader.close();
                        callBackResponseData = stringBuffer.toString();
                    } else {
                        // "-3" marks a non-200 reply. An exception in this block returns "n"; a
                        // failure before the reset above leaves callBackResponseData null.
                        callBackResponseData = "-3";//데이터 전송 실패
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This returns "n" directly. The inner finally closes the output stream, and
                    // the outer finally disconnects.
                    return rtnVal;
                } finally {
                    if(out != null) {
                        out.close();
                    }
                }
            } else if(tp == 99) {//이미지 데이터 받기
                // No request method is set, so the default GET is used, and the status code is not
                // checked. An error status makes getInputStream throw, which leads to "n".
                // decodeStream returns null for data it cannot decode, so callBackBitmap can be
                // null even when "y" is returned.
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                callBackBitmap = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            }

            // "y" means the request ran without an exception, not that the server accepted it.
            rtnVal = "y";
            return rtnVal;
        } catch (Exception e) {
            e.printStackTrace();
            return rtnVal;
        } finally {
            // This runs on every exit path, including the early returns, and frees the connection.
            if(conn != null) conn.disconnect();
        }
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
    @Override
    protected void onPostExecute(String result) {
        // The result string is ignored here. The caller has to read the callBack fields, because
        // nothing is passed on from this method.
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        // No cleanup happens here, so the callBack fields keep whatever values the background work
        // had already set.
        super.onCancelled();
    }
}
