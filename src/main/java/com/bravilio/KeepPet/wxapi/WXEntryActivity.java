/*
 * Takes the WeChat SDK's reply to a login request and turns the returned authorization code into a
 * user profile. onCreate and onNewIntent pass the launching intent to the shared IWXAPI, which
 * calls onResp. On success, onResp starts the first HTTP step and closes the activity at once.
 * WXHandler runs the remaining steps in order: exchange the code for a token, check the token,
 * refresh it if the check fails, then fetch user info. The tokens and profile fields are static,
 * so they outlive this short-lived activity and are shared by every step.
 */
package com.bravilio.KeepPet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.common.manager.Manager;
import com.common.sdk.BuglySDK;
import com.common.sdk.WXSDK;
import com.common.util.NetworkUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {      
	         
	private static String TAG = "JJJ_WXEntryActivity"; 
	         
	private IWXAPI m_wxApi; 
	
	/**
	 * Static so the handler, and the request chain it drives, stays reachable after finish(); each
	 * onCreate replaces it.
	 */
	private static WXHandler m_wXHandler;
	
	private String m_appId = ""; 
	private String m_appSecret = ""; 
	
	/**
	 * Set by step 1 or overwritten by step 3, then read by later steps to build their URLs and the
	 * final login JSON.
	 */
	private static String m_openId = ""; 
	private static String m_accessToken = "";
	private static String m_refreshToken = "";
	private static String m_scope = "";
	private static String m_nickname = ""; 
	private static String m_sex = ""; 
	private static String m_province = ""; 
	private static String m_city = ""; 
	private static String m_country = ""; 
	private static String m_headimgurl = ""; 
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Read again on every creation; onResp needs both values to build the token-exchange URL.
	    m_appId = WXSDK.getAppId(); 
	    m_appSecret = WXSDK.getAppSecret(); 
	    Log.i(TAG, String.format("appId: %s", m_appId));
	    m_wxApi = WXSDK.getWxApi(); 
	    // Created here on the main thread, so handleMessage runs on that thread's Looper.
	    m_wXHandler = new WXHandler(this); 
	    // Any exception thrown while the intent is dispatched is reported to Bugly and printed, so
	    // it does not crash the activity.
	    try {
	    	Intent intent = getIntent();
	    	m_wxApi.handleIntent(intent, this);  
	    } catch (Exception e) {
	    	BuglySDK.postCatchedException(e); 
	    	e.printStackTrace();
	    }
	}
	         
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);   
	    // setIntent keeps getIntent in step with the newest intent when the activity is reused
	    // rather than recreated.
	    setIntent(intent);
	    m_wxApi.handleIntent(intent, this);    
	}
	    
	@Override
	public void onReq(BaseReq req){
		
	}
	    
	@Override
	public void onResp(BaseResp resp){		
		// Only ERR_OK goes on; every other code shows a short toast and reaches finish() with no
		// network call.
		boolean bResult = false; 
	    switch (resp.errCode) {
	    case BaseResp.ErrCode.ERR_OK:
	        bResult = true; 
	        break;
	    case BaseResp.ErrCode.ERR_AUTH_DENIED:
	    	Toast.makeText(this, "拒绝授权微信登录", Toast.LENGTH_SHORT).show(); 
	        break;
	    case BaseResp.ErrCode.ERR_UNSUPPORT:
	    	Toast.makeText(this, "不支持微信登录", Toast.LENGTH_SHORT).show(); 
	    	break;
	    case BaseResp.ErrCode.ERR_USER_CANCEL:
	    	Toast.makeText(this, "取消了微信登录", Toast.LENGTH_SHORT).show(); 
	        break;
	    default:
	    	Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show(); 
	        break;
	    }
	    
	    if (bResult) {
		    // A successful response of any type other than COMMAND_SENDAUTH does nothing but close
		    // the activity.
		    switch (resp.getType()) {
		    case ConstantsAPI.COMMAND_SENDAUTH:
	    		SendAuth.Resp authResp = (SendAuth.Resp) resp; 
	    		String code = authResp.code; 
	    		Log.i(TAG, String.format("code: %s", code));
	    		String strUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", 
		    					m_appId, m_appSecret, code); 
	    		// Starts the chain with step 1; case 1 of WXHandler parses the token reply.
	    		NetworkUtil.sendWxAPI(m_wXHandler, strUrl, 1); 
		        break;
		    }
	    }
	    // Always runs, so the activity closes before any network reply; the static handler and
	    // fields carry the rest of the login.
	    finish(); 
	}
		
	// Login steps: 1 = token received, 2 = token checked, 3 = token refreshed, 4 = user info received
	private static class WXHandler extends Handler{
		
		/**
		 * The activity argument is ignored, so the handler keeps no reference to it and works only
		 * with the static fields.
		 */
		public WXHandler(WXEntryActivity wxEntryActivity) {
			
		}
		
	    @Override
	    public void handleMessage(Message msg) {
	        Bundle data = msg.getData(); 
	        JSONObject jsonObj;
	        int errcode;
	        // msg.what is the step number, and any other value is ignored. A JSONException in any
	        // step, such as a missing "openid" key, is reported and logged and ends the chain, so
	        // Manager receives nothing.
	        switch(msg.what){
	        case 1:
	        	try {
					jsonObj = new JSONObject(data.getString("result")); 
					m_openId = jsonObj.getString("openid"); 
					m_accessToken = jsonObj.getString("access_token"); 
					m_refreshToken = jsonObj.getString("refresh_token"); 
					m_scope = jsonObj.getString("scope"); 
					Log.i(TAG, String.format("GET_TOKEN: openId: %s, scope: %s", 
							m_openId, m_scope));
					String strUrlCheck = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", m_accessToken, m_openId); 
					NetworkUtil.sendWxAPI(m_wXHandler, strUrlCheck, 2); 
				} catch (JSONException e) {
					BuglySDK.postCatchedException(e); 
					Log.e(TAG, e.getMessage()); 
				}
	        	break; 
	        // A check reply with errcode 0 goes straight to step 4. Any non-zero errcode takes the
	        // refresh path through step 3, which then requests user info.
	        case 2:
	        	try {
					jsonObj = new JSONObject(data.getString("result")); 
					errcode = jsonObj.getInt("errcode");
					Log.i(TAG, String.format("CHECK_TOKEN: errcode: %s", errcode));
					if (errcode == 0) {
						String strUrlGetInfo = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", m_accessToken, m_openId); 
						NetworkUtil.sendWxAPI(m_wXHandler, strUrlGetInfo, 4); 
					} else {
						String strUrlRefresh = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", 
								WXSDK.getAppId(), m_refreshToken); 
						NetworkUtil.sendWxAPI(m_wXHandler, strUrlRefresh, 3); 
					}
				} catch (JSONException e) {
					BuglySDK.postCatchedException(e); 
					Log.e(TAG, e.getMessage()); 
				}
	        	break;
	        // Replaces all four token fields with the refreshed values, so step 4 and the final
	        // JSON use the new token.
	        case 3:
	        	try {
					jsonObj = new JSONObject(data.getString("result")); 
					m_openId = jsonObj.getString("openid"); 
					m_accessToken = jsonObj.getString("access_token"); 
					m_refreshToken = jsonObj.getString("refresh_token"); 
					m_scope = jsonObj.getString("scope"); 
					Log.i(TAG, String.format("REFRESH_TOKEN: openId: %s, scope: %s", 
							m_openId, m_scope));
					String strUrlGetInfo = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", m_accessToken, m_openId); 
					NetworkUtil.sendWxAPI(m_wXHandler, strUrlGetInfo, 4); 
				} catch (JSONException e) {
					BuglySDK.postCatchedException(e); 
					Log.e(TAG, e.getMessage()); 
				}
	        	break; 
	        case 4:
				try {
					Log.i(TAG, String.format("GET_INFO: result: %s", data.getString("result")));
					jsonObj = new JSONObject(data.getString("result")); 
					// The nickname is turned into bytes in the charset WXSDK detects, then decoded
					// as UTF-8. An unknown charset name raises UnsupportedEncodingException, which
					// ends the chain like a JSON error.
					String charset = WXSDK.getCharset(jsonObj.getString("nickname"));
					m_nickname = new String(jsonObj.getString("nickname").getBytes(charset), "utf-8"); 
					m_sex = jsonObj.getString("sex"); 
					m_province = jsonObj.getString("province"); 
					m_city = jsonObj.getString("city"); 
					m_country = jsonObj.getString("country"); 
					m_headimgurl = jsonObj.getString("headimgurl"); 
					Log.i(TAG, String.format("GET_INFO: nickname: %s, sex: %s, province: %s, city: %s, country: %s, headimgurl: %s", 
							m_nickname, m_sex, m_province, m_city, m_country, m_headimgurl));
					// Only the openId, the tokens, the nickname and the avatar URL are passed on;
					// sex and location stay in the static fields and are only logged.
					JSONObject jsonObjInfo = new JSONObject(); 
					jsonObjInfo.put("openId", m_openId); 
					jsonObjInfo.put("accessToken", m_accessToken); 
					jsonObjInfo.put("refreshToken", m_refreshToken); 
					jsonObjInfo.put("nickname", m_nickname); 
					jsonObjInfo.put("headimgurl", m_headimgurl); 
					Manager.getInstance().SendWXLoginBack(jsonObjInfo.toString()); 
				} catch (JSONException e) {
					BuglySDK.postCatchedException(e); 
					Log.e(TAG, e.getMessage()); 
				} catch (UnsupportedEncodingException e) {
					BuglySDK.postCatchedException(e); 
					Log.e(TAG, e.getMessage()); 
				}
	          break; 
	        }
	    };
	}
}
