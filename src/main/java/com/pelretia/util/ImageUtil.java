/*
 * Downloads a resource over HTTP and turns it into an Android Bitmap. showDrawable calls getImage,
 * which opens the connection with the given request method. On a 200 response, getImage hands the
 * body stream to readStream, which buffers it fully into a byte array. Any failure ends with
 * showDrawable returning null.
 */
package com.pelretia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 打开相片
 * 
 * 
 */
public class ImageUtil {
	/**  
	    * 请求图片数据  
	    *   
	    * @param urlpath  
	    * @param method  
	    * @return  
	    * @throws Exception  
	    */   
    public static byte[] getImage(String urlpath,String method) throws Exception {   
        URL url = new URL(urlpath);   
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();   
        conn.setRequestMethod(method);   
        conn.setConnectTimeout(6 * 1000);   
       byte[] data = null;
        // Any status other than 200 skips reading, so the method returns null.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {   
            InputStream inputStream = conn.getInputStream();   
            data = readStream(inputStream);
        }
		return data;   
    }
    
    public static byte[] readStream(InputStream inStream) throws Exception{   
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();   
        byte[] buffer = new byte[1024];   
        int len = -1;   
        // Each read fills up to 1024 bytes, and only the len bytes actually read are copied.
        while( (len=inStream.read(buffer)) != -1){   
            outstream.write(buffer, 0, len);   
        }   
        outstream.close();   
        // The stream passed in is closed here.
        inStream.close();   
        return outstream.toByteArray();   
    }   

    public static Bitmap showDrawable(String path,String method){
     	Bitmap bm = null;
     	try{   
            byte[] data = ImageUtil.getImage(path,method);
            // A null result from getImage makes data.length throw, which the catch turns into a
            // null bitmap.
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        }catch(Exception e){}
		return bm;
     }

}
