/*
 * Provides a shared Gson instance and a blocking HTTP GET that returns the response body as a
 * UTF-8 string. The GET checks connectivity first, then reads the stream byte by byte into a
 * growable buffer.
 */
package com.zenvetix.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class WebService {
    protected static final String TAG = "Util";
    /**
     * Created on first use by getGson and reused afterwards.
     */
    private static Gson gson = null;

    public static Gson getGson()
    {
        if (gson == null)
        {
           // Only fields marked with @Expose are serialized or deserialized by this instance.
           gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    } 

    /**
     * Blocks the calling thread. Returns "" both when offline and on any exception, so callers
     * cannot tell a failure apart from an empty body.
     */
    public static String syncHttpGet(final String path) {
    	Log.d(TAG, path);
        try {            
	            if (NetUtilEx.isOnline()) {	            	
	        		URL serverUrl = new URL(path);
	        		URLConnection connection = serverUrl.openConnection(); 
	        		connection.setRequestProperty("Charset", "UTF-8"); 
	        		connection.setRequestProperty("auth", "YOUR_AUTH_TOKEN");
	        		connection.setConnectTimeout(10000);   //设置连接超时为10秒
	        		InputStream inputStream = connection.getInputStream();
	        		BufferedInputStream bis = new BufferedInputStream(inputStream);   
	        		//初始化ByteArrayBuffer
	        		ByteArrayBuffer baf = new ByteArrayBuffer(50); 
	        		int current = 0;   
	        		// The buffer starts at 50 bytes and grows as bytes are appended until the
	        		// stream ends.
	        		while ((current = bis.read()) != -1) {   
	        		baf.append((byte) current);   
	        		} 
	        		bis.close();
	        		//将字节数组转换成指定编码格式（UTF-8）字符串
	        		Log.i("xxxa", "baf.....:" + baf.toString()); 
	        		return EncodingUtils.getString(baf.toByteArray(), "UTF-8");
	              
	            } else {
	            	return "";
	            }
        } catch (Exception e) {
            return "";
        }
    }
}
