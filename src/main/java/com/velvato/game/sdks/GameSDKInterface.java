/*
 * Base class for channel adapters. Nearly every method is an empty default, and the getters return
 * an empty string, so a subclass overrides only what its channel supports while callers can invoke
 * any method on any adapter. quitGame is the only method with behaviour: it asks Unity's "driver"
 * object to show its quit view.
 */
package com.velvato.game.sdks;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class GameSDKInterface {

	public void init(){}
	public void init2(Bundle savedInstanceState){}
	public void login(){}
	//登出
	public void logout(){}
	//退出SDK
	public void finish(){}
	//退出游戏
	public void quitGame(){
		// Used by adapters that do not override quitGame; the empty string is the message
		// argument.
		UnityPlayer.UnitySendMessage("driver", "ShowQuitView", "");
	}
	//释放资源
	public void destroy(){}
	//切换帐号
	public void switchAccount(){}
	//计费点
	public void setGoodsCode(String goodsCode){}
	public void pause(){}
	public void resume(){}
	public void restart(){}
	//返回键
	public void backPressed(){}

	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public void start(){}
	public void stop(){}
	
	public void saveInstanceState(Bundle outState){}

	/**
	 * @return 渠道类型
	 */
	public String getSdkType() {
		// An empty string is the default channel type for adapters that do not override this.
		return "";
	}
	
	//成功支付后展示反馈
	public void payFeedback(String orderSerial){}
	//支付
	public void pay(String data){}
	//设置用户ID
	public void setUid(String uid){}
	//角色上报
	public void enterScene(final String data){}
	//创建角色
	public void createRole(final String data){}
	//升级角色
	public void roleUpgrade(final String data){}
	public void extFunc(String name, String value){}
	public void uploadScore(String score, String scoreKey){}
	public void configurationChanged(Configuration newConfig){}
	//用户中心
	public void userCenter(){}
	//实名认证
	public void realNameRegister(){}
	public void auth(String authInfo){}
	public void loginStastic(String info){}
	
	/**
	 * The push app id and key default to empty strings unless a subclass supplies them.
	 */
	public String getPushAppId(){
		return "";
	}
	public String getPushKey() {
		return "";
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	
	public void onNewIntent(Intent intent){}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){}
}
