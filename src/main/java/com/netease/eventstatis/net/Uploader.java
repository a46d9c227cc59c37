/*
 * Sends one event payload to a server on whatever thread runs it. The content string is parsed as
 * a JSON object and wrapped in a one-element JSON array. The array is passed through
 * StatisUtil.encrypt with the key and posted as UTF-8 bytes under an X-User-Agent header. The
 * response header and first response line are only logged. The listed failures are caught and
 * logged, not rethrown, so the caller gets no result either way.
 */
package com.netease.eventstatis.net;

import android.text.TextUtils;

import com.netease.eventstatis.util.StatisUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploader
 * 
 * 发送数据包到服务器
 * 
 */
public class Uploader implements Runnable {

    private static final String USER_AGENT_HEADER = "X-User-Agent";
    
    private String url;
    
    private final String pointName;
    
    private String content;
    
    private String encryptKey;
    
    private String userAgent;

    private final int BUFFER_SIZE = 8192;

    public Uploader(String url, String pointName,
            String content, String encryptKey, String userAgent)
    {
        this.url = url;
        this.pointName = pointName;
        this.content = content;
        this.encryptKey =encryptKey;
        this.userAgent = userAgent;
    }

	@Override
    public void run() {
		// Both checks return before any connection is opened, so a missing key or missing content
		// leaves nothing to clean up.
		if(TextUtils.isEmpty(encryptKey)){
			StatisUtil.log("upload failed," + "encryptKey = "+encryptKey);
			return;
		}
		if(content == null){
			StatisUtil.log("upload failed," + "info = null!");
			return;
		}
        HttpURLConnection conn = null;
        try {
            JSONArray jsonArray = new JSONArray();
            // content must hold a single JSON object; anything else throws JSONException, which is
            // caught below.
            jsonArray.put(new JSONObject(content));
            final String jsonString = jsonArray.toString();
            
            StatisUtil.log("do upload,content = " + jsonString);
            
            conn = ConnectionFactory.create(url);
            conn.setDoOutput(true);
            conn.addRequestProperty(USER_AGENT_HEADER, StatisUtil.filterchinese(userAgent));
            final byte[] data = StatisUtil.encrypt(encryptKey, jsonString).getBytes("UTF-8");
            // The byte count is known up front, so the body is streamed with a fixed
            // Content-Length instead of being buffered whole; this must be set before
            // getOutputStream is called.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream outputStream = conn.getOutputStream();
            final BufferedOutputStream boutput = new BufferedOutputStream(outputStream, BUFFER_SIZE);
            // Writes the data in BUFFER_SIZE chunks, with the last one shorter. For 10000 bytes,
            // 10000/8192+1 = 2 passes write 8192 bytes and then 10000-8192 = 1808 bytes. For
            // exactly 8192 bytes, the break after the first pass skips a zero-length write.
            for (int i = 0; i < data.length / BUFFER_SIZE + 1; i++)
            {
                boutput.write(data, i * BUFFER_SIZE, 
                        data.length < (i + 1) * BUFFER_SIZE ? data.length - i * BUFFER_SIZE : BUFFER_SIZE);
                if (data.length == (i + 1) * BUFFER_SIZE) {
                    break;
                }
            }
            boutput.flush();
            boutput.close();
            // Read before the body; getInputStream throws IOException for error status codes, and
            // that exception lands in the catch below.
            String grcHeader = conn.getHeaderField(null);
            final BufferedReader reader = new BufferedReader
                    (new InputStreamReader(conn.getInputStream()));
            String response = reader.readLine();
            StatisUtil.log("upload point = " + pointName + ",repCode = " + 
            		grcHeader + ",response = " + response);
			
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } catch (IOException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by IOException," + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } catch (KeyManagementException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } catch (JSONException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } catch (NullPointerException e) {
        	e.printStackTrace();
        	StatisUtil.log("upload failed by " + e.getMessage());
        } finally {
            // Runs on success and failure alike and releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    
}
