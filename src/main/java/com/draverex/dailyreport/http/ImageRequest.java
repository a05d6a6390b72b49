/*
 * Downloads images over HTTP on AsyncTask background threads, shrinks each to a target size, saves
 * it as a file under the image temp root and records the file path per URL in a static map that
 * every request method shares. Each request checks that map first, so a URL already on disk skips
 * the network. On a miss, the body is read fully into memory, decoded with subsampling,
 * center-cropped, written out and then cached. Results reach the caller on the main thread, either
 * by setting an ImageView or ImageSwitcher from the file, or through an HttpCallback, after which
 * the paths are read back with getImagePath.
 */
package com.draverex.dailyreport.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.draverex.dailyreport.util.Constants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageRequest {
	/**
	 * Maps a request URL to the path of its written file. A URL is added only after a 200
	 * response, and the stored value is whatever writeTempFile returned.
	 */
	private static Map<String, String> cachedImageFiles = new HashMap<String, String>();
	
	/**
	 * This overload only crops and scales the given bitmap to width x height. The source bitmap is
	 * recycled and must not be used after the call.
	 */
	public static Bitmap getImageThumbnail(Bitmap source, int width, int height) {
    	return ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
    
    /**
     * Decodes in two passes so the full-size image is never held in memory: the first pass reads
     * only the dimensions, the second decodes with a sample size, and the result is then
     * center-cropped to exactly width x height. Width and height must be positive, since zero
     * makes the divisions throw ArithmeticException.
     */
    private static Bitmap getImageThumbnail(byte[] imageData, int width, int height) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	
    	options.inJustDecodeBounds = true; 
    	// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
    	// pixels.
    	BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    	
    	
    	options.inJustDecodeBounds = false; 
    	int h = options.outHeight; 
    	int w = options.outWidth; 
    	int beWidth = w / width; 
    	int beHeight = h / height; 
    	int be = 0; 
    	// The smaller ratio is used so that both decoded sides stay at or above the target, and
    	// the crop shrinks rather than stretches. Example: 2000x3000 to 400x500 gives ratios 5 and
    	// 6, so be is 5 and the decode is about 400x600 before cropping to 400x500.
    	if (beWidth < beHeight) { 
    	be = beWidth; 
    	} else { 
    	be = beHeight; 
    	} 
    	// An image smaller than the target gives a ratio of 0, which is raised to 1 so the image
    	// is decoded at full size.
    	if (be <= 0) { 
    	be = 1; 
    	} 
    	options.inSampleSize = be;
    	
    	Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
    	// OPTIONS_RECYCLE_INPUT frees the subsampled bitmap once the cropped copy exists.
    	bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    	return bitmap;
    }
    
    /**
     * Deletes recursively. A null argument means the whole image temp root, and then the cached
     * paths are forgotten too, so that the images are downloaded again. Directories are
     * emptied before they are deleted, because File.delete fails on a non-empty directory.
     */
    public static void cleanTempFiles(File file){
    	try{
	    	if(file == null){
	    		file = new File(Constants.TEMP_FILE_PATH + "/image/");
	    		cachedImageFiles.clear();
	    	}
	    	
	    	if(file.isFile()){
	    		file.delete();
	    	}else{
	    		// listFiles returns null for a path that does not exist or is not a directory, so
	    		// a missing root is skipped.
	    		File fileList[] = file.listFiles();
	            if (fileList != null) {
	                for (File f : fileList) {
	                	cleanTempFiles(f);
	                }
	            }
	            file.delete();
	    	}
    	}catch(Exception e){
    		Log.e("DRAVEREX", e.getMessage());
    	}
    }
    
    /**
     * Files go into per-minute folders such as .../image/2024/01/31/09/05, and a random UUID name
     * avoids collisions within a minute. Null is returned if writing failed, e.g. for a body that
     * is no image.
     */
    private static String writeTempFile(Bitmap bm) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.ENGLISH);
		File tempFolderPath = new File(Constants.TEMP_FILE_PATH + "/image/" + sf.format(new Date()));
		if(!tempFolderPath.exists()){
			tempFolderPath.mkdirs();
		}
		
		File file = new File(tempFolderPath + "/" + UUID.randomUUID().toString() + ".png");
		
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality argument 100 has no effect here.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
		} catch (Exception e) {
			Log.e("DRAVEREX", "", e);
			return null;
		} finally {
			// The stream is closed whether or not compress succeeded. A failure to close is only
			// logged, and the path is still returned.
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					Log.e("DRAVEREX", "", e);
				}
			}
		}
		return file.getPath();
	}
    
    /**
     * Works like the single-argument version, but picks the file extension and compression format
     * from a Content-Type value. Both come from the same test, so the extension always matches the
     * bytes written. Only a value containing "jpg" selects JPEG; null and any other value, for
     * example "image/jpeg", give PNG.
     */
    private static String writeTempFile(Bitmap bm, String contentType) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.ENGLISH);
		File tempFolderPath = new File(Constants.TEMP_FILE_PATH + "/image/" + sf.format(new Date()));
		if(!tempFolderPath.exists()){
			tempFolderPath.mkdirs();
		}
		
		File file = null;
		if(contentType == null || contentType.contains("png")){
			file = new File(tempFolderPath + "/" + UUID.randomUUID().toString() + ".png");
		}else if(contentType.contains("jpg")){
			file = new File(tempFolderPath + "/" + UUID.randomUUID().toString() + ".jpg");
		}else{
			file = new File(tempFolderPath + "/" + UUID.randomUUID().toString() + ".png");
		}
		
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			if(contentType == null || contentType.contains("png")){
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}else if(contentType.contains("jpg")){
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}else{
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}
			bos.flush();
		} catch (Exception e) {
			Log.e("DRAVEREX", "", e);
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					Log.e("DRAVEREX", "", e);
				}
			}
		}
		return file.getPath();
	}
	
	/**
	 * Loads one image into an ImageView, scaled and cropped to imageWidth x imageHeight. The task
	 * is started with no parameters; the URL and sizes reach doInBackground through the captured
	 * final variables. Each call starts a new task even for a cached URL, but a cache hit returns
	 * the path without network access.
	 */
	public static void requestImage(final ImageView imageView, final String url, final int imageWidth, final int imageHeight){
		final AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>(){
			@Override
			protected String doInBackground(String... params) {
				Date started = new Date();
				
				// The cache maps a URL to a temp file path and persists only for the life of the
				// process. It is a plain HashMap shared by background tasks. cleanTempFiles(null)
				// empties it along with the files.
				String filePath = cachedImageFiles.get(url);
				if(filePath == null){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpGet httpget = new HttpGet(url);
						HttpResponse response = httpclient.execute(httpget);
						StatusLine statusLine = response.getStatusLine();
						Date responded= new Date();
						if(statusLine.getStatusCode() == HttpStatus.SC_OK){
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							response.getEntity().writeTo(out);
							out.close();
							Date downloaded = new Date();
							
		    		        Bitmap bm = getImageThumbnail(out.toByteArray(), imageWidth, imageHeight);
		    		        Date decoded = new Date();
		    		        
		    		        filePath = writeTempFile(bm);
		    		        Date written = new Date();
		    		        cachedImageFiles.put(url, filePath);
		    		        Date cached = new Date();
		    		        // Elapsed milliseconds per stage: t1 until the status arrived, t2
		    		        // reading the body, t3 decoding and cropping, t4 writing the file, t5
		    		        // storing the path.
		    		        Log.d("DRAVEREX", "t1:"+(responded.getTime() - started.getTime())+",t2:"+(downloaded.getTime() - responded.getTime())
		    		        		+",t3:"+(decoded.getTime() - downloaded.getTime())+",t4:"+(written.getTime() - decoded.getTime())
		    		        		+",t5:"+(cached.getTime() - written.getTime()));
		    		        
						}else{
							// Closing the unread body releases the connection; filePath stays null
							// on this branch.
							response.getEntity().getContent().close();
						}
					}catch(Exception e){
						filePath = null;
						Log.e("DRAVEREX", "requestImage for url:"+url, e);
					}
				}
				return filePath;
			}
			
			@Override
			protected void onPostExecute(String filePath){
				// Runs on the main thread. A null path, from a failure or a non-200 response,
				// leaves the current image in place.
				if(filePath != null){
					imageView.setImageURI(Uri.fromFile(new File(filePath)));
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Downloads all URLs one after another in a single task, each sized to 1242 x 2208, and
	 * reports only success or failure. The success result is null, so callers fetch each path
	 * afterwards with getImagePath. The first non-200 response or exception stops the loop with
	 * code -1. URLs finished before that stay cached, so a retry downloads only the rest.
	 */
	public static void requestImages(final String[] urls, final HttpCallback callback){
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
			@Override
			protected TaskResult doInBackground(String... params) {
				Date started = new Date();
				for(String url : urls){
        			String filePath = cachedImageFiles.get(url);
					try{
						// Cached URLs are skipped, so an array whose URLs are all cached finishes
						// with code 0 without any request.
						if(filePath == null){
							HttpClient httpclient = new DefaultHttpClient();
	        				HttpGet httpget = new HttpGet(url);
	        				HttpResponse response = httpclient.execute(httpget);
	        				StatusLine statusLine = response.getStatusLine();
	        				
	        				if(statusLine.getStatusCode() == HttpStatus.SC_OK){
	        					ByteArrayOutputStream out = new ByteArrayOutputStream();
	        					response.getEntity().writeTo(out);
	        					out.close();
	        					
	        					Bitmap bm = getImageThumbnail(out.toByteArray(), 1242, 2208);
	        					
	        					// A response without a Content-Type header is written as PNG.
	        					filePath = writeTempFile(bm, response.containsHeader("Content-Type") ? response.getLastHeader("Content-Type").getValue() : null);
	        					cachedImageFiles.put(url, filePath);
	        				}else{
	        					response.getEntity().getContent().close();
	        					return new TaskResult(-1, "", null);
	        				}
						}
					}catch(Exception e){
						Log.e("DRAVEREX", "requestImage for url:"+url, e);
						return new TaskResult(-1, "", null);
					}
				}
				Date finished = new Date();
        		Log.i("DRAVEREX", "spend "+(finished.getTime()-started.getTime())+" to load launchImages");
				return new TaskResult(0, "", null);
			}
			
			@Override
			protected void onPostExecute(TaskResult result){
				if(result.getCode() == 0){
					callback.success("/image.do", null);
				}else{
					callback.failure("/image.do", result.getCode(), result.getMessage());
				}
			}
		};
		
		task.execute();
	}
	
	/**
	 * Follows the same download and cache path as requestImages for a single URL, with the same
	 * size and Content-Type based format, but shows the result in the ImageSwitcher on the main
	 * thread. A failure or non-200 response leaves the switcher unchanged.
	 */
	public static void requestImage(final String url, final ImageSwitcher is){
		final AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>(){
			@Override
			protected String doInBackground(String... params) {
				String filePath = cachedImageFiles.get(url);
				if(filePath == null){
					HttpClient httpclient = new DefaultHttpClient();
					try{
						HttpGet httpget = new HttpGet(url);
						HttpResponse response = httpclient.execute(httpget);
						StatusLine statusLine = response.getStatusLine();
						if(statusLine.getStatusCode() == HttpStatus.SC_OK){
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							response.getEntity().writeTo(out);
							out.close();
							
		    		        Bitmap bm = getImageThumbnail(out.toByteArray(), 1242, 2208);
		    		        filePath = writeTempFile(bm, response.containsHeader("Content-Type") ? response.getLastHeader("Content-Type").getValue() : null);
		    		        cachedImageFiles.put(url, filePath);
		    		        
						}else{
							response.getEntity().getContent().close();
							filePath = null;
						}
					}catch(Exception e){
						filePath = null;
						Log.e("DRAVEREX", "requestImage for url:"+url, e);
					}
				}
				
				return filePath;
			}
			
			@Override
			protected void onPostExecute(String filePath){
				if(filePath != null){
					is.setImageURI(Uri.fromFile(new File(filePath)));
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Returns null if the URL has not been downloaded in this process, or if cleanTempFiles(null)
	 * has since cleared the map.
	 */
	public static String getImagePath(String url){
		return cachedImageFiles.get(url);
	}
}
