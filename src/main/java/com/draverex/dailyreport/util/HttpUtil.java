/*
 * Reads an HTTP entity body into a UTF-8 string. Before reading, it wraps the stream in a
 * GZIPInputStream when the Content-Encoding header mentions gzip.
 */
package com.draverex.dailyreport.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HttpUtil {
	
    /**
     * 解GZIP
     * @param entity
     * @return
     */
    public static String getUngzipContent(final HttpEntity entity) {
    	
       	InputStream is = null;
		ByteArrayOutputStream baos = null;
		String entityStr = "";
		byte[] buff = new byte[1024];
    	
		try {
			is = getUngzippedContent(entity);
			int len = 0;
			baos = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while((len = is.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}
			
			entityStr = new String(baos.toByteArray(), "utf-8");
			
		} catch(Exception e) {
			Log.e("DRAVEREX", e.getMessage());
			// Any exception, from decompressing or decoding, gives null rather than the empty
			// initial string.
			return null;
			
		} finally {
			try {
				is.close();
			} catch(Exception e) {
				Log.e("DRAVEREX", e.getMessage());
			} 
			
			try {
				baos.close();
			} catch(Exception e) {
				Log.e("DRAVEREX", e.getMessage());
			} 
		}
		return entityStr;
    }
    
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {

        InputStream responseStream = entity.getContent();
        // With no content stream, null is passed back unchanged.
        if(responseStream == null) return responseStream;

        Header header = entity.getContentEncoding();
        // With no Content-Encoding header, the body is returned as is.
        if(header == null) return responseStream;

        String contentEncoding = header.getValue();
        if(contentEncoding == null) return responseStream;

        // contains, rather than equals, also matches values such as "x-gzip" or lists that include
        // gzip.
        if(contentEncoding.contains("gzip")) responseStream = new GZIPInputStream(responseStream);
        
        return responseStream;
    }
	
	
}
