/*
 * Signs a user in with a phone number and an image captcha, or activates a new account through
 * face liveness and a face photo upload. The captcha image, sign-in, verification and registration
 * each run as an AsyncTask that posts to the attendance server and updates the tip text on the UI
 * thread. Register first verifies the number and captcha, then startReg picks a face screen from
 * the liveness rules stored in preferences. The face photo path comes back either through a
 * recognizer callback or through onActivityResult, and regLive uploads it. The phone and captcha
 * fields are copied into phoneStr and yzmStr on each button press, and regLive reads them later.
 */
package com.lansatec.mobileattendance;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.FaceEnumResult;
import cn.lansatec.FaceRecognizeConfig;
import cn.lansatec.activity.FaceDetectionActivity;
import cn.lansatec.activity.FaceRecognizeActivity;
import cn.lansatec.callback.DefineRecognizeCallBack;
import cn.lansatec.util.NullUtils;
import cn.lansatec.util.PreferencesUtils;
import cn.lansatec.util.ToasterUtil;

import com.lansatec.mobileattendance.util.HttpUtil;
import com.lansatec.mobileattendance.util.ImageUtil;
import com.lansatec.mobileattendance.util.NetUtil;

import java.io.FileInputStream;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	/**
	 * Full-screen root view; tapping it hides the keyboard and field cursors.
	 */
	View screen;
	
	EditText mEt_phone;
	EditText mEt_yzm;
	TextView mTv_tip;
	Button mBt_login;
	Button mBt_reg;
	ImageView mIv_yzm;
	TextView version;
	
	/**
	 * Phone number and captcha read when Login or Register is pressed; regLive later sends these
	 * same values with the face photo.
	 */
	String phoneStr;
	String yzmStr;
	
	/**
	 * Liveness action codes joined by "-", read from preferences, for example "1-5".
	 */
	String liveGroup;
	
	/**
	 * Number of liveness actions from preferences; zero selects the plain face detection screen in
	 * startReg.
	 */
	int liveCount = 0;
	
	/**
	 * Request codes passed to startActivityForResult so that onActivityResult and regLive can tell
	 * the recognizer and detector flows apart.
	 */
	protected static final int REQ_FR = 1;
	protected static final int REQ_FD = 2;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been set.
        setFullscreen();
		
		setContentView(R.layout.activity_login);
		
		screen = findViewById(R.id.screen);
		
		mEt_phone = (EditText) findViewById(R.id.login_phone_et);
		mEt_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String phone = mEt_phone.getText().toString();
				// Fires only when the text is exactly 11 characters, so the liveness rules are
				// fetched once a full mobile number is present. The setText of the saved number
				// below also passes through here.
				if(phone.length() == 11){
					getLiveRules(phone);
				}
			}
		});
		
		mEt_yzm = (EditText) findViewById(R.id.login_yzm_et);
		
		mTv_tip = (TextView) findViewById(R.id.login_tip);
		
		mBt_login = (Button) findViewById(R.id.login_bt);
		mBt_reg = (Button) findViewById(R.id.login_reg_bt);
		mIv_yzm = (ImageView) findViewById(R.id.login_yzm_iv);
		

		// Seeds the liveness settings from the values last saved, before any new rules are fetched
		// for the current number.
		liveCount = PreferencesUtils.getInt(this, "pref_live_count", 0);
		liveGroup = PreferencesUtils.getString(this, "pref_live_group", "");
		
		
		loadYzm();
		
		phoneStr = PreferencesUtils.getString(this, "pref_user");
		if(NullUtils.isNotEmpty(phoneStr)){
			mEt_phone.setText(phoneStr);
		}

		screen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mEt_yzm.setCursorVisible(false);
				mEt_phone.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		
		mBt_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				phoneStr = mEt_phone.getText().toString();
				yzmStr = mEt_yzm.getText().toString();
				mTv_tip.setText("");
				// Inputs are checked in order: the phone number must be 11 characters, then the
				// captcha must be 4. Only the first failing check is reported.
				if(phoneStr.length() != 11){
					mTv_tip.setText("提醒:请输入正确手机号");
				}else if(yzmStr.length() != 4){
					mTv_tip.setText("提醒:请输入正确验证码");
				}else{
					
					if(!NetUtil.isNetworkAvailable(LoginActivity.this)){
        				Toast.makeText(LoginActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
        				return ;
        			}
					
					// The shared progress dialog stays visible until onPostExecute dismisses it.
					dialog.show();
					
					final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("mobileNo", phoneStr));
					params.add(new BasicNameValuePair("captcha", yzmStr));
					new AsyncTask<String, String, JSONObject>() {

						@Override
						protected JSONObject doInBackground(String... arg0) {
							JSONObject result = null;
							try {
								result = HttpUtil.post("https://attendance-server.example/mobile/signIn", params);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPostExecute(JSONObject result) {
							
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
							
							if(result == null){
								mTv_tip.setText("提醒:登陆失败");
							}else{
								
								// A status of 0 means success. The number, the returned captcha
								// string and the member id are saved, then HomeActivity replaces
								// this screen. Any other status shows the server errorMsg and
								// fetches a fresh captcha.
								if(result.optInt("status")  == 0){
									
									PreferencesUtils.putBoolean(LoginActivity.this, "pref_is_login", true);
									PreferencesUtils.putString(LoginActivity.this, "pref_user", phoneStr);
									
									PreferencesUtils.putString(LoginActivity.this, "pref_passport", result.optJSONObject("data").optString("captcha"));
									PreferencesUtils.putString(LoginActivity.this, "pref_userId", result.optJSONObject("data").optString("memberId"));
									
									Intent it = new Intent(LoginActivity.this, HomeActivity.class);
									startActivity(it);
									finish();
								}else{
									mTv_tip.setText("提醒:" + result.optJSONObject("error").optString("errorMsg"));
									loadYzm();
								}
								
								super.onPostExecute(result);
							}
						}

						@Override
						protected void onProgressUpdate(String... values) {
							super.onProgressUpdate(values);
						}
						
					}.execute("");
				}
			}
		});
		
		mBt_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				phoneStr = mEt_phone.getText().toString();
				yzmStr = mEt_yzm.getText().toString();
				mTv_tip.setText("");
				if(phoneStr.length() != 11){
					mTv_tip.setText("提醒:请输入正确手机号");
				}else if(yzmStr.length() != 4){
					mTv_tip.setText("提醒:请输入正确验证码");
				}else{
					
					if(!NetUtil.isNetworkAvailable(LoginActivity.this)){
        				Toast.makeText(LoginActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
        				return ;
        			}
					
					final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("mobileNo", phoneStr));
					params.add(new BasicNameValuePair("captcha", yzmStr));
					// Verification shows no progress dialog. Only a status of 0 moves on to face
					// registration through startReg.
					new AsyncTask<String, String, JSONObject>() {

						@Override
						protected JSONObject doInBackground(String... arg0) {
							JSONObject result = null;
							try {
								result = HttpUtil.post("https://attendance-server.example/mobile/verif", params);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						protected void onPostExecute(JSONObject result) {
							
							if(result != null){
								if(result.optInt("status")  == 0){
									
									startReg();

								}else{
									mTv_tip.setText("提醒:" + result.optJSONObject("error").optString("errorMsg"));
									loadYzm();
								}
								
								super.onPostExecute(result);
							}else{
								mTv_tip.setText("提醒:激活失败");
							}
						}

						@Override
						protected void onProgressUpdate(String... values) {
							super.onProgressUpdate(values);
						}
						
					}.execute("");
				}
			
			}
		});
		
		mIv_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(!NetUtil.isNetworkAvailable(LoginActivity.this)){
    				Toast.makeText(LoginActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
    				return ;
    			}
				loadYzm();
			}
		});
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Returns the installed versionName, or "unknown" if the package lookup throws.
	 */
	public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }
	
	/**
	 * Uploads the face photo at bestFacePicPath, together with the device ANDROID_ID, captcha and
	 * phone number, to the register endpoint. The req value decides whether the dialog is
	 * dismissed afterwards and whether the recognizer is answered.
	 */
	private void regLive(final String bestFacePicPath,final int req){
		
		
		new AsyncTask<String, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(String... arg0) {
				
				JSONObject result = null;
				try {
					// The image is decoded and Base64-encoded on the background thread. Any
					// failure in reading, encoding or posting leaves result null, which is
					// reported as an activation failure.
					FileInputStream fis = new FileInputStream(bestFacePicPath);  
					Bitmap bitmap  = BitmapFactory.decodeStream(fis); 
					fis.close();
					
					
					String image = ImageUtil.bitmapToBase64(bitmap);
					
					String num = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					
					LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("picture", image));
					params.add(new BasicNameValuePair("mackNo", num));
					params.add(new BasicNameValuePair("captcha", yzmStr));
					params.add(new BasicNameValuePair("mobileNo", phoneStr));
					
					result = HttpUtil.post("https://attendance-server.example/mobile/register", params);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				
				// Only the detection flow showed the dialog, in onActivityResult, so only that
				// flow dismisses it here.
				if(req == REQ_FD){
					dialog.dismiss();
				}
				if(result == null){
					mTv_tip.setText("提醒:激活失败");
				}else{
					
					if(result.optInt("status")  == 0){
						mTv_tip.setText("提醒:激活成功");
						
					}else{
						mTv_tip.setText("提醒:" + result.optJSONObject("error").optString("errorMsg"));
					}
					
					// A new captcha is loaded after every server reply, whether it reports success
					// or failure.
					loadYzm();
					
					super.onPostExecute(result);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
			
		}.execute("");


		// In the recognizer flow, the recognizer is answered with fixed values as soon as the
		// upload task starts, without waiting for the server reply.
		if(req == REQ_FR){
			FaceRecognizeActivity.getFaceRecognize().setFaceResult(true, 0.9f, "133", "");
		}
	}
	
	private void startReg(){
		
		// Uses the number saved in preferences rather than the field value. That number is written
		// only after a successful sign-in.
		String mobileNo = PreferencesUtils.getString(this, "pref_user");
		if(NullUtils.isNotEmpty(mobileNo)){
			getLiveRules(mobileNo);
		}
		
		liveCount = PreferencesUtils.getInt(this, "pref_live_count", 0);
		liveGroup = PreferencesUtils.getString(this, "pref_live_group", "");
		if(liveCount != 0){
		
			// Each "-"-separated code turns on one liveness check. For example, "1-5" sets
			// headrotateFlag to 1 and enables head left-right and mouth checks; "4" alone enables
			// head up-down with nodFlag 4. All four checks are first turned off so that no setting
			// carries over from an earlier run.
			String[] lives = liveGroup.split("-");
			int len = lives.length;
			
			FaceRecognizeConfig.isHeadLROpen = false;
			FaceRecognizeConfig.isHeadUDOpen = false;
			FaceRecognizeConfig.isMouthOpen = false;
			FaceRecognizeConfig.isEyeOpen = false;
			
			for(int i=0;i<len;i++){
				
				if("1".equals(lives[i]) || "2".equals(lives[i])){
					FaceRecognizeConfig.headrotateFlag = Integer.parseInt(lives[i]);
					FaceRecognizeConfig.isHeadLROpen = true;
				}
				if("3".equals(lives[i]) || "4".equals(lives[i])){
					FaceRecognizeConfig.isHeadUDOpen = true;
					FaceRecognizeConfig.nodFlag = Integer.parseInt(lives[i]);
				}
				if("5".equals(lives[i])){
					FaceRecognizeConfig.isMouthOpen = true;
				}
				if("6".equals(lives[i])){
					FaceRecognizeConfig.isEyeOpen = true;
				}
			}
			// These config fields are static, so they must be set before the recognizer activity
			// starts. The custom verify type sends the best face picture to the callback below.
			FaceRecognizeConfig.livingLevel = FaceRecognizeConfig.LIVE_LEVEL_EASY;
			FaceRecognizeConfig.isResultPage = false;
			FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_DEFINE;
			
			FaceRecognizeConfig.defineRecognizeCallBack = new DefineRecognizeCallBack() {
				
				@Override
				public void OnDefineFaceVerifyResult(String bestFacePicPath) {

					// An empty picture path means liveness failed. The recognizer gets a zero
					// score, and no upload is made.
					if(NullUtils.isEmpty(bestFacePicPath)){
						FaceRecognizeActivity.getFaceRecognize().setFaceResult(true, 0f, "", "");
						ToasterUtil.showToast(LoginActivity.this, null, "活体检测未通过!");
						return ;
					}
					
					regLive(bestFacePicPath,REQ_FR);
				}
			};
			
			Intent intent = new Intent(this,FaceRecognizeActivity.class);
			startActivityForResult(intent, REQ_FR);
		}else{
			Intent intent = new Intent(this,FaceDetectionActivity.class);
			startActivityForResult(intent,REQ_FD);
		}
	}
	
	private void loadYzm(){

		new AsyncTask<String, String, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... arg0) {
				Bitmap result = null;
				try {
					long timeMillis = System.currentTimeMillis();
					// Appending the current time makes each captcha request URL different. If the
					// download fails, the previous image is left in place.
					result = HttpUtil.getHttpGetBitmap("https://attendance-server.example/mobile/getCaptcha?" + timeMillis);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				
				if(result != null){
					mIv_yzm.setImageBitmap(result);
					
					super.onPostExecute(result);
				}
			}

			@Override
			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);
			}
			
		}.execute("");
	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		// Data from the detector carries the best face picture path. An empty path ends the flow
		// without uploading.
		if(REQ_FD == requestCode && data != null){
			// 设置回调数据
			String bestFacePicPath = data.getStringExtra("bestidface_img_path");
			if(NullUtils.isEmpty(bestFacePicPath)){
				return ;
			}
			dialog.show();
			regLive(bestFacePicPath,REQ_FD);

		}
		
		// 活检结果说明
		if (requestCode == REQ_FR && data != null) {
			boolean isLiving = data.getBooleanExtra("return_is_living", false);
			// Known tip codes map to messages. An unknown code, or the default -111, leaves
			// tip_msg null, which clears the tip text.
			int tipType = data.getIntExtra("return_tip_msg", -111);
			String tip_msg = null;
			switch (tipType) {
			
			case 1:
				tip_msg = "检测失败,请按提示完成动作!";
				break;
			case 3:
				tip_msg = "检测超时,请按提示完成动作!";
				break;
			case 4:
				tip_msg = "检测成功,感谢您的配合!";
				break;
			case 5:
				tip_msg = "验证成功,感谢您的配合!";
				break;
			case 6:
				tip_msg = "抱歉,人脸验证失败";
				break;
			case 7:
				tip_msg = "网络连接失败,请检查网络后再试.";
				break;
			case FaceEnumResult.OnActionNotStandardMissFace:
				tip_msg = "检查失败,请正对取景框!";
				break;
			case FaceEnumResult.OnActionNotStandardShake:
				tip_msg = "检查失败,请不要晃动!";
				break;
			case FaceEnumResult.OnActionNotStandardFackFace:
				tip_msg = "检查失败,动作不符合规范!";
				break;
			
			default:
				break;
			}

			// A tip is shown and the captcha refreshed only when liveness failed. A successful
			// live result relies on the callback and regLive instead.
			if (!isLiving) {
				mTv_tip.setText(tip_msg);
				loadYzm();
			}
		}
		
	}

	public void setFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
	/**
	 * Overrides the base location hook with no action on this screen.
	 */
	@Override
	public void notifyLoc() {
		
	}
}
