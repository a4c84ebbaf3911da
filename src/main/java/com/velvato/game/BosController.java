/*
 * Uploads files to a Baidu BOS bucket and downloads objects from it on background threads, then
 * reports results to the Unity object driver on the UI thread. Init must run first, because it
 * builds the BosClient that both transfer methods use, and the shared Instance holds that client.
 * Object keys are role IDs: UploadImage stores a local file under the ID, and DownLoadImage writes
 * that key to a .png named after the ID. Results go back through OnUploadAvatarResult and
 * OnDownloadAvatarResult, with a non-empty ETag marking success.
 */
package com.velvato.game;

import android.util.Log;

import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.GetObjectRequest;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class BosController {
	private BosClientConfiguration config;
	private BosClient client;
	private String accessKeyID;
	private String secretAccessKey;
	//空间名
	private String BucketName="mwygz";
	/**
	 * Single shared instance; the client, config and keys set by Init live on this object, so
	 * callers must use Instance for both Init and the transfers.
	 */
	public static BosController Instance = new BosController();
	
	    public void DownLoadImage(final String roleID,final String imgPath){
	    	
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Log.e("Unity","下载图片 id:"+roleID+" path:"+imgPath);
					    GetObjectRequest downloadReq=new GetObjectRequest(BucketName,roleID);
						// The object key is roleID and the target is imgPath/roleID.png, e.g. role
						// 42 with path /a gives /a/42.png.
						ObjectMetadata metadata=client.getObject(downloadReq,new File(imgPath,roleID+".png"));
						final String ETag=metadata.getETag();
						   // A non-empty ETag triggers the Unity callback with payload
						   // roleID#ETag, e.g. 42#abc; the catches below only log, so Unity gets
						   // no download callback on failure.
						   if(!"".equals(ETag)){
							GameActivity.This.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
								UnityPlayer.UnitySendMessage("driver", "OnDownloadAvatarResult",roleID+"#"+ETag);
								}
							});
						}
					
						
					} catch (BceServiceException e) {
						Log.e("Unity","百度云存储 Error ErrorCode: " + e.getErrorCode());
						Log.e("Unity","百度云存储 Error RequestId: " + e.getRequestId());
						Log.e("Unity","百度云存储 Error StatusCode: " + e.getStatusCode());
						Log.e("Unity","百度云存储 Error Message: " + e.getMessage());
						Log.e("Unity","百度云存储 Error ErrorType: " + e.getErrorType());
					} catch (BceClientException e) {
						Log.e("Unity","百度云存储ClientException："+ e.getMessage());
					}catch (Exception e) {
						Log.e("Unity","百度云存储Exception："+ e.getMessage());
					}
					
				}
			}).start();
			
		}

		public void Init(String accessKeyID,String secretAccessKey) {
			// 发送请求前的准备
			try {
				this.accessKeyID = accessKeyID;
				this.secretAccessKey = secretAccessKey;
				config = new BosClientConfiguration();
				// 设置AK/SK
				config.setCredentials(new DefaultBceCredentials(this.accessKeyID,this.secretAccessKey));
				// 设置终端节点
				config.setEndpoint(System.getProperty("bos.endpoint", "http://gz.bcebos.com"));
				// 初始化客户端
				client = new BosClient(config);
				Log.e("Unity", "BOS初始化完毕");
			} catch (Exception e) {
				// Failures are only logged; client then keeps its earlier value, which is null if
				// Init never succeeded.
				Log.e("Unity", "初始化失败"+"   \n"+e.getStackTrace());
			}
			
		}
		 //上传图片

	    public void UploadImage(final String roleId,final  String filePath) {
            new Thread(new Runnable() {
				
				@Override
				public void run() {
					// 上传尝试
	        	        int uploadNum = -1;
	        	        do {
	        	        	uploadNum++;
	        	        	if(uploadNum == 3){
	        	        		GameActivity.This.runOnUiThread(new Runnable() {
	        	        			
	        	        			@Override
	        	        			public void run() {
	        	        				UnityPlayer.UnitySendMessage("driver", "OnUploadAvatarResult","");
	        	        			}
	        	        		});
	        	        		break;
	        	        	}
	        	        	try {
	        	        		
	        	        		Log.e("Unity","上传图片 id:"+roleId+" path:"+filePath+" uploadNum"+uploadNum);
	        	        		File path=new File(filePath);
	        	        		// Stored in the bucket under roleId, the same key DownLoadImage
	        	        		// later reads.
	        	        		PutObjectResponse response=client.putObject(BucketName, roleId,path);
	        	        		final String ETag=response.getETag();
	        	        		   if(!"".equals(ETag)){
	        	        			GameActivity.This.runOnUiThread(new Runnable() {
	        	        				
	        	        				@Override
	        	        				public void run() {
	        	        					UnityPlayer.UnitySendMessage("driver", "OnUploadAvatarResult",ETag);
	        	        				}
	        	        			});
	        	        			
	        	        		   
	        	        			// Success sends the ETag alone to Unity and exits the retry
	        	        			// loop.
	        	        			break;
	        	        		   }
	        	        	
	        	        	} catch (BceServiceException e) {
	        	        		Log.e("Unity","百度云存储 Error ErrorCode: " + e.getErrorCode());
	        	        		Log.e("Unity","百度云存储 Error RequestId: " + e.getRequestId());
	        	        		Log.e("Unity","百度云存储 Error StatusCode: " + e.getStatusCode());
	        	        		Log.e("Unity","百度云存储 Error Message: " + e.getMessage());
	        	        		Log.e("Unity","百度云存储 Error ErrorType: " + e.getErrorType());
	        	        		// Each failure goes straight to the next attempt, with no delay
	        	        		// between tries.
	        	        		continue;
	        	        	} catch (BceClientException e) {
	        	        		Log.e("Unity","百度云存储 Error Message: " + e.getMessage());
	        	        		continue;
	        	        	} catch (Exception e) {
	        	        		e.printStackTrace();
	        	        		Log.e("Unity", "百度云存储 "+ e.getMessage());
	        	        		continue;
	        	        	}
	        	        	// Reached only when putObject returns an empty ETag without throwing;
	        	        	// the loop then ends with no Unity callback.
	        	        	break;
	                }while(true);
				}
			}).start();
        	        
		}
}
