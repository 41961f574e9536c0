/*
 * Runs a floating button over other apps from an Android service. onStartCommand builds the window
 * at most once while the static IS_CREATE_FLOAT_WINDOW flag is false and the stored preference
 * says none is showing. Building it loads the rotation pictures, collects the home-screen package
 * names and adds a small container with one image to the WindowManager. The "operation" extra then
 * either queues HANDLE_CHECK_ACTIVITY on mHandler (100, also the default) or removes the window
 * and stops the service (101). Package-private fields such as floatViewHome, index, switchEnd and
 * the static wm and params are shared with the listener, handler and runnable classes, each of
 * which receives this service.
 */
package com.ralvinex.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.AccountUtils;
import com.ralvinex.utils.DensityUtils;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowService extends Service {
	/**
	 * Handed to every client in onBind.
	 */
	private IBinder binder = new FloatWindowBinder(this);
	String TAG = FloatWindowService.class.getName();

	/**
	 * Two separate instances: touchListener goes on the row of item images and homeListener on the
	 * single floating image.
	 */
	private FloatTouchListener touchListener = new FloatTouchListener(this);
	private FloatTouchListener homeListener = new FloatTouchListener(this);
	
	/**
	 * Message codes; onStartCommand sends HANDLE_CHECK_ACTIVITY to mHandler.
	 */
	static final int HANDLE_CHECK_ACTIVITY = 200;
	static final int HANDLE_ALPHA = 500;
	static final int HANDLE_SWITCH_PIC = 900;
	static final int HANDLE_SWITCH_PIC_HALF = 100;
	static final int HANDLE_SWITCH_PIC_HALF_LEFT = 50;
	static final int HANDLE_SWITCH_PIC_HALF_RIGHT = 150;
	/**
	 * Static, so it is shared by every instance in the process. It is reset to false in onCreate
	 * and onDestroy and set to true only after createFloatView has run.
	 */
	private static boolean IS_CREATE_FLOAT_WINDOW = false;
	/**
	 * Becomes true only after wm.addView succeeds and false only after wm.removeView succeeds;
	 * onDestroy reads it to decide whether to remove the view.
	 */
	boolean isAdded = false;
	
	Drawable drawable_right;
	Drawable drawable_left;

	Drawable tfloat;
	Drawable edgeDrawable;
	ImageView floatViewHome;
	View floatView;
	
	int edgeSide = 0;
	
	/**
	 * Static, assigned in createFloatView. initX and initY replace the default start position only
	 * when nonzero.
	 */
	static WindowManager wm;
	static WindowManager.LayoutParams params;
	static int initX = 0;
	static int initY = 0;

	private ActivityManager mActivityManager;
	/**
	 * Filled in onStartCommand before the window is built; isHome reads it.
	 */
	private List<String> homeList;

	ImageView home;

	/**
	 * Pixel values set in createFloatView: screen width, 40 dp and 10 dp.
	 */
	int screenWidth = 0;
	int space = 0;
	int space_10 = 0;

	boolean isMoved = false;

	Handler mHandler = new FloatHandler(this);
	
	boolean switching = true;
	boolean which = false;

	boolean sleepOver = false;

	LinearLayout homeContainer;
	private LinearLayout floatViewItem;

	/**
	 * Filled by initPics in the order tfloat, gift, bbs; next cycles through it using index.
	 */
	List<Drawable> switchPics = new ArrayList<Drawable>(0);

	boolean switchEnd = false;

	private int index;

	Thread refresh;
	private Thread autoHide;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("FloatWindowService   onCreate");
		IS_CREATE_FLOAT_WINDOW = false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IS_CREATE_FLOAT_WINDOW = false;
		// The visibility check re-posts itself, and the rotation thread loops: both end here.
		mHandler.removeCallbacksAndMessages(null);
		if (autoHide != null) {
			autoHide.interrupt();
		}
		// Guarded because removeView calls stopSelf if the window manager throws.
		if (isAdded) {
			removeView(floatView);
		}

	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips both window creation and the operation switch.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		if (!IS_CREATE_FLOAT_WINDOW && !PreferenceUtils.isFloatWindowShowing(getApplicationContext())) {

			// homeList and switchPics must be ready before createFloatView, since the code using
			// them can run once the window exists.
			homeList = getHomes();
			initPics();
			createFloatView();
			IS_CREATE_FLOAT_WINDOW = true;
		}

		// A missing "operation" extra counts as 100.
		switch (intent.getIntExtra("operation", 100)) {
		case 100:
			// Clearing any pending check first leaves at most one HANDLE_CHECK_ACTIVITY message
			// queued from here.
			mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
			mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
			break;
		case 101:
			Log.e("======", "111111111111111111111111");
			mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
			removeView(floatView);
			stopSelf();
			switchEnd = true;

			break;

		}

		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Appends three drawables in a fixed order. next relies on this order and on the list's size.
	 */
	private void initPics() {
		tfloat = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat"));

		Drawable gf = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_front_gift"));
		Drawable bbs = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_front_bbs"));

		switchPics.add(tfloat);
		switchPics.add(gf);
		switchPics.add(bbs);
	}

	/**
	 * Advances index and returns the picture at index modulo the list size. With three pictures
	 * and index 0, successive calls return gift (1), bbs (2) and then tfloat (3 % 3 = 0). On that
	 * last call index equals the size, so it resets to 0, sets switchEnd and dims the image.
	 */
	final Drawable next() {
		index++;
		int position = index % switchPics.size();
		Drawable frontPic = switchPics.get(position);

		// 255 makes the image fully opaque during the cycle; 80 dims it once the cycle ends.
		floatViewHome.setAlpha(255);

		if (index == switchPics.size()) {
			index = 0;
			switchEnd = true;
			if (floatViewHome != null) {
				floatViewHome.setAlpha(80);
			}
		}
		return frontPic;
	}


	
	/**
	 * Builds the single floating image in homeContainer and a separate row, floatViewItem, holding
	 * the home, gift, bbs, account and help images, each with its own listener. This method adds
	 * only homeContainer to the window, at the end. All images share wlp, a square of
	 * DensityUtils.getFloatSize on each side.
	 */
	private void createFloatView() {

		LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(
				DensityUtils.getFloatSize(FloatWindowService.this),
				DensityUtils.getFloatSize(FloatWindowService.this));
		
		homeContainer = new LinearLayout(this);
		LinearLayout.LayoutParams hlh = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		homeContainer.setLayoutParams(hlh);
		
		floatViewHome = new ImageView(this);
		Drawable tfloat = FloatWindowService.this.getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat"));
		floatViewHome.setImageDrawable(tfloat);
		floatViewHome.setOnTouchListener(homeListener);
		floatViewHome.setOnClickListener(new FloatCloseListener(this));
		floatViewHome.setLayoutParams(wlp);
		
		homeContainer.addView(floatViewHome);
		
		floatViewItem = new LinearLayout(this);
		floatViewItem.setOnTouchListener(touchListener);
		floatViewItem.setOnClickListener(new NoopClickListener(this));

		home = new ImageView(this);
		tfloat = FloatWindowService.this.getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat"));
		Drawable tfloat1 = FloatWindowService.this.getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat1"));
		home.setImageDrawable(tfloat1);
		home.setOnClickListener(new ResetHomeListener(this));
		home.setLayoutParams(wlp);
		floatViewItem.addView(home);

		// HideRunnable runs on mHandler 3000 ms after the views are built.
		mHandler.postDelayed(new HideRunnable(this), 3000);

		ImageView gift = new ImageView(this);
		Drawable gf = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_front_gift"));
		// These resources must decode to BitmapDrawable, or the cast throws ClassCastException.
		gift.setLayoutParams(new LinearLayout.LayoutParams(
				((BitmapDrawable) gf).getBitmap().getWidth(),
				((BitmapDrawable) gf).getBitmap().getHeight()));
		Drawable gf1 = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "gift_selector"));
		gift.setImageDrawable(gf1);
		gift.setOnClickListener(new ModeTwoClickListener(this));
		gift.setLayoutParams(wlp);
		floatViewItem.addView(gift);

		ImageView bbs = new ImageView(this);
		Drawable bf = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_bbs"));
		bbs.setLayoutParams(new LinearLayout.LayoutParams(
				((BitmapDrawable) bf).getBitmap().getWidth(),
				((BitmapDrawable) bf).getBitmap().getHeight()));
		Drawable bf1 = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "bbs_selector"));
		bbs.setImageDrawable(bf1);
		bbs.setOnClickListener(new ModeOneClickListener(this));
		bbs.setLayoutParams(wlp);
		floatViewItem.addView(bbs);

		ImageView account = new ImageView(this);
		Drawable af = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_account"));
		account.setLayoutParams(new LinearLayout.LayoutParams(
				((BitmapDrawable) af).getBitmap().getWidth(),
				((BitmapDrawable) af).getBitmap().getHeight()));
		Drawable af1 = FloatWindowService.this.getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "account_selector"));
		account.setImageDrawable(af1);
		account.setOnClickListener(new ModeZeroClickListener(this));
		account.setLayoutParams(wlp);
		floatViewItem.addView(account);

		ImageView help = new ImageView(this);
		Drawable hf = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_help"));
		help.setLayoutParams(new LinearLayout.LayoutParams(
				((BitmapDrawable) hf).getBitmap().getWidth(),
				((BitmapDrawable) hf).getBitmap().getHeight()));
		Drawable hf1 = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "help_selector"));
		help.setImageDrawable(hf1);
		help.setOnClickListener(new FloatDismissListener(this));
		help.setLayoutParams(wlp);
		floatViewItem.addView(help);

		drawable_right = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_right"));
		drawable_left = getResources().getDrawable(
				ResourceUtils.getResId(this, "drawable", "tfloat_left"));

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		params = new WindowManager.LayoutParams();

		boolean hasFloatPermission = AccountUtils.hasFloatPermission(getApplicationContext());
		// The stored preference is brought in line with the current permission, and
		// sendFloatBallState is called only when the two differ.
		if(PreferenceUtils.isFloat(getApplicationContext()) != hasFloatPermission){
			AccountManager.getInstance().sendFloatBallState(getApplicationContext(),hasFloatPermission);
			PreferenceUtils.setFloat(getApplicationContext(), hasFloatPermission);
		}
		// Without overlay permission on API 19 or later, the window uses TYPE_TOAST; in every
		// other case it uses TYPE_PHONE.
		if(!hasFloatPermission&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
		}else{
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.RGBA_8888;

		// NOT_FOCUSABLE keeps key input with the app underneath, NOT_TOUCH_MODAL passes touches
		// outside the window through, and WATCH_OUTSIDE_TOUCH still reports them as
		// ACTION_OUTSIDE.
		params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		int[] location = getInitFloatLocation();
		screenWidth = ScreenUtils.getScreenWidth(this);
		space = ScreenUtils.dpToPx(this, 40.0F);
		space_10 = ScreenUtils.dpToPx(this, 10.0F);

		params.x = location[0];
		params.y = location[1];
		floatView = homeContainer;
		// If adding fails, addView stops the service, but autoHide is still started below.
		addView(floatView, params);
		
		autoHide = new Thread(new AutoHideRunnable(this));
		autoHide.start();
	}

	/**
	 * Uses the saved initX and initY when they are nonzero. Otherwise, on a 1080 x 1920 screen,
	 * the start is x = 1080 / 3 = 360 and y = -(1920 / 8) = -240.
	 */
	private int[] getInitFloatLocation() {
		int[] location = new int[2];
		location[0] = initX == 0 ? ScreenUtils.getScreenWidth(this) / 3
				: initX;
		location[1] = initY == 0 ? -(ScreenUtils.getScreenHeight(this) / 8)
				: initY;
		return location;
	}

	/**
	 * Lists the package of every activity that resolves ACTION_MAIN with CATEGORY_HOME and
	 * MATCH_DEFAULT_ONLY. A package with several such activities appears more than once.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * Returns true when the package of the top running task is in homeList, so homeList must
	 * already be filled by onStartCommand.
	 */
	public boolean isHome() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		Log.d(FloatWindowService.class.getName(), rti.get(0).topActivity
				.getPackageName());
		return homeList.contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * Returns true when the top running task's package equals this app's own package name.
	 */
	public boolean isOutside() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}

		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);

		return rti.get(0).topActivity.getPackageName()
				.equals(this.getPackageName());
	}

	/**
	 * On any exception the service stops itself, and isAdded keeps its previous value.
	 */
	public void addView(View view,WindowManager.LayoutParams params){
		try {
			wm.addView(view, params);
			isAdded = true;
		} catch (Exception e) {
			stopSelf();
		}
	}
	
	/**
	 * On any exception the service stops itself, and isAdded stays true if it was.
	 */
	public void removeView(View view){
		try {
			wm.removeView(view);
			isAdded = false;
		} catch (Exception e) {
			stopSelf();
		}
	}
	
}
