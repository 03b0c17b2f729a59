/*
 * Runs the signed-in user's attendance home screen. It loads the user's profile, the employer name
 * and one day's sign-in records over HTTP, and lets the user sign in with a face capture. Each
 * request runs in its own AsyncTask, and only onPostExecute touches views, on the UI thread. A
 * sign-in opens either a plain face-detection screen or a liveness screen, depending on stored
 * preferences. The captured picture path reaches doAtt through onActivityResult or a callback.
 * doAtt uploads it, signals the handler to play a sound and show a toast, and reloads today's
 * records. The handler also chains the profile request to the merchant request through message
 * 100.
 */
package com.lansatec.mobileattendance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.FaceEnumResult;
import cn.lansatec.FaceRecognizeConfig;
import cn.lansatec.activity.FaceDetectionActivity;
import cn.lansatec.activity.FaceRecognizeActivity;
import cn.lansatec.callback.DefineRecognizeCallBack;
import cn.lansatec.util.DisplayUtil;
import cn.lansatec.util.NullUtils;
import cn.lansatec.util.PreferencesUtils;
import cn.lansatec.util.ToasterUtil;

import com.lansatec.mobileattendance.util.AlertDialog;
import com.lansatec.mobileattendance.util.AlertUtil;
import com.lansatec.mobileattendance.util.HttpUtil;
import com.lansatec.mobileattendance.util.ImageUtil;
import com.lansatec.mobileattendance.util.NetUtil;
import com.umeng.update.UmengUpdateAgent;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Static back-press flag shared by every instance. The first back press sets it, and a timer
     * clears it 2 seconds later.
     */
    private static Boolean isExit = false;

    TextView home_dep_tv, home_com_tv, home_name_tv;
    ImageView home_head_iv, home_out_iv, home_calendar_iv;
    /**
     * Formats the day header and the signDate parameter. It is used only inside getAttendance,
     * which is called only from UI-thread callbacks.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    LinearLayout home_content_ll;
    boolean isLoaded = true;
    /**
     * Request codes for the two face screens. They are also passed to doAtt so it knows which
     * screen's UI to close when the upload finishes.
     */
    protected static final int REQ_FR = 0X1;
    protected static final int REQ_FD = 0X2;
    /**
     * Holds the date whose records were last requested. getAttendance overwrites it on each call.
     */
    public static Date mCurrentDate;

    /**
     * Maps the keys "versuc" and "verfail" to the sample IDs that SoundPool.load returned.
     */
    private Map<String, Integer> poolMap;
    SoundPool sndPool;
    /**
     * Holds the sample ID last passed to SoundPool.play.
     */
    int currentStreamID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been set.
        setFullscreen();
        setContentView(R.layout.activity_home);

        // Lets the update check run on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		
        home_dep_tv = (TextView) findViewById(R.id.home_dep_tv);
        home_com_tv = (TextView) findViewById(R.id.home_com_tv);
        home_name_tv = (TextView) findViewById(R.id.home_name_tv);
        home_head_iv = (ImageView) findViewById(R.id.home_head_iv);
        home_calendar_iv = (ImageView) findViewById(R.id.home_calendar_iv);
        home_content_ll = (LinearLayout) findViewById(R.id.home_content_ll);
        findViewById(R.id.home_card_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				startAttendance();
            }
        });
        findViewById(R.id.home_out_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the stored login flag, opens the login screen and finishes this one.
                PreferencesUtils.putBoolean(HomeActivity.this, "pref_is_login", false);
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                finish();
            }
        });
        home_calendar_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request code 100 is matched in onActivityResult, where the chosen date arrives
                // under key_time.
                startActivityForResult(new Intent(HomeActivity.this, CalendarActivity.class), 100);
            }
        });
        // Location handling is inherited. The latitude, altitude and signLocation fields it fills
        // are read later by doAtt when the upload is built.
        getLocation();
        // The profile response later triggers getMerchant through handler message 100, so the
        // employer name loads only after the profile succeeds.
        getUserInfo();

        mCurrentDate = new Date();
        // The first load shows today's records.
        getAttendance(mCurrentDate);

        initSoundPool();

        // The progress dialog is built once here and reused for every face-detection sign-in.
        initDialog();
    }
    
    private void initSoundPool() {
    	poolMap = new HashMap<String, Integer>();
    	// With at most one stream, playing a new sound stops one still playing. Loading is
    	// asynchronous, so play can only sound once the sample has finished loading.
    	sndPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
    	poolMap.put("versuc", sndPool.load(this, R.raw.ver_suc, 1));
    	poolMap.put("verfail", sndPool.load(this, R.raw.ver_fail, 1));
    }
    
    
    private void initDialog(){
    	// The dialog closes itself after 35 seconds and shows a network-unavailable toast if doAtt
    	// has not dismissed it first.
    	dialog = AlertDialog.createAlertDialog(this, "考勤中，请稍后...",35 * 1000,new AlertDialog.OnTimeOutListener() {			
			@Override
			public void onTimeOut(Dialog dialog) {
				AlertUtil.ToastMessageShort(getApplicationContext(), "网络连接不可用!");	
			}
		});
    }
    
    /**
     * Created on the main thread, so messages are handled on the UI thread. Codes: 100 carries a
     * merchantId and starts getMerchant; 101 is a failed sign-in; 102 is a successful one; 103 is
     * a liveness failure carrying its tip text. Each failure plays the fail sound, and success
     * plays the success sound.
     */
    Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				getMerchant((Integer) msg.obj);
			} 
			if (msg.what == 101) {
				currentStreamID = poolMap.get("verfail");
				sndPool.play(currentStreamID,1,1,0,0,1);
				ToasterUtil.showToast(HomeActivity.this, null, "考勤失败");
			}
			if (msg.what == 102) {
				currentStreamID = poolMap.get("versuc");
				sndPool.play(currentStreamID,1,1,0,0,1);
				ToasterUtil.showToast(HomeActivity.this, null, "考勤成功");
			}
			if (msg.what == 103) {
				// The text can be null when the liveness tip code matched no case in
				// onActivityResult.
				String msgstr = (String) msg.obj;
				currentStreamID = poolMap.get("verfail");
				sndPool.play(currentStreamID,1,1,0,0,1);
				ToasterUtil.showToast(HomeActivity.this, null, msgstr);
			}
			super.handleMessage(msg);
		}
	};

    /**
     * Asks the server for the employer record that matches the merchantId taken from the profile
     * response.
     */
    protected void getMerchant(int merchantId) {
        final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("mobileNo", PreferencesUtils.getString(this, "pref_user")));
        params.add(new BasicNameValuePair("merchantId", merchantId + ""));
        params.add(new BasicNameValuePair("memberId", PreferencesUtils.getString(this, "pref_userId")));
        params.add(new BasicNameValuePair("passport", PreferencesUtils.getString(this, "pref_passport")));

        new AsyncTask<String, String, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                JSONObject result = null;
                try {
                    result = HttpUtil.post("https://attendance.example/mobile/queryMerchantInfo", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // A null result means the request threw. In that case, and for any non-zero
                // status, the company text is left unchanged.
                if (result != null) {
                    if (result.optInt("status") == 0) {
                        home_com_tv.setText(result.optJSONObject("data").optString("merchantName"));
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
    

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sndPool.release();
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the array index. For
        // example, Wednesday is 4, giving index 3 and the fourth name in the list. The guard keeps
        // the index from going negative.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * Rebuilds the record list for one day: a date header first, then one row per record once the
     * response arrives.
     */
    private void getAttendance(Date date) {
        mCurrentDate = date;
        final String ymd = sdf.format(date);

        // Clears the previous day's rows so each call starts from an empty list.
        home_content_ll.removeAllViews();
        View dayView = getLayoutInflater().inflate(R.layout.item_home2, null);
        TextView mTv_day = (TextView) dayView.findViewById(R.id.home_item_day);
        // The header row is fixed at 42dp high.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 42));
        String week = getWeekOfDate(date);
        mTv_day.setText(ymd + " " + week);

        home_content_ll.addView(dayView, layoutParams);

        final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("mobileNo", PreferencesUtils.getString(this, "pref_user")));
        params.add(new BasicNameValuePair("signDate", ymd));
        params.add(new BasicNameValuePair("signDate", ymd));
        // Requests only the first page of up to 100 records.
        params.add(new BasicNameValuePair("pageSize", "100"));
        params.add(new BasicNameValuePair("pageNumber", "1"));
        params.add(new BasicNameValuePair("passport", PreferencesUtils.getString(this, "pref_passport")));
        params.add(new BasicNameValuePair("memberId", PreferencesUtils.getString(this, "pref_userId")));
        new AsyncTask<String, String, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                JSONObject result = null;
                try {
                    result = HttpUtil.post("https://attendance.example/mobile/queryAttendance", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (result != null) {
                    if (result.optInt("status") == 0) {
                        // The server returns attendanceList as a JSON string inside data, e.g.
                        // {"attendanceList":"[{\"signTime\":1}]"}; the string is parsed as an array.
                        JSONArray js = null;
                        try {
                            js = new JSONArray(result.optJSONObject("data").optString("attendanceList"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // If parsing failed, js stays null and no rows are added below the header.
                        for (int i = 0; js != null && i < js.length(); i++) {
                            try {
                                JSONObject jb = js.getJSONObject(i);
                                // signTime is read as epoch milliseconds and later shown as
                                // HH:mm:ss in the device's time zone. A missing value gives 0.
                                long time = jb.optLong("signTime");
                                String addr = jb.optString("signLocation");
                                View itemView = getLayoutInflater().inflate(R.layout.item_home, null);
                                TextView timeTv = (TextView) itemView.findViewById(R.id.home_item_time);
                                TextView addrTv = (TextView) itemView.findViewById(R.id.home_item_addr);
                                // retCode 1 marks a successful sign-in with the success icon and
                                // colour. Any other value, including a missing one, counts as a
                                // failure.
                                if (jb.optInt("retCode") == 1) {
                                    ((ImageView) itemView.findViewById(R.id.home_item_icon)).setImageResource(R.drawable.home_success);
                                    timeTv.setTextColor(getResources().getColor(R.color.time_suc));
                                } else {
                                    ((ImageView) itemView.findViewById(R.id.home_item_icon)).setImageResource(R.drawable.home_failure);
                                    timeTv.setTextColor(getResources().getColor(R.color.time_fail));
                                }
                                SimpleDateFormat sfm = new SimpleDateFormat("HH:mm:ss");
                                String sfmtime = sfm.format(new Date(time));
                                addrTv.setText(addr + "");
                                timeTv.setText(sfmtime + "");
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Adds an 8dp gap below each record row.
                                layoutParams.setMargins(0, 0, 0, DisplayUtil.dip2px(HomeActivity.this, 8));
                                itemView.setLayoutParams(layoutParams);
                                // A row that fails to parse is skipped, and the loop moves on to
                                // the next one.
                                home_content_ll.addView(itemView);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
    
    /**
     * Uploads one sign-in attempt. req is REQ_FD or REQ_FR and decides which screen's UI is closed
     * when the upload finishes.
     */
    private void doAtt(final String bestFacePicPath, final int req){
    	
		new AsyncTask<String, String, JSONObject>() {

			@Override
			protected JSONObject doInBackground(String... arg0) {
				JSONObject result = null;
				try {
					// Everything from reading the file to the HTTP post sits in one try. Any
					// failure, such as a missing file, leaves result null, and onPostExecute then
					// reports a network error.
					FileInputStream fis = new FileInputStream(bestFacePicPath);
					Bitmap bitmap  = BitmapFactory.decodeStream(fis);
					fis.close();

					// The decoded picture is sent as Base64 text together with the device's
					// ANDROID_ID.
					String image = ImageUtil.bitmapToBase64(bitmap);
					String num = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);

					LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("picture", image));
					params.add(new BasicNameValuePair("mackNo", num));
					params.add(new BasicNameValuePair("memberId", PreferencesUtils.getString(HomeActivity.this, "pref_userId")));
					params.add(new BasicNameValuePair("mobileNo", PreferencesUtils.getString(HomeActivity.this, "pref_user")));
					params.add(new BasicNameValuePair("passport", PreferencesUtils.getString(HomeActivity.this, "pref_passport")));
					// The location values are read when the upload is built, so they reflect the
					// last update the inherited location code received.
					params.add(new BasicNameValuePair("coordinates", altitude + "," + latitude + ""));
					params.add(new BasicNameValuePair("signLocation", signLocation));
					// remark carries the client's current time in milliseconds.
					params.add(new BasicNameValuePair("remark", System.currentTimeMillis() + ""));
					result = HttpUtil.post("https://attendance.example/mobile/recordAttendance", params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// Face-detection uploads were preceded by dialog.show in onActivityResult, so the
				// dialog is dismissed here. Liveness uploads instead report back to the
				// recognition screen.
				if(req == REQ_FD){
					dialog.dismiss();
				}
				if(req == REQ_FR){
					FaceRecognizeActivity.getFaceRecognize().setFaceResult(false, 0.9, "", "");
				}
				// A null result skips the list reload, so the visible records stay as they were.
				if(result == null){
					ToasterUtil.showToast(HomeActivity.this, null, "网络连接不可用!");	
				}
				else
				{
					if (result.optInt("status") == 0) {
						if(result.optJSONObject("data").optInt("retCode")==1){
							// A server retCode of 1 inside data counts as success. Any other
							// value, or any non-zero status, posts the failure message. Either way
							// the sound and toast come 400 ms later.
							handler.sendEmptyMessageDelayed(102, 400);
						}
						else{
							handler.sendEmptyMessageDelayed(101, 400);
						}
						// Reloads today's records after each server answer, so the new attempt
						// appears whether or not it was accepted.
						getAttendance(new Date(System.currentTimeMillis()));
					}
					else{
							handler.sendEmptyMessageDelayed(101, 400);
							getAttendance(new Date(System.currentTimeMillis()));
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

	/**
	 * Read from preferences on each tap. liveCount chooses between the two capture screens, and
	 * liveGroup lists the liveness actions.
	 */
	int liveCount = 0;
	String liveGroup;
	private void startAttendance() {
        // Without a network connection the tap ends here and no capture screen opens.
        if(!NetUtil.isNetworkAvailable(this)){
                Toast.makeText(HomeActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
            return;
        }
        
        String mobileNo = PreferencesUtils.getString(HomeActivity.this, "pref_user");
        if(NullUtils.isNotEmpty(mobileNo)){
        	// The live-count and live-group preferences are read immediately after this call, so
        	// this tap uses whatever values are stored at that moment.
        	getLiveRules(mobileNo);
        }
        liveCount = PreferencesUtils.getInt(HomeActivity.this, "pref_live_count", 0);
        liveGroup = PreferencesUtils.getString(HomeActivity.this, "pref_live_group", "");
        
        
		if(liveCount != 0){ //启动活体检测
			// liveGroup is a dash-separated list of action codes. For example, "1-5-6" enables
			// head turning with flag 1, mouth movement and blinking. An empty string splits into
			// one empty element and enables nothing.
			String[] lives = liveGroup.split("-");
			int len = lives.length;
			// FaceRecognizeConfig holds static settings that persist between attempts, so all four
			// action flags are reset before the codes are applied.
			FaceRecognizeConfig.isHeadLROpen = false;
			FaceRecognizeConfig.isHeadUDOpen = false;
			FaceRecognizeConfig.isMouthOpen = false;
			FaceRecognizeConfig.isEyeOpen = false;
			for (int i = 0; i < len; i++) {
				// parseInt runs only on codes already matched to known values, so it cannot throw
				// here. If several head codes appear, the last one sets the flag.
				if("1".equals(lives[i]) || "2".equals(lives[i])){
					FaceRecognizeConfig.headrotateFlag = Integer.parseInt(lives[i]);
					FaceRecognizeConfig.isHeadLROpen = true; //是否启用左右摇头, true启用， false关闭
				}
				
				if("3".equals(lives[i]) || "4".equals(lives[i])){
					FaceRecognizeConfig.isHeadUDOpen = true; //是否启用上下点头, true启用， false关闭
					FaceRecognizeConfig.nodFlag = Integer.parseInt(lives[i]);
				}
				if("5".equals(lives[i])){
					FaceRecognizeConfig.isMouthOpen = true; //是否启用嘴动, true启用， false关闭
				}
				if("6".equals(lives[i])){
					FaceRecognizeConfig.isEyeOpen = true; //是否启用眨眼, true启用， false关闭
				}
			}
			
			FaceRecognizeConfig.livingLevel = FaceRecognizeConfig.LIVE_LEVEL_EASY;
			FaceRecognizeConfig.isResultPage = false;
	
			FaceRecognizeConfig.faceVerifyType = FaceRecognizeActivity.FACE_VERIFY_TYPE_DEFINE;
			// The recognition screen calls this with the best captured face. An empty path means
			// liveness failed, so failure is reported back and a toast is shown without any
			// upload.
			FaceRecognizeConfig.defineRecognizeCallBack  = new DefineRecognizeCallBack() {
	            @Override
	            public void OnDefineFaceVerifyResult(final String bestFacePicPath) {
					if(NullUtils.isEmpty(bestFacePicPath)){
						FaceRecognizeActivity.getFaceRecognize().setFaceResult(true, 0.00, "", "");	
						ToasterUtil.showToast(HomeActivity.this, null, "活体检测未通过!");	
						return;
					}
					doAtt(bestFacePicPath, REQ_FR);
	            }
	        };
			Intent intent = new Intent(this, FaceRecognizeActivity.class);
			startActivityForResult(intent, REQ_FR);
		}
		else{
			// A zero liveCount uses the plain detection screen. Its picture path comes back in
			// onActivityResult under REQ_FD.
			Intent intent = new Intent(this, FaceDetectionActivity.class);
			startActivityForResult(intent, REQ_FD);
		}
	}

    /**
     * Loads the user's profile.
     */
    private void getUserInfo() {

        final LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("mobileNo", PreferencesUtils.getString(HomeActivity.this, "pref_user")));
        params.add(new BasicNameValuePair("passport", PreferencesUtils.getString(this, "pref_passport")));
        params.add(new BasicNameValuePair("memberId", PreferencesUtils.getString(this, "pref_userId")));

        new AsyncTask<String, String, JSONObject>() {

            @Override
            protected JSONObject doInBackground(String... arg0) {
                JSONObject result = null;
                try {
                    result = HttpUtil.post("https://attendance.example/mobile/queryUserInfo", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (result != null) {
                    if (result.optInt("status") == 0) {
                        // Passing the merchantId through the handler makes the merchant lookup
                        // start only after a successful profile response.
                        handler.obtainMessage(100, result.optJSONObject("data").optInt("merchantId")).sendToTarget();
                        home_dep_tv = (TextView) findViewById(R.id.home_dep_tv);
                        home_com_tv = (TextView) findViewById(R.id.home_com_tv);
                        // The user name goes into home_dep_tv. The department name goes into
                        // home_name_tv, or a fixed default title when it is empty.
                        home_dep_tv.setText(result.optJSONObject("data").optString("userName"));
                        String departName = result.optJSONObject("data").optString("departName");
                        if (NullUtils.isEmpty(departName)) {
                            home_name_tv.setText("小云考勤");
                        } else {
                            home_name_tv.setText(departName);
                        }
                        // The avatar is fetched separately. A failed download leaves the current
                        // image in place.
                        getImg(result.optJSONObject("data").optString("pictureURL"), home_head_iv);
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

    @SuppressLint("NewApi")
    private void getImg(final String url, final ImageView iv) {
        new AsyncTask<String, String, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... arg0) {
                Bitmap result = null;
                try {
                    result = HttpUtil.getHttpGetBitmap(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    iv.setImageBitmap(result);
                    super.onPostExecute(result);
                }
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }.execute("");
    }

    public void setFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

	@Override
	public void notifyLoc() {
		// Only logs the current signLocation. The attendance upload reads that field directly
		// rather than depending on this hook.
		Log.e("111", signLocation + "");
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through the two-press exit check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }

        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press arms the flag, and a Timer thread clears it after 2000 ms. A second
        // press inside that window finishes the activity and ends the process.
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内未再按返回键则取消退出状态
        } else {
            finish();
            System.exit(0);
        }
    }

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取人脸识别的数据

        if (REQ_FD == requestCode && data != null) {
            String bestFacePicPath = data.getStringExtra("bestidface_img_path");
            if(NullUtils.isEmpty(bestFacePicPath)){
            	return;
            }
            // Shown before the upload starts. doAtt's onPostExecute or the 35-second timeout
            // closes it.
            dialog.show();
    		doAtt(bestFacePicPath, REQ_FD);
        }

        if (REQ_FR == requestCode && data != null) {
        	boolean isLiving = data.getBooleanExtra("return_is_living", false);
        	// The default of -111 matches no case, which leaves tip_msg null.
        	int tipType = data.getIntExtra("return_tip_msg", -111);
        	String tip_msg = null;
            switch (tipType) {
            case 1:
            	tip_msg="检测失败,请按提示完成动作!";
                break;
            case 3:
            	tip_msg="检测超时,请按提示完成动作!";
                break;
            case 4:
            	tip_msg="检测成功,感谢您的配合!";
                break;
            case 5:
            	tip_msg="验证成功,感谢您的配合!";
                break;
            case 6:
            	tip_msg="抱歉,人脸验证失败";
                break;
            case 7:
            	tip_msg="网络连接失败,请检查网络后再试.";
                break;
            case FaceEnumResult.OnActionNotStandardMissFace:
            	tip_msg="检查失败,请正对取景框!";
                break;
            case FaceEnumResult.OnActionNotStandardShake:
            	tip_msg="检查失败,请不要晃动!";
                break;
            case FaceEnumResult.OnActionNotStandardFackFace:
            	tip_msg="检查失败,动作不符合规范!";
                break;
            }
            // Only a failed liveness check posts a message here. A successful check uploads
            // through defineRecognizeCallBack instead.
            if(!isLiving){
            	handler.obtainMessage(103, tip_msg).sendToTarget();
            }
        }
        // The calendar screen returns the chosen day under key_time, and the list is rebuilt for
        // that date.
        if (requestCode == 100 && data != null) {
            Date date = (Date) data.getSerializableExtra("key_time");
            getAttendance(date);
            mCurrentDate = date;
        }
    }
}
