/*
 * Hosts an Egret native game runtime in a full-screen activity and connects it to Android and SDK
 * services. onCreate configures and starts the runtime, lays a loading view over its root layout,
 * then sets up Facebook login, Google Play billing and Adjust advertising identifiers.
 * setExternalInterfaces registers named handlers that the game script calls through the runtime,
 * and many of them reply by calling a matching "...Done" interface with a string or JSON string.
 * Facebook login and share outcomes come back through the shared CallbackManager, which
 * onActivityResult feeds, while purchase outcomes are sent to the script by buyDone. Handlers
 * reach the activity through the static mainActivity, which onCreate assigns before registering
 * them.
 */
package com.norrorix.shoufu.play;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.billing.GoogleBillingUtil;
import com.android.billing.OnGoogleBillingListener;
import com.android.billing.OrderInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.iamrich.tw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TimeZone;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the game runtime for the activity's lifetime and forwards pause, resume, back-key and
 * activity-result events to the runtime or SDKs that need them.
 */
public class MainActivity extends Activity {

	/**
	 * Created first in onCreate; every script-to-native registration, every native-to-script reply
	 * and the pause/resume calls go through this object.
	 */
	private EgretNativeAndroid nativeAndroid;
	/**
	 * Inflated by showLoadingView and removed by hideLoadingView once the script calls initBegin.
	 */
	private View loadingView;
	/**
	 * Assigned in onCreate only after the OpenGL check passes, so getActivity and the bridge
	 * handlers see null before that point or when the check failed.
	 */
	private static MainActivity mainActivity;

	private ImageView loadingIcon;
	/**
	 * Shared by the login callback registered in onCreate and by every share dialog's callback;
	 * onActivityResult forwards results into it.
	 */
	private CallbackManager callbackManager;
	/**
	 * Constant false, copied into the runtime config in onCreate, so the FPS display stays off.
	 */
	private final boolean showFPS = false;

	/**
	 * Called from onWindowFocusChanged each time focus returns, so the system bars are hidden
	 * again after a dialog or app switch brings them back. Above API 11 and below 19 it passes the
	 * value of View.GONE as the visibility flags; from API 19 it hides both navigation and status
	 * bars with sticky immersive mode; at API 11 or lower it does nothing.
	 */
	protected void hideBottomUIMenu(){
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			View decor = getWindow().getDecorView();
			decor.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 可继续接收到用户事件:如单击事件，滚动事件等。在一些应用中，希望应用可以一直处于沉浸模式，这样可以提供更多的屏幕空间。
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
			);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before the OpenGL check because that check is a method of the runtime object.
		nativeAndroid = new EgretNativeAndroid(this);

		// On failure only a toast is shown and onCreate returns: no content view, no mainActivity,
		// no billing or Facebook setup.
		if (!nativeAndroid.checkGlEsVersion()) {
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
			return;
		}

		// Must be set before setExternalInterfaces, because the registered handlers call share,
		// pay, facebookLogin and facebookEvent through this static field.
		mainActivity = this;

		// Runs before the bridge handlers are registered, since many of those handlers read their
		// answers from PlatformInfo.
		PlatformInfo.PlatformInstance();

		/**
		 * Whether to show FPS
		 */
		nativeAndroid.config.showFPS = this.showFPS;

		/**
		 * Set the monitoring period of FPS, with nativeAndroid.config.showFPS set to true to take effect
		 */
		nativeAndroid.config.fpsLogTime = 30;

		nativeAndroid.config.disableNativeRender = true;

		/**
		 * Set exit game, clear cache
		 */
		nativeAndroid.config.clearCache = false;
		/**
		 * Set engine loading timeout
		 */
		nativeAndroid.config.loadingTimeout = 0;

		/**
		 * Register methods that can be called from HTML pages
		 */
		this.setExternalInterfaces();

		/**
		 * Start the game with the server URL
		 */
		if (!nativeAndroid.initialize("https://game.example/web/index.php")) {
			// When initialize fails, onCreate stops here, so the loading view, permission request,
			// Facebook callback, billing setup and Adjust lookup below never run.
			Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
			return;
		}

		/**
		 * RootFrameLayout provides full screen display
		 */
		setContentView(nativeAndroid.getRootFrameLayout());
		// Kept so showLoadingView, hideLoadingView and the screenShot handler can add, remove and
		// draw on the same root view.
		rootLayout = nativeAndroid.getRootFrameLayout();

		// Must follow the rootLayout assignment because it adds the overlay to that layout.
		showLoadingView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only on API 23 and later, and only when write access is missing; both storage
			// permissions are asked together with request code 1, the same code
			// requestPermissions() uses for phone state.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
			}
		}

		callbackManager = CallbackManager.Factory.create();
		// On success the script receives loginDone as JSON with loginType "fb", the access token
		// and the user id; cancel and error send nothing back, so the script gets no reply in
		// those cases.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("loginType","fb");
							jsonObject.put("token", loginResult.getAccessToken().getToken());
							jsonObject.put("userID", loginResult.getAccessToken().getUserId());
							nativeAndroid.callExternalInterface("loginDone", jsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
					}
				});

		GoogleBillingUtil.isDebug(false);
		// Set to true before the billing library is built; pay checks only this flag, while
		// checkOrder also requires GoogleBillingUtil.isReady().
		isBillingSupported = true;
		// The same product list is repeated in the checkOrder handler; a product added here has to
		// be added there as well, because checkOrder registers its own copy again.
		String[] productId = new String[]{
				"com.iamrich.tw.60",
				"com.iamrich.tw.300",
				"com.iamrich.tw.980",
				"com.iamrich.tw.1980",
				"com.iamrich.tw.3280",
				"com.iamrich.tw.6480",
				"com.iamrich.tw.602",
				"com.iamrich.tw.9801",
				"com.iamrich.tw.10",
				"com.iamrich.tw.601",
				"com.iamrich.tw.301",
				"com.iamrich.tw.9802",
				"com.iamrich.tw.120",
				"com.iamrich.tw.250",
				"com.iamrich.tw.600",
				"com.iamrich.tw.1280",
				"com.iamrich.tw.1880",
				"com.iamrich.tw.1480",
				"com.iamrich.tw.14801",
				"com.iamrich.tw.1080",
		};
		// Products are registered before the builder runs, so the built instance starts with this
		// list.
		GoogleBillingUtil.setSkus(productId, null);
		// 获取单例
		mBillingUtil =
				GoogleBillingUtil
						.getInstance()
						// 设置支付成功或失败监听器
						.addOnGoogleBillingListener(this, new OnGoogleBillingListener())
						// 构建器，构造 GoogleBillingUtil 内部持有器
						.build(this);

		// 设置是否由库自动消耗已购项
		GoogleBillingUtil.setIsAutoConsumeAsync(true);
		// 设置是否由库自动完成订阅项
		GoogleBillingUtil.setIsAutoAcknowledgePurchase(true);

		// The Google advertising id arrives asynchronously and is stored in PlatformInfo.gAdId;
		// until the callback runs that field keeps whatever value it had.
		Adjust.getGoogleAdId(MainActivity.this, new OnDeviceIdsRead() {
			@Override
			public void onGoogleAdIdRead(String googleAdId) {
				PlatformInfo.gAdId = googleAdId;
			}
		});
		// Read once during startup; nothing in this class refreshes it later.
		PlatformInfo.adjustAdId = Adjust.getAdid();
	}

	/**
	 * Stays null until onCreate assigns it after a successful initialize.
	 */
	private FrameLayout rootLayout = null;
	private ImageView loadingBg = null;
	private ProgressBar load_progressBar = null;
	private TextView text_Process = null;
	private int mProgress = 0;
	private Handler handler = new Handler();
	public static final int RC_REQUEST = 10001;

	/**
	 * The layout is inflated with no parent, so the MATCH_PARENT params passed to addView stretch
	 * it over the whole root; it is added after the runtime's content, so it draws on top until
	 * removed.
	 */
	private void showLoadingView() {
		loadingView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		rootLayout.addView(loadingView, lp);
	}

	/**
	 * removeView has to run on the UI thread, and this is called from the initBegin bridge
	 * handler, so the removal is posted with runOnUiThread.
	 */
	private void hideLoadingView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rootLayout.removeView(loadingView);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and never finishes the activity; it opens the exit confirmation
		// dialog instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showTips();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the game runtime together with the activity; onResume resumes it.
		nativeAndroid.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		nativeAndroid.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The billing helper is only built when onCreate gets past initialize, so it is null after
		// an early return and skipped here.
		if (mBillingUtil != null) {
			mBillingUtil.onDestroy(mainActivity);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Only on gaining focus; losing focus leaves the bar state alone.
		if (hasFocus) {
			hideBottomUIMenu();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook login and share dialogs deliver their results through onActivityResult, so
		// without this forwarding neither the loginDone nor the shareDone callbacks would fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length; i++) {
			switch (permissions[i]){
				case Manifest.permission.WRITE_EXTERNAL_STORAGE:
					break;
				case Manifest.permission.READ_EXTERNAL_STORAGE:
					break;
			}
		}
	}

	/**
	 * Returns null before onCreate assigns the field or when onCreate returned at the OpenGL
	 * check.
	 */
	public static MainActivity getActivity(){
		return mainActivity;
	}

	/**
	 * Exit confirmation for the back key. Confirming kills the whole process with killProcess
	 * instead of finishing the activity; the negative button closes the dialog, and cancelling it
	 * does nothing else.
	 */
	public void showTips() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.leaveMsg);
		alertDialog.setTitle(R.string.app_name);
		alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		alertDialog.create().show();
	}

	/**
	 * Asks for phone-state access only on API 23 and later when it is not yet granted, using
	 * request code 1, the same code as the storage request in onCreate.
	 */
	public void requestPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(mainActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				mainActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
			}
		}
	}

	/**
	 * Logs out first so every call starts a new login rather than reusing the current session; the
	 * result reaches the callback registered in onCreate, which sends loginDone.
	 */
	public void facebookLogin() {
		LoginManager.getInstance().logOut();
		LoginManager.getInstance().logInWithReadPermissions(
				this,
				Arrays.asList("public_profile", "email"));

	}

	private GoogleBillingUtil mBillingUtil = null;//引用sdk工具类
	private boolean isBillingSupported = false;
	private boolean isGooglePlayPaying = false;
	/**
	 * Expects JSON with sharePlatform and shareType; only "fb" is handled, and any other platform
	 * returns without replying. A missing key throws JSONException, which the outer catch logs, so
	 * the script gets no shareDone in that case either.
	 */
	public void share(String params){
		try {
			JSONObject jsonObject = new JSONObject(params);
			String sharePlatform = jsonObject.getString("sharePlatform");
			String shareType = jsonObject.getString("shareType");
			if(sharePlatform.equals("fb")){
				// When the Facebook app is absent the script receives shareDone with result "not
				// installed" and no dialog is opened.
				if(!PlatformInfo.isAppInstalled(getApplicationContext(), "com.facebook.katana")){
					JSONObject retJsonObject = new JSONObject();
					try {
						retJsonObject.put("sharePlatform","fb");
						retJsonObject.put("result", "not installed");
						nativeAndroid.callExternalInterface("shareDone", retJsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				}

				ShareDialog shareDialog = new ShareDialog(this);
				// For "photo", a non-empty "photo" value is decoded as a file path; an empty one
				// picks one of the bundled share images at random.
				if(shareType.equals("photo")){
					Bitmap image;

					String photoPath = jsonObject.getString("photo");
					if(photoPath.length() > 0){
						image = BitmapFactory.decodeFile(photoPath);
					}
					else{
						// The random value is truncated after adding 1; for example Math.random()
						// = 0.7 gives 1 + 2.1 = 3.1, truncated to 3, which selects share3.
						int saveNum = (int)(1 + Math.random() * 3);
						if(saveNum == 1)
						{

							image = BitmapFactory.decodeResource(this.getResources(), R.drawable.share1);
						}
						else if(saveNum == 2)
						{
							image = BitmapFactory.decodeResource(this.getResources(), R.drawable.share2);
						}
						else if(saveNum == 3)
						{
							image = BitmapFactory.decodeResource(this.getResources(), R.drawable.share3);
						}
						else{
							image = BitmapFactory.decodeResource(this.getResources(), R.drawable.share);
						}
					}
					SharePhoto photo = new SharePhoto.Builder()
							.setBitmap(image)
							.build();
					SharePhotoContent content = new SharePhotoContent.Builder()
							.addPhoto(photo)
							.build();

					shareDialog.show(content);
					if (image != null && !image.isRecycled()) {
						image.recycle();
					}
				}
				else if(shareType.equals("link")){
					// For "link", the "link" value is parsed as a Uri and shared as link content.
					String link = jsonObject.getString("link");

					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(link))
							.build();
					shareDialog.show(content);
				}

				// Outcomes of this dialog are reported as shareDone JSON with sharePlatform "fb"
				// and result "success", "cancel" or "fail".
				shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						JSONObject retJsonObject = new JSONObject();
						try {
							retJsonObject.put("sharePlatform","fb");
							retJsonObject.put("result", "success");//success cancel fail
							nativeAndroid.callExternalInterface("shareDone", retJsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						JSONObject retJsonObject = new JSONObject();
						try {
							retJsonObject.put("sharePlatform","fb");
							retJsonObject.put("result", "cancel");//success cancel fail
							nativeAndroid.callExternalInterface("shareDone", retJsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(FacebookException error) {
						JSONObject retJsonObject = new JSONObject();
						try {
							retJsonObject.put("sharePlatform","fb");
							retJsonObject.put("result", "fail");//success cancel fail
							nativeAndroid.callExternalInterface("shareDone", retJsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Simple alert whose single button only closes it; used by pay when billing is unavailable.
	 */
	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("確定", null)
				.show();
	}

	/**
	 * Clears the paying flag and passes the result code, signature, original purchase JSON and
	 * purchase token to the script as buyDone JSON. pay uses result -20 with empty strings to
	 * report that billing was unavailable.
	 */
	public void buyDone(int result, String sign, String original, String purchaseToken){
		Log.e(TAG, "buyDone result =" +  result + " sign = " + sign + " original =" + original);
		isGooglePlayPaying = false;

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("result",result);
			jsonObject.put("sign",sign);
			jsonObject.put("json",original);
			jsonObject.put("purchaseToken",purchaseToken);
			nativeAndroid.callExternalInterface("buyDone", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private String TAG = "GOOGLE_PLAY";
	/**
	 * Expects JSON with productID; the id is stored in the productID field and wrapped in an
	 * OrderInfo for the purchase flow. When billing is flagged as supported the purchase is
	 * launched; otherwise the script gets buyDone with -20 and the user sees a notice.
	 */
	public void pay(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			// If parsing fails, no purchase is started.
			productID = jsonObject.getString("productID");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		OrderInfo info = new OrderInfo();
		info.productId = productID;
		if(isBillingSupported){
			Log.d(TAG,"launchPurchaseFlow");
			mBillingUtil.purchaseInApp(this,productID, info);
		}
		else{
			buyDone(-20,"","","");
			showMessage("提示", "Google Play初始化失敗,當前無法進行支付，請確定您所在地區支持Google Play支付或重啟遊戲再試！");
		}
	}

	/**
	 * Expects JSON with eventName, eventValue and parameters, where eventValue is a numeric string
	 * and parameters is a JSON object encoded as a string; either may be empty. Any exception ends
	 * parsing but keeps the fields read so far, and the event is still logged with them.
	 */
	public void facebookEvent(String params) {
		AppEventsLogger logger = AppEventsLogger.newLogger(MainActivity.getActivity());

		String eventName = "";
		String eventValueStr = "";
		String parametersStr = "";
		double eventValue = 0.0;
		Bundle parameters = null;

		try {
			JSONObject jsonObject = new JSONObject(params);
			eventName = jsonObject.getString("eventName");
			eventValueStr = jsonObject.getString("eventValue");
			if(eventValueStr.length() > 0){
				eventValue = Double.parseDouble(eventValueStr);
			}

			parametersStr = jsonObject.getString("parameters");
			if(parametersStr.length() > 0){
				JSONObject parametersJson = new JSONObject(parametersStr);
				parameters = new Bundle();
				Iterator<String> iter = parametersJson.keys();
				while(iter.hasNext()){
					String key = iter.next();
					String value = parametersJson.getString(key);
					// Pairs with an empty key or empty value are dropped; if all are dropped the
					// bundle stays empty and the size checks below treat it as having no
					// parameters.
					if(key.length() <= 0 || value.length() <= 0)
						continue;

					parameters.putString(key, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Chooses one of four logEvent overloads from what was supplied. For example
		// {"eventName":"buy","eventValue":"9.9","parameters":""} leaves parameters null and logs
		// with value 9.9 only.
		if(eventValueStr.length() > 0 && parameters != null && parameters.size() > 0){
			logger.logEvent(eventName, eventValue, parameters);
		}
		else if(eventValueStr.length() > 0){
			logger.logEvent(eventName, eventValue);
		}
		else if(parameters != null && parameters.size() > 0){
			logger.logEvent(eventName, parameters);
		}
		else{
			logger.logEvent(eventName);
		}

	}

	private String productID;
	/**
	 * Registered from onCreate before initialize, so every handler exists by the time the game
	 * script starts. Each handler logs its raw argument under its own tag before acting.
	 */
	private void setExternalInterfaces() {
		// Test channel: any message gets the fixed reply "message from native" on callJS.
		nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				Log.d("Egret Launcher", message);
				nativeAndroid.callExternalInterface("callJS", "message from native");
			}
		});

		// The script calls this once it has started, which removes the loading overlay.
		nativeAndroid.setExternalInterface("initBegin", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				Log.d("initBegin", message);

				hideLoadingView();
			}
		});

		// Only loginType "fb" starts a login; a parse failure leaves loginType empty, and nothing
		// happens and nothing is replied.
		nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("login", params);

				String loginType = "";
				try {
					JSONObject jsonObject = new JSONObject(params);
					loginType = jsonObject.getString("loginType");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if(loginType.equals("fb")){
					mainActivity.facebookLogin();
				}
			}
		});

		nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("share", params);

				mainActivity.share(params);
			}
		});

		nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("pay", params);

				mainActivity.pay(params);
			}
		});

		nativeAndroid.setExternalInterface("facebookEvent", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("facebookEvent", params);

				mainActivity.facebookEvent(params);
			}
		});
		// The raw argument string is passed through unchanged, without JSON parsing.
		nativeAndroid.setExternalInterface("setPasteboard", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("setPasteboard", params);
				PlatformInfo.setPasteboard(params);
			}
		});

		nativeAndroid.setExternalInterface("getPasteboard", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getPasteboard", params);

				String ret = PlatformInfo.getPasteboard();
				nativeAndroid.callExternalInterface("getPasteboardDone", ret);
			}
		});

		nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("openURL", params);

				PlatformInfo.openURL(params);
			}
		});

		nativeAndroid.setExternalInterface("getNetWorkStates", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getNetWorkStates", params);

				String states = PlatformInfo.getNetWorkStates();
				nativeAndroid.callExternalInterface("getNetWorkStatesDone", states);
			}
		});

		nativeAndroid.setExternalInterface("getOperator", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getOperator", params);

				String operator = PlatformInfo.getOperators(getActivity().getBaseContext());

				nativeAndroid.callExternalInterface("getOperatorDone", operator);
			}
		});

		// The IDFA and IDFV requests are always answered with an empty string on this platform.
		nativeAndroid.setExternalInterface("getIDFA", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getIDFA", params);

				nativeAndroid.callExternalInterface("getIDFADone", "");
			}
		});

		nativeAndroid.setExternalInterface("getIDFV", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getIDFV", params);

				nativeAndroid.callExternalInterface("getIDFVDone", "");
			}
		});

		nativeAndroid.setExternalInterface("getIMEI", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getIMEI", params);
				
				String imei = PlatformInfo.getIMEI();
				nativeAndroid.callExternalInterface("getIMEIDone", imei);
			}
		});

		nativeAndroid.setExternalInterface("getAndroidID", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getAndroidID", params);

				String androidID = PlatformInfo.getAndroidID();
				nativeAndroid.callExternalInterface("getAndroidIDDone", androidID);
			}
		});

		nativeAndroid.setExternalInterface("getGoogleAdID", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getGoogleAdID", params);

				String googleAdID = PlatformInfo.getGoogleAdID();
				nativeAndroid.callExternalInterface("getGoogleAdIDDone", googleAdID);
			}
		});

		nativeAndroid.setExternalInterface("getAdjustAdID", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getAdjustAdID", params);

				String adjustAdID = PlatformInfo.getAdjustAdID();
				nativeAndroid.callExternalInterface("getAdjustAdIDDone", adjustAdID);
			}
		});

		nativeAndroid.setExternalInterface("getMacAddress", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getMacAddress", params);

				String macAddress = PlatformInfo.getMacAddress();
				nativeAndroid.callExternalInterface("getMacAddressDone", macAddress);
			}
		});

		nativeAndroid.setExternalInterface("getManufacturer", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getManufacturer", params);

				String manufacturer = PlatformInfo.getManufacturer();
				nativeAndroid.callExternalInterface("getManufacturerDone", manufacturer);
			}
		});

		// Answers with the same Android ID that getAndroidID returns.
		nativeAndroid.setExternalInterface("getDeviceId", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getDeviceId", params);

				String androidID = PlatformInfo.getAndroidID();
				nativeAndroid.callExternalInterface("getDeviceIdDone", androidID);
			}
		});

		nativeAndroid.setExternalInterface("getDeviceModel", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getDeviceModel", params);

				String deviceModel = PlatformInfo.getDevice();
				nativeAndroid.callExternalInterface("getDeviceModelDone", deviceModel);
			}
		});

		nativeAndroid.setExternalInterface("getDeviceOSVer", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getDeviceOSVer", params);

				String osVersion = PlatformInfo.getOSVersion();
				nativeAndroid.callExternalInterface("getDeviceOSVerDone", osVersion);
			}
		});

		nativeAndroid.setExternalInterface("getBundleDisplayName", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getBundleDisplayName", params);

				// The display name comes from the app_name string resource, while getBundleId and
				// getPackageName both answer with PlatformInfo.getPackageName().
				nativeAndroid.callExternalInterface("getBundleDisplayNameDone", getString(R.string.app_name));
			}
		});

		nativeAndroid.setExternalInterface("getBundleId", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getBundleId", params);
				
				String packageName = PlatformInfo.getPackageName();
				nativeAndroid.callExternalInterface("getBundleIdDone", packageName);
			}
		});

		nativeAndroid.setExternalInterface("setIdleTimerDisabled", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("setIdleTimerDisabled", params);
				
				// Only the exact string "true" turns either option on; any other value, a missing
				// key or bad JSON leaves both false.
				boolean keep = false;
				boolean dimModel = false;
				try {
					JSONObject jsonObject = new JSONObject(params);
					String keepStr = jsonObject.getString("keep");
					String dimModelStr = jsonObject.getString("dimModel");
					keep = keepStr.equals("true");
					dimModel = dimModelStr.equals("true");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				PlatformInfo.keepScreenOn(keep, dimModel);
			}
		});

		nativeAndroid.setExternalInterface("getVersion", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getVersion", params);

				String version =  PlatformInfo.getVersionName();
				nativeAndroid.callExternalInterface("getVersionDone", version);
			}
		});

		nativeAndroid.setExternalInterface("getInfoWithKey", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getInfoWithKey", params);

				// A parse failure leaves empty strings in place of whatever was not read, and
				// PlatformInfo is still asked and its answer still returned.
				String key = "";
				String parms = "";
				try {
					JSONObject jsonObject = new JSONObject(params);
					key = jsonObject.getString("key");
					parms = jsonObject.getString("parms");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String infoWithKey = PlatformInfo.getInfoWithKey(key, parms);
				nativeAndroid.callExternalInterface("getInfoWithKeyDone", infoWithKey);
			}
		});

		nativeAndroid.setExternalInterface("getPackageName", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getPackageName", params);

				nativeAndroid.callExternalInterface("getPackageNameDone", PlatformInfo.getPackageName());
			}
		});

		nativeAndroid.setExternalInterface("getVersionCode", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getVersionCode", params);

				int code = PlatformInfo.getVersionCode();
				// The integer is sent as a decimal string because the reply channel carries
				// strings.
				nativeAndroid.callExternalInterface("getVersionCodeDone", code + "");

			}
		});

		nativeAndroid.setExternalInterface("getWritablePath", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getWritablePath", params);

				// A trailing slash is appended so the script can append a file name directly;
				// screenShot saves into this same directory.
				nativeAndroid.callExternalInterface("getWritablePathDone", MainActivity.getActivity().getFilesDir().getAbsolutePath() + '/');
			}
		});

		nativeAndroid.setExternalInterface("requestReview", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("requestReview",params);
				PlatformInfo.requestReview(params);
			}
		});

		nativeAndroid.setExternalInterface("getTimeZone", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getTimeZone", params);

				// The short display name ignores daylight time; for example "Europe/London" gives
				// the abbreviation "GMT" whatever the season. If building the JSON fails, an empty
				// string is sent instead.
				String displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
				String timeZoneName = TimeZone.getDefault().getID();

				JSONObject retJsonObject = new JSONObject();
				try {
					retJsonObject.put("timeZoneName", timeZoneName);
					retJsonObject.put("timeZoneAbbreviation", displayName);
					nativeAndroid.callExternalInterface("getTimeZoneDone", retJsonObject.toString());
				} catch (JSONException e) {
					nativeAndroid.callExternalInterface("getTimeZoneDone", "");
					e.printStackTrace();
				}
			}
		});

		nativeAndroid.setExternalInterface("getTimestamp", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getTimestamp", params);

				// Milliseconds since the Unix epoch, sent as a decimal string.
				nativeAndroid.callExternalInterface("getTimestampDone", System.currentTimeMillis() + "");
			}
		});

		nativeAndroid.setExternalInterface("getScreenSize", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getScreenSize", params);

				DisplayMetrics metrics = new DisplayMetrics(); // 创建了一张白纸
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenWidth = metrics.widthPixels; // 获取手机的宽度，一般应该用这个参数
				int screenHeight = metrics.heightPixels;
				// Sent as width, "x", height in pixels, for example "1080x2340".
				nativeAndroid.callExternalInterface("getScreenSizeDone", screenWidth + "x" + screenHeight);
			}
		});

		nativeAndroid.setExternalInterface("getScreenInfo", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("getScreenInfo", params);

				DisplayMetrics metrics = new DisplayMetrics(); // 创建了一张白纸
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenWidth = metrics.widthPixels; // 获取手机的宽度，一般应该用这个参数
				int screenHeight = metrics.heightPixels;
				float screenScale = metrics.density;
				// Notch screens get fixed heights of 80 and 40, others get 0 for both; notchScreen
				// is sent as the string "true" or "false", not a JSON boolean.
				boolean isNotchScreen = PlatformInfo.hasNotchScreen();
				JSONObject retJsonObject = new JSONObject();
				try {
					retJsonObject.put("screenWidth", screenWidth);
					retJsonObject.put("screenHeight", screenHeight);
					retJsonObject.put("screenScale", screenScale);
					retJsonObject.put("notchScreen", (isNotchScreen ? "true" : "false"));//"true" "false"
					retJsonObject.put("navBarHeight", isNotchScreen ? 80 : 0);//nav bar height
					retJsonObject.put("bottomHeight", isNotchScreen ? 40 : 0);//bottom height
					nativeAndroid.callExternalInterface("getScreenInfoDone", retJsonObject.toString());
				} catch (JSONException e) {
					nativeAndroid.callExternalInterface("getScreenInfoDone", "");
					e.printStackTrace();
				}
			}
		});

		nativeAndroid.setExternalInterface("screenShot", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("screenShot", params);

				// Saves the root layout as a PNG under the writable path and answers its path, or ""
				// when saving fails.
				String path = "";
				try {
					// createBitmap throws when the layout has zero width or height, for example
					// before it is laid out; the catch then leaves path empty. The file name uses
					// the current time in milliseconds, so successive shots do not overwrite each
					// other.
					Bitmap bitmap = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
					rootLayout.draw(new Canvas(bitmap));
					File file = new File(getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
					try (FileOutputStream out = new FileOutputStream(file)) {
						// path is set only if compression reports success, so a failed write
						// answers "" even when the file was created.
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							path = file.getAbsolutePath();
						}
					}
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
				nativeAndroid.callExternalInterface("screenShotDone", path);
			}
		});
		
		nativeAndroid.setExternalInterface("checkOrder", new INativePlayer.INativeInterface() {
			@Override
			public void callback(String params) {
				Log.d("checkOrder", params);
				// Runs only when billing is flagged as supported and the library reports it is
				// ready; it registers the product list again and queries owned in-app purchases.
				// Nothing is replied to the script from this handler.
				if(isBillingSupported && GoogleBillingUtil.isReady()){
					String[] productId = new String[]{
							"com.iamrich.tw.60",
							"com.iamrich.tw.300",
							"com.iamrich.tw.980",
							"com.iamrich.tw.1980",
							"com.iamrich.tw.3280",
							"com.iamrich.tw.6480",
							"com.iamrich.tw.602",
							"com.iamrich.tw.9801",
							"com.iamrich.tw.10",
							"com.iamrich.tw.601",
							"com.iamrich.tw.301",
							"com.iamrich.tw.9802",
							"com.iamrich.tw.120",
							"com.iamrich.tw.250",
							"com.iamrich.tw.600",
							"com.iamrich.tw.1280",
							"com.iamrich.tw.1880",
							"com.iamrich.tw.1480",
							"com.iamrich.tw.14801",
							"com.iamrich.tw.1080",
					};
					if(isBillingSupported){
						GoogleBillingUtil.setSkus(productId, null);
						mBillingUtil.queryInventoryInApp(getActivity());
						Log.d(TAG, "go checkOrder");
					}
				}

			}
		});

	}
}
