/*
 * Downloads a course's zip package, unpacks it into app storage and records the course and its
 * lessons in the database. It also loads images. All jobs share one single-thread executor, so
 * they run one at a time in submission order. start() chains download(), unZipFile() and a server
 * notification, and reports progress and outcome to an optional Handler as MessageUtils codes.
 */
package com.brinotia.baby.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.quavotia.utils.MessageUtils;

import com.brinotia.baby.data.Config;
import com.brinotia.baby.db.dao.CourseDao;
import com.brinotia.baby.model.Course;
import com.brinotia.baby.utils.HttpUtils;
import com.brinotia.baby.utils.JsonParser;
import com.brinotia.baby.utils.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONException;

/**
 * 下载类，主要完成课程的下载和图片的加载
 */
public class CourseDownloader {

	/**
	 * Single worker thread: a queued download or image load waits until the previous job finishes.
	 */
	private static ExecutorService executer=Executors.newSingleThreadExecutor();
	
	/**
	 * 
	 * @Description:    开始下载操作
	 * @param context
	 * @param course  课程对象
	 */
	public static void start(final Context context,final Course course){
		start(context,course,null);
	}

	
	/**
	 *  带反馈信息的下载，需要传递一个Handler处理函数
	 * @param context
	 * @param course
	 * @param hd
	 */
	public static void start(final Context context,final Course course,final Handler hd){
		executer.execute(new Runnable() {
			
			@Override
			public void run() {
				// Code 4 goes out first. Code 2 progress messages from download() follow, then
				// code 1 on success or code 3 if any exception occurs.
				MessageUtils.buildMessage(hd, 4, course.getId());
				File zipFile;
				try {
					// A non-200 response makes download() return null, which unZipFile() turns
					// into an IOException, so it is reported as code 3.
					zipFile = download(course,hd);
					unZipFile(context, zipFile,course.getId());
					zipFile.delete();
					//unzip ok, record to server
					HttpUtils.httpGet(Config.BASE_API+"course/download?id="+course.getId());
					if(hd!=null){
						MessageUtils.buildMessage(hd, 1, course.getId());
					}
				} catch (IOException e) {
					if(hd!=null){
						MessageUtils.buildMessage(hd, 3, course.getId());
					}
				} catch (JSONException e) {
					if(hd!=null){
						MessageUtils.buildMessage(hd, 3, course.getId());
					}
				}catch (Exception e){
					e.printStackTrace();
					if(hd!=null){
						MessageUtils.buildMessage(hd, 3, course.getId());
					}
				}
			}
		});
	}
	
	/**
	 * Queues an image fetch on the same executor, so it waits behind any running download; the
	 * Handler gets code 1 on success or code 3 on IOException.
	 */
	public static void loadImage(final Context context,final String url,final String filename,final Handler hd){
		executer.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					StorageUtils.loadQuavotiaImage(context, url, filename);
					if(hd!=null){
						MessageUtils.buildMessage(hd, 1);
					}
				} catch (IOException e) {
					if(hd!=null){
						MessageUtils.buildMessage(hd, 3);
					}
				}
				
			}

		});
	
	}
	
	/**
	 * 
	 * @Description:   执行下载操作，下载的临时文件存储在tmp目录中  如果有反馈消息句柄，将定时发送下载进度
	 * @param course   课程对象
	 * @return
	 * @throws IOException
	 */
	public static File download(Course course,Handler hd) throws IOException{
		Log.i("Doanloading","Doanloading from "+course.getDataUrl());
		URL url = new URL(course.getDataUrl());
	    HttpURLConnection conn =(HttpURLConnection) url.openConnection();
	    conn.setConnectTimeout(5000);
	    conn.setRequestMethod("GET");
	    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
	    	InputStream ins =conn.getInputStream();
	    	// getContentLength() is -1 when the server sends no length, which switches off
	    	// progress messages below.
	    	int total=conn.getContentLength();
	    	//创建临时文件并写入数据  
	        File file = File.createTempFile("data", "zip");
	        OutputStream os = new FileOutputStream(file);  
	        byte[] buffer = new byte[1024];  
	        int sum=0;
	        int len = 0;    //每次读取到的数据的长度  
	        while ((len = ins.read(buffer)) != -1) {    //开始读取  
	        	os.write(buffer, 0, len);      //将数据写入outputStream对象中  
	        	sum+=len;
	        	if(hd!=null&&total>0){
	        		// Percent of bytes received so far, sent with code 2 after every read: 512 of
	        		// 2048 bytes gives 25.
	        		int percent=(int) (sum*100.0/total);
	        		MessageUtils.buildMessage(hd, 2, course.getId(),percent);
	        	}
	        }  
	        os.close();  
	        ins.close();
	        return file;
	    }
	    
	    return null;
	}
	
	/**
	 * 
	 * @Description:     将缓存的数据zip包解压到Storage中进行保存
	 * @param context
	 * @param zipFile
	 * @param cid 
	 * @throws ZipException
	 * @throws IOException
	 * @throws JSONException
	 */
	public static void unZipFile(Context context, File zipFile ,int cid) throws ZipException,IOException,JSONException{
		if(zipFile==null){
			throw new IOException();
		}
		ZipFile zf =new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> entries=zf.entries();
		Course c=null;
		while(entries.hasMoreElements()){
			ZipEntry entry=entries.nextElement();
			// An absolute name or one with a '..' segment aborts the whole unpack; entries already
			// written stay in storage.
			if(!isRelativeEntryName(entry.getName())){
				zf.close();
				throw new IOException("Invalid zip entry: "+entry.getName());
			}
			InputStream in=zf.getInputStream(entry);
			ByteArrayOutputStream  outStream = new ByteArrayOutputStream();  
			//建立一个1M的Buffer用于读取压缩包中的文件内容    
			byte[] buffer = new byte[1024*1024];    
			int realLength;    
			//循环把压缩包中的文件内容读入到Buffer中，然后写入内存输出流    
			while ((realLength = in.read(buffer)) != -1) {    
				outStream.write(buffer, 0, realLength);    
			} 
			//记录index信息，课程，课时信息在课程下载完成后保存到数据库
			if("index.json".equals(entry.getName())){
				// Only the entry named exactly index.json at the archive root is parsed, and the
				// course id comes from cid rather than from the JSON.
				String jsonData=new String(outStream.toByteArray(),"UTF-8");
				c=JsonParser.parseFullCourseData(jsonData,cid);
			}else{ //除了index 其他的包为aiword的图片或音频资源
				StorageUtils.saveToStorage(context, entry.getName(), outStream.toByteArray());
			}
			// 关闭读取流和写入流
			outStream.close();   
			//关闭压缩流
			in.close(); 
		}
		zf.close();
		/*解析出含课时的课程时保存到数据库*/
		if(c!=null&&c.getLessons()!=null&&c.getLessons().size()>0){
			// Database writes happen only after every entry is unpacked, and only when index.json
			// gave a course with at least one lesson: the course row first, then its lessons, then
			// state 1.
			CourseDao dao=new CourseDao(context);
			dao.saveUnempty(c);
			dao.updateLesson(c.getId(), c.getLessons());
			dao.updateCourseState(c.getId(), 1);
		}
	}
	
	/**
	 * Accepts a name only if it is non-null, starts with neither '/' nor '\', has no ':' and has
	 * no '..' segment: 'img/a.png' passes, while 'img/../a.png' and 'C:x' fail.
	 */
	private static boolean isRelativeEntryName(String name){
		if(name==null||name.startsWith("/")||name.startsWith("\\")||name.contains(":")){
			return false;
		}
		for(String part:name.split("[/\\\\]")){
			if("..".equals(part)){
				return false;
			}
		}
		return true;
	}
	

}
