/*
 * Builds a floating icon and adds it to the application's window through WindowManager as soon as
 * it is constructed. init runs a fixed order: preload the frame drawables, get the WindowManager,
 * build the window params (position taken from the static savedX/savedY), build the child views,
 * attach the window, then start a background FloatIdleRunnable. The icon and a separately built
 * menuLayout get click and touch listeners that all receive this view, and a FloatHandler runs
 * delayed work such as AutoFadeTask. dismiss writes the window position into the static fields so
 * the next instance reappears there, and nextFrame steps the icon through the preloaded frames.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatView extends LinearLayout {

	/** 40dp 换算后的像素值 */
	int edgeSize = 0;

	Context context;
	int edgeSide = 0; // 贴边方向：-1 左侧，1 右侧，0 未贴边
	int screenWidth = 0; // 屏幕宽度
	/** 浮点窗口布局参数 */
	WindowManager.LayoutParams windowParams;
	/** 负责Window添加View的管理者 */
	WindowManager windowManager;
	/** 浮点菜单布局 */
	LinearLayout menuLayout;
	ImageView floatIcon;
	ImageView expandIcon;
	Drawable rightDrawable;
	Drawable leftDrawable;
	Drawable normalDrawable;
	Drawable edgeDrawable;
	/**
	 * Static, so the position outlives a single FloatView: dismiss writes these and
	 * getInitFloatLocation in the next instance reads them, with 0 meaning nothing saved yet.
	 */
	private static int savedX = 0;// 上次浮点图标的X坐标，用于位置还原
	private static int savedY = 0;// 上次浮点图标的Y坐标，用于位置还原
	private FloatTouchListener menuTouchListener = new FloatTouchListener(this);
	private FloatTouchListener iconTouchListener = new FloatTouchListener(this);
	boolean enabled = true;// 该浮点窗口是否可用
	boolean hidden = false;// 本窗口是否被隐藏
	boolean animating = false;// 本窗口是否处于动画状态
	boolean moved = false;// 本次触摸是否已拖动
	Handler handler = new FloatHandler(this);
	Thread workerThread;

	/** 帧动画相关 */
	int frameIndex;

	/**
	 * Set to true by nextFrame each time frameIndex reaches frames.size().
	 */
	boolean cycleComplete = false;

	/**
	 * Filled by initFrames with three drawables whose order is the playback order; nextFrame takes
	 * an index modulo its size, so it must be non-empty before nextFrame runs.
	 */
	List<Drawable> frames = new ArrayList<Drawable>(0);

	/**
	 * 使用在布局文件中的构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public FloatView(Context context, AttributeSet attrs) {

		super(context);

		init(context);

	}

	/**
	 * 代码中调用
	 * 
	 * @param context
	 */
	public FloatView(Context context) {
		super(context);

		init(context);
	}

	/**
	 * 初始化数据
	 */
	private void init(Context context) {
		// Stored first because every init step below reads it.
		this.context = context;

		// Order matters: addView at the end needs both windowManager and windowParams to exist,
		// and the view tree is built before the view is attached.
		initFrames();
		initWindowManager();
		initWindowParams();
		initView();
		// Attaching here means every new instance shows at once; creating another without
		// dismissing this one adds a second window.
		windowManager.addView(this, windowParams);

		// The thread is started without keeping a reference, so nothing here can stop or join it.
		new Thread(new FloatIdleRunnable(this)).start();
	}

	private void initFrames() {

		// Frame 0 is the plain icon and frames 1 and 2 are the gift and bbs fronts, loaded by
		// resource name through ResourceUtils.
		Drawable frame1 = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat"));
		Drawable frame2 = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_front_gift"));
		Drawable frame3 = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_front_bbs"));

		frames.add(frame1);
		frames.add(frame2);
		frames.add(frame3);
	}

	@SuppressWarnings("deprecation")
	private void initWindowManager() {
		// This manager is later used by addView, updateViewLayout and removeView for this view.
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);
	}

	private void initWindowParams() {
		windowParams = new WindowManager.LayoutParams();
		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key input stays with the window below. NOT_TOUCH_MODAL passes touches
		// outside this window to the windows behind it, and WATCH_OUTSIDE_TOUCH still reports them
		// here as ACTION_OUTSIDE.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		int[] location = getInitFloatLocation();
		windowParams.x = location[0];
		windowParams.y = location[1];
	}

	/**
	 * 获取浮动图标的初始所在位置。如果savedX, savedY为0，表示第一次显示浮动图标
	 * 
	 * @return
	 */
	private int[] getInitFloatLocation() {
		int[] location = new int[2];

		// Example: on first show with a 1080x1920 screen, x = 1080/3 = 360 and y = -(1920/8) =
		// -240; after a dismiss the saved values are used unchanged.
		location[0] = (savedX == 0) ? ScreenUtils.getScreenWidth(context) / 3
				: savedX;
		location[1] = (savedY == 0) ? -(ScreenUtils.getScreenHeight(context) / 8)
				: savedY;
		return location;
	}

	private void initView() {

		// One square size from DensityUtils, shared by the float icon and every menu icon.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DensityUtils.getFloatSize(context), DensityUtils.getFloatSize(context));

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);

		floatIcon = new ImageView(context);
		Drawable front = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat"));
		floatIcon.setImageDrawable(front);

		/* 对floatIcon的处理 */
		floatIcon.setOnTouchListener(iconTouchListener);
		floatIcon.setOnClickListener(new FloatMenuClickListener(this, context));
		floatIcon.setLayoutParams(iconParams);
		this.addView(floatIcon);

		// 设置menuLayout属性
		menuLayout = new LinearLayout(context);
		menuLayout.setOnTouchListener(menuTouchListener);
		menuLayout.setOnClickListener(new FloatNoOpClickListener(this));

		expandIcon = new ImageView(context);
		normalDrawable = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat"));
		expandIcon.setImageDrawable(context.getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat1")));
		expandIcon.setOnClickListener(new FloatRestoreClickListener(this));
		expandIcon.setLayoutParams(iconParams);
		menuLayout.addView(expandIcon);

		// 设置menuLayout 礼包图标属性
		ImageView gift = new ImageView(context);
		Drawable normal = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_front_gift"));
		// The casts assume the resource decodes to a BitmapDrawable; any other drawable type would
		// throw ClassCastException here.
		LinearLayout.LayoutParams giftParams = new LinearLayout.LayoutParams(
				((BitmapDrawable) normal).getBitmap().getWidth(),
				((BitmapDrawable) normal).getBitmap().getHeight());
		gift.setLayoutParams(giftParams);
		gift.setImageDrawable(getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "gift_selector")));
		gift.setOnClickListener(new FloatSecondClickListener(this, context));
		gift.setLayoutParams(iconParams);
		menuLayout.addView(gift);

		// 设置menuLayout 论坛图标属性
		ImageView bbs = new ImageView(context);
		normal = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_bbs"));
		LinearLayout.LayoutParams bbsParams = new LinearLayout.LayoutParams(
				((BitmapDrawable) normal).getBitmap().getWidth(),
				((BitmapDrawable) normal).getBitmap().getHeight());
		bbs.setLayoutParams(bbsParams);
		bbs.setImageDrawable(getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "bbs_selector")));
		bbs.setOnClickListener(new BbsClickListener(this, context));
		bbs.setLayoutParams(iconParams);
		menuLayout.addView(bbs);

		// 设置menuLayout 用户中心图标属性
		ImageView account = new ImageView(context);
		normal = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_account"));
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
				((BitmapDrawable) normal).getBitmap().getWidth(),
				((BitmapDrawable) normal).getBitmap().getHeight());
		account.setLayoutParams(accountParams);
		account.setImageDrawable(getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "account_selector")));
		account.setOnClickListener(new FloatMenuClickListener(this, context));
		account.setLayoutParams(iconParams);
		menuLayout.addView(account);

		// 设置menuLayout 客服中心图标属性
		ImageView help = new ImageView(context);
		normal = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_help"));
		LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams(
				((BitmapDrawable) normal).getBitmap().getWidth(),
				((BitmapDrawable) normal).getBitmap().getHeight());
		help.setLayoutParams(helpParams);
		help.setImageDrawable(getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "help_selector")));
		help.setOnClickListener(new FloatClickListener(this, context));
		help.setLayoutParams(iconParams);
		menuLayout.addView(help);

		rightDrawable = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_right"));
		leftDrawable = getResources().getDrawable(
				ResourceUtils.getResourceId(context, "drawable", "tfloat_left"));

		// 40dp in pixels, e.g. 120px at a density of 3.0.
		edgeSize = ScreenUtils.dpToPx(context, 40.0F);

		// Screen width is sampled once at construction.
		screenWidth = ScreenUtils.getScreenWidth(context);

		// The fade task runs 3 seconds after the views are built, on this view's handler.
		handler.postDelayed(new AutoFadeTask(this), 3000);

	}

	/**
	 * 显示图标
	 */
	public final void show() {

		// Only acts when the view is not already visible, so repeated calls cause no extra layout
		// update.
		if (this.getVisibility() != View.VISIBLE) {

			this.setVisibility(View.VISIBLE);

			// Brings window opacity back to full in case it was lowered.
			windowParams.alpha = 1.0f;

			windowManager.updateViewLayout(this, windowParams);
		}

	}

	/**
	 * 当调用dismiss方法的时候，保存图标在上次的位置，方便下次显示图标
	 */
	public final void dismiss() {

		// 保存位置数据
		savedX = windowParams.x;
		savedY = windowParams.y;

		// 移除浮点窗口
		try {
			// removeView throws if the view is no longer attached (for example on a second
			// dismiss); the exception is swallowed so that message cleanup below still runs.
			windowManager.removeView(FloatView.this);
		} catch (Exception e) {
		}

		// 移除所有待处理的消息
		try {
			// Drops pending handler messages with these five codes so their work does not run
			// against the removed window.
			handler.removeMessages(500);
			handler.removeMessages(900);
			handler.removeMessages(100);
			handler.removeMessages(150);
			handler.removeMessages(50);
		} catch (Exception e) {

		}
	}

	/**
	 * 切换到下一帧；一轮播放结束后重置下标并将图标调暗
	 */
	Drawable nextFrame() {
		// Trace with three frames: frameIndex 0 becomes 1 and shows gift, 2 shows bbs, 3 gives
		// index 0 (plain icon), equals size, resets to 0, marks the cycle complete and dims the
		// icon.
		frameIndex++;
		int index = frameIndex % frames.size();
		Drawable frame = frames.get(index);
		// Full opacity is restored on every call, so the dimming at the end of a cycle lasts only
		// until the next frame.
		floatIcon.setAlpha(255);
		if (frameIndex == frames.size()) {
			frameIndex = 0;
			cycleComplete = true;
			if (floatIcon != null) {
				floatIcon.setAlpha(80);
			}
		}
		return frame;
	}
}
