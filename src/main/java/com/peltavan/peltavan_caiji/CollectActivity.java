/*
 * Runs a full-screen camera capture screen. It opens the device camera on a SurfaceView, lets the
 * user pick a document mode from a swipeable ViewPager with a tab strip, and draws a guide frame
 * for that mode. Preview frames are counted, and on every fifth frame a pooled task passes the
 * frame to the native ImgProJni routine for either edge/corner detection or a brightness test; the
 * results are posted to the UI thread to redraw the overlay or show a low-light hint. A shot is
 * handed to TC_ProcessPicActivity through the static PICDATA field plus Intent extras. Pending
 * shots in ImagePicManager's Y list are committed on Finish or deleted on Back.
 */
package com.peltavan.peltavan_caiji;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltavan.bean.CollectResultBean;
import com.peltavan.bean.ImageScore;
import com.peltavan.bean.ImageTest;
import com.peltavan.bean.JniCheckLine;
import com.peltavan.bean.JniCheckLineList;
import com.peltavan.bean.JniInputBean;
import com.peltavan.bean.JniOperInfo;
import com.peltavan.bean.JniRst;
import com.peltavan.bean.JniRstBean;
import com.peltavan.bean.MessageEvent;
import com.peltavan.imgprocess.ImgProJni;
import com.peltavan.utils.CalibrateUtils;
import com.peltavan.utils.CameraUtils;
import com.peltavan.utils.FileUtils;
import com.peltavan.utils.MyGetJsonUtils;
import com.peltavan.utils.MyProcessResultUtils;
import com.peltavan.utils.MyRectUtils;
import com.peltavan.utils.MyUtils;
import com.peltavan.utils.ParserJniOcrRst;
import com.peltavan.utils.ScreenUtils;
import com.peltavan.view.DrawView;
import com.peltavan.view.MySurfaceView;
import com.peltavan.yingxiangzhanshi.adapter.VpModelAdapter;
import com.utils.MyHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.image.ImageOptions;

/**
 * Serves as its own click, page-change and surface listener. The camera is opened in
 * surfaceCreated and released in surfaceDestroyed or onDestroy, so mCamera is null outside that
 * window; most entry points check for null before using it.
 */
public class CollectActivity extends AppCompatActivity
		implements View.OnClickListener, ViewPager.OnPageChangeListener, SurfaceHolder.Callback {

	public static final int mSdkType = 0;

	/**
	 * Holds the JPEG bytes of the last shot and is how the picture reaches TC_ProcessPicActivity;
	 * the Intent carries only the small values. It keeps the whole picture referenced until the
	 * next shot overwrites it.
	 */
	public static byte[] PICDATA;

	private SurfaceHolder mSurfaceHolder;

	private MySurfaceView mSurface;
	private Camera mCamera;
	/**
	 * Set in initCamera as the fixed picture width 3264 divided by the chosen preview width; a
	 * 1920-wide preview gives 1.7.
	 */
	public static float mCameraRate;
	// 版本模式。
	public static int MODEL_A4 = 1;
	public static int MODEL_B5 = 2;
	public static int MODEL_CARD = 3;
	public static int MODEL_ORI = 4;
	public static int MODEL_VAT = 5;
	public static int MODEL_PLANETICKET = 6;

	/**
	 * Starts at A4, which is the page initData selects (page 1). Pages map to models only through
	 * onPageSelected, not by value: page 0 is MODEL_ORI, which is 4.
	 */
	public static int currentModel = MODEL_A4;
	/**
	 * These doc-type codes go to the native calls inside JniOperInfo and to the processing screen.
	 * The VAT page reuses DOCTYPE_ORI and the plane-ticket page reuses DOCTYPE_CARD.
	 */
	private static int DOCTYPE_A4 = 2;
	private static int DOCTYPE_B5 = 1;
	private static int DOCTYPE_CARD = 0;
	private static int DOCTYPE_ORI = 3;
	public static int currentDocType = DOCTYPE_A4;

	/**
	 * Preview size as chosen from the camera parameters in initCamera. Both are 0 until that runs,
	 * and they feed the native input JSON and the scale factor in upDateJson.
	 */
	private int previewWidth;
	private int previewHeight;
	private ImageOptions options;
	private VpModelAdapter mVP_Model_Adapter;

	private ImageButton mImg_Btn_TakePic;

	private ViewPager mVp_Model;

	private ExecutorService mCachedThreadPool;
	private String mPhonePath;

	private ImgProJni jni;

	private int mYuLanCount; // 预览帧，调用jni方法容易导致卡顿，需控制调用避免卡顿
	/**
	 * Guide rectangle last set by changeRect; pages 0 and 4 leave it and the drawn shape as they
	 * were.
	 */
	private RectF mCurrentRectf;

	private ImageView mImgLastPic;

	private PreviewCallback mPreviewCallback;
	private String[] mDatas = {"原图", "A4", "B5", "火车票", "增值税票", "飞机票"};

	/**
	 * Pool threads set it only through the synchronized beginLineCheck and clear it in a finally
	 * block, so a failed native call or parse cannot block later line checks.
	 */
	private volatile boolean mIsCheckLine; // 是否已经完成一次jni调用 控制连续调用jni
	/**
	 * Raised around testBright so a second brightness test is skipped while one runs; it is also
	 * cleared after each line check.
	 */
	private boolean mIsJni;

	/**
	 * Input description reused for every line check. It is filled only on the first frame after a
	 * mode switch, so the frame length recorded then is reused afterwards.
	 */
	private JniInputBean inputBeanLine = new JniInputBean();

	/**
	 * Operation-type JSON for operation 0, rebuilt by upDateJson; it stays null until upDateJson
	 * first runs.
	 */
	private String optJsonLine;

	/**
	 * Used only to post the delayed centre focus in onResume.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Drives the torch toggle in onClick. It is set even when the torch mode is not supported, so
	 * it tracks the button state rather than the hardware.
	 */
	private boolean mIsLight;
	private ImageView mImg_Light;
	/**
	 * Each page switch sets this, so the next frame rebuilds inputJsonLine and clears the drawn
	 * quadrilateral.
	 */
	private boolean isFirstFrame = true;

	private String inputJsonLine = "";

	private MagicIndicator mMagicIndicator;
	private ImageButton mImg_Btn_Back;
	private TextView mTv_TiShi;

	/**
	 * Eight values, the four preview-space corners in the order written in processResult. They are
	 * filled only in VAT mode, and only when all eight values are nonzero; mIsChecked records that
	 * this has happened.
	 */
	public float[] coordinates;
	private boolean mIsChecked;
	private JniCheckLine mLine;
	private Camera.Parameters mParameters;
	/**
	 * Built once in initData from the fixed 2224 by 1668 rectangle with doc type 3, and used as
	 * the option JSON for VAT frames.
	 */
	private String mOptInfoJsonTemp;

	private ImageButton mImg_Btn_Finish;
	private TextView tv_bright;
	private JniInputBean mInputBeanBright;

	/**
	 * Model id returned by loadConfig. Success requires it to differ from "0"; it is passed to
	 * plane-ticket operations and to the processing screen.
	 */
	private String mModId;
	private String mOptInfoJson0;
	/**
	 * resultRect is the guide in screen coordinates, while newRect is the same guide rotated and
	 * scaled into preview coordinates by upDateJson, with rate as the factor.
	 */
	private RectF resultRect = new RectF();
	private float rate;
	private RectF newRect = new RectF();
	/**
	 * Screen width × 290 / 210, computed in initData; a 1080 px wide screen gives about 1491.4. It
	 * is the divisor for rate.
	 */
	private float svHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_collect);

		// Registered here and unregistered in onDestroy; the Event subscriber updates the
		// last-picture thumbnail.
		EventBus.getDefault().register(this);

		// initView must run first, because initData uses the views it looks up and the page
		// listener it registers.
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		tv_bright = (TextView) findViewById(R.id.tv_bright);
		mVp_Model = (ViewPager) findViewById(R.id.tczt_vp_model);
		mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		mImg_Btn_Finish = (ImageButton) findViewById(R.id.btn_camera_finish);
		mImg_Btn_Finish.setOnClickListener(this);

		mImg_Light = (ImageView) findViewById(R.id.iv_light);
		mImg_Btn_Back = (ImageButton) findViewById(R.id.btn_left);
		mTv_TiShi = (TextView) findViewById(R.id.tv_tip);
		mSurface = (MySurfaceView) findViewById(R.id.sv_photo);
		mImg_Btn_TakePic = (ImageButton) findViewById(R.id.btn_shoot);
		mImgLastPic = (ImageView) findViewById(R.id.iv_lastPic);
		// Image options are built only when ImagePicManager already holds committed pictures.
		int size = ImagePicManager.getInstance().getImagePath().size();
		if (size != 0) {
			options = MyHttpUtils.getImageOptions(true);
			String path = ImagePicManager.getInstance().getImagePath().get(size - 1).picPath;
		}

		mImg_Btn_TakePic.setOnClickListener(this);
		mImg_Btn_Back.setOnClickListener(this);
		mImgLastPic.setOnClickListener(this);

		mPreviewCallback = new PreviewCallback();
		// Six fixed threads run the per-frame analysis. Most tasks return at once because of the
		// flag checks, and onDestroy shuts the pool down.
		mCachedThreadPool = Executors.newFixedThreadPool(6);
		setListener();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// This full-area rectangle is used only to build mOptInfoJsonTemp below.
		RectF tempRectF = new RectF();
		tempRectF.left = 0;
		tempRectF.top = 0;
		tempRectF.right = 2224;
		tempRectF.bottom = 1668;

		coordinates = new float[8];

		// The guide is sized for a surface that is as wide as the screen and has the 3264:2448
		// picture aspect. A 1080 px width gives 1080 × 3264 / 2448 = 1440 px height; multiplying
		// first avoids early integer truncation.
		resultRect = MyRectUtils.getguideRect(this, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this)*3264/2448, currentModel);
		float intSvWidth = ScreenUtils.getScreenWidth(this);
		svHeight = intSvWidth * 290 / 210;

		// This external-storage folder is the native config path in loadConfig and in every
		// JniOperInfo built here.
		mPhonePath = Environment.getExternalStorageDirectory() + "/taudio/";
		// 图片去底白
		mOptInfoJsonTemp = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(tempRectF, 3, 200, 3, 0, mPhonePath), 0);

		// The native engine must load its config and yield mModId before any frame task calls it.
		// A failure only shows a toast, and capture still goes on.
		jni = new ImgProJni();
		// 加载配置文件
		if (!loadConfig(8, mPhonePath, jni)) {
            Toast.makeText(CollectActivity.this, "加载配置文件失败", Toast.LENGTH_SHORT).show();
        }
		mInputBeanBright = new JniInputBean();

		mMagicIndicator.setBackgroundColor(Color.parseColor("#00ffffff"));
		mVP_Model_Adapter = new VpModelAdapter(this, mDatas);
		mVp_Model.setAdapter(mVP_Model_Adapter);
		initMagicIndicator();
		// Page 1 is the A4 title in mDatas, matching currentModel's starting value.
		mVp_Model.setCurrentItem(1);

		// No camera is opened here; it waits for surfaceCreated on this holder.
		mSurfaceHolder = mSurface.getHolder();
		// 设置Surface不拥有自己的缓冲区，而使用自身的
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 保持屏幕高亮
		mSurfaceHolder.setKeepScreenOn(true);
		mSurface.setFocusable(true);
		mSurface.setClickable(true);
		mSurface.setBackgroundColor(40);
		// 将自己设置为回调函数
		mSurfaceHolder.addCallback(this);
	}


	/**
	 * Builds one title view per mDatas entry, with adjust mode spreading the titles across the
	 * width. Each title selects its page when tapped, and ViewPagerHelper keeps the selection in
	 * step with swipes.
	 */
	private void initMagicIndicator() {
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mDatas.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
				View customLayout = LayoutInflater.from(context).inflate(R.layout.camera_model_indicator, null);
				final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
				titleText.setText(mDatas[index]);

				commonPagerTitleView.setContentView(customLayout);
				commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
					@Override
					public void onSelected(int index, int totalCount) {
						titleText.setSelected(true);
					}

					@Override
					public void onDeselected(int index, int totalCount) {
						titleText.setSelected(false);
					}

					@Override
					public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
					}

					@Override
					public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
					}
				});

				commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mVp_Model.setCurrentItem(index);

					}
				});
				return commonPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				// Returning null leaves the tab strip without an indicator line; selection shows
				// only through titleText's selected state.
				return null;
			}
		});


		mMagicIndicator.setNavigator(commonNavigator);

		ViewPagerHelper.bind(mMagicIndicator, mVp_Model);
	}

	private void setListener() {
		mImg_Light.setOnClickListener(this);
		mVp_Model.setOnPageChangeListener(this);
		// A touch-down on the mode pager also focuses the camera at that point. Returning false
		// leaves the event to the pager, so swiping still works.
		mVp_Model.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						float x = event.getX();
						float y = event.getY();
						// Camera parameter calls can throw, for example after release; catching
						// here keeps a bad focus request from crashing the touch handler.
						try {
							pointFocus((int) x, (int) y);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
	}

	/**
	 * 打开手电筒
	 *
	 * @param mCamera
	 */
	public void turnLightOn(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Check if camera flash exists
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			// Turn on the flash
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		}

		mIsLight = true;

		mImg_Light.setImageResource(R.drawable.icon_flash_open);

	}

	// 关闭手电筒
	public void turnLightOff(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		String flashMode = parameters.getFlashMode();
		// Check if camera flash exists
		if (flashModes == null) {
			return;
		}
		if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			// Turn off the flash
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
			}
		}

		mIsLight = false;
		mImg_Light.setImageResource(R.drawable.icon_flash_close);

	}

	/**
	 * 相机初始化
	 */
	private void initCamera() {
		// 获取所有支持的选项
		mParameters = mCamera.getParameters();
		// initCamera also runs again after each successful autofocus, which reapplies parameters
		// and restarts the preview and frame callback.
		Camera.Size size = CalibrateUtils.getBestPreviewSize(mParameters);
		previewWidth = size.width;
		previewHeight = size.height;
		mParameters.getSupportedPictureSizes();
		mParameters.setPreviewSize(size.width, size.height);
		mCameraRate = (float) 3264 / size.width;
		// Preview height over screen width, because the preview is shown rotated; a 1920 by 1080
		// preview on a 1080 px screen gives 1.0.
		mSurface.setSvRate((float) size.height / ScreenUtils.getScreenWidth(this));
		// The fixed picture size may be rejected by setParameters. The catch then retries with the
		// first supported size, and a second failure is not caught here.
		mParameters.setPictureSize(3264, 2448);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mParameters.setFocusMode(CameraUtils.getSupportFocusMode(mParameters));
		} else {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		// Only the on-screen display is rotated for portrait; preview frame bytes keep the
		// camera's orientation, which is why upDateJson swaps axes.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			mParameters.setPictureSize(mParameters.getSupportedPictureSizes().get(0).width,
					mParameters.getSupportedPictureSizes().get(0).height);
			mCamera.setParameters(mParameters);
		}
		Camera.Size size2 = CalibrateUtils.getBestPreviewSize(mParameters);
		previewWidth = size2.width;
		// Must follow the preview size assignment, since upDateJson scales by previewWidth.
		upDateJson();

		// The frame callback is installed before preview starts. onClick removes it for a shot,
		// and it returns only when initCamera runs again.
		mCamera.setPreviewCallback(mPreviewCallback);
		mCamera.startPreview();

		// 取消聚焦
		mCamera.cancelAutoFocus();
	}

	private void changeRect(int model, int drawModel) {
		mCurrentRectf = MyRectUtils.getguideRect(this, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this)*3264/2448, model);
		mSurface.setShape(mCurrentRectf);
		mSurface.setModel(drawModel);
	}

	@Override
	public void onClick(View v) {
		// Handles the torch, shutter, back, finish and thumbnail buttons by view id.
		int id = v.getId();
		if (id == R.id.iv_light) { //打开或关闭手电筒
			if (!mIsLight) {
				turnLightOn(mCamera);
			} else {
				turnLightOff(mCamera);
			}
		} else if (id == R.id.btn_shoot) { //拍照
			if (mCamera == null) {
				return;
			}
			// The shutter stays disabled until onResume re-enables it or the picture callback
			// receives null data.
			mImg_Btn_TakePic.setEnabled(false);
			// Frame analysis stops during capture, so no native preview work competes with
			// takePicture.
			mCamera.setPreviewCallback(null);
			mCamera.takePicture(null, null, new MyPictureCallback());
		} else if (id == R.id.btn_left) { //返回
			// Back discards pending shots: files are deleted on a background thread while the
			// activity finishes.
			shanChuYImg();
			finish();
		} else if (id == R.id.btn_camera_finish) { //完成
			// Finish moves pending shots into the committed list, clears the pending list and
			// posts "ok". This activity's own Event subscriber ignores that message because it
			// reacts only to "true".
			ImagePicManager.getInstance().getImagePath().addAll(ImagePicManager.getInstance().getYImagePath());
			ImagePicManager.getInstance().getYImagePath().clear();
			EventBus.getDefault().post(new MessageEvent("ok"));
			finish();
		} else if (id == R.id.iv_lastPic) { //显示刚拍好的照片
			// The preview screen opens only when there is at least one committed or pending
			// picture.
			if (ImagePicManager.getInstance().getImagePath().size() != 0 || ImagePicManager.getInstance().getYImagePath().size() != 0) {
				Intent intent = new Intent(this, NewPicActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 拍照完成后的回调
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {
		/**
		 * Receives the JPEG from takePicture. Null data re-enables the shutter so the user can
		 * retry. Otherwise the picture goes to the processing screen with the current mode, doc
		 * type, the last valid VAT corners and mModId.
		 */
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			if (data == null) {
				Toast.makeText(CollectActivity.this, "data为空", Toast.LENGTH_SHORT).show();
				mImg_Btn_TakePic.setEnabled(true);
			} else {
				try {
					Intent intent = new Intent(CollectActivity.this, TC_ProcessPicActivity.class);
					// PICDATA is set before startActivity, so the processing screen finds the
					// bytes when it starts.
					PICDATA = data;
					intent.putExtra("current", currentDocType);
					intent.putExtra("modle", currentModel);
					intent.putExtra("coordinates", coordinates);
					intent.putExtra("ischecked", mIsChecked);
					intent.putExtra("modId", mModId);
					startActivity(intent);
				} catch (Exception e) {
					Log.i("PELTAVAN", "进行拍照时返回的错误信息" + e.getMessage());
				}
			}
		}
	}

	// 预览栏的滑动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// 预览栏的选择
	@Override
	public void onPageSelected(int position) {
		// Maps the mDatas page order to models. Each case sets the model, guide and doc type,
		// rebuilds the native JSON through upDateJson and raises isFirstFrame so the next frame
		// re-describes its input.
		switch (position) {
			case 0: {
				currentModel = MODEL_ORI;
				mTv_TiShi.setVisibility(View.GONE);
				mSurface.setModel(DrawView.MODEL_ORI);
				currentDocType = DOCTYPE_ORI;
				upDateJson();
				isFirstFrame = true;
				togRadioGroup();
				break;
			}
			case 1: {
				currentModel = MODEL_A4;
				mTv_TiShi.setVisibility(View.VISIBLE);
				changeRect(MyRectUtils.MODELA4, DrawView.MODEL_A4);
				currentDocType = DOCTYPE_A4;
				upDateJson();
				isFirstFrame = true;
				togRadioGroup();
				break;
			}
			case 2: {
				currentModel = MODEL_B5;
				mTv_TiShi.setVisibility(View.VISIBLE);
				changeRect(MyRectUtils.MODELB5, DrawView.MODEL_B5);
				currentDocType = DOCTYPE_B5;
				upDateJson();
				isFirstFrame = true;
				togRadioGroup();
				break;
			}
			case 3: {
				currentModel = MODEL_CARD;
				mTv_TiShi.setVisibility(View.VISIBLE);
				changeRect(MyRectUtils.MODELCARD, DrawView.MODEL_CARD);
				currentDocType = DOCTYPE_CARD;
				upDateJson();
				isFirstFrame = true;
				togRadioGroup();
				break;
			}
			case 4: {
				currentModel = MODEL_VAT;
				mSurface.setModel(DrawView.MODEL_VAT);
				togRadioGroup();
				isFirstFrame = true;
				currentDocType = DOCTYPE_ORI;
				upDateJson();
				// This runs after togRadioGroup made the tip visible, so VAT mode ends with the
				// tip hidden.
				mTv_TiShi.setVisibility(View.GONE);
				break;
			}
			case 5: {
				currentModel = MODEL_PLANETICKET;
				// Builds the plane-ticket guide directly, passing MODEL_PLANETICKET as the model
				// argument where the other cases use MyRectUtils constants.
				RectF currentRectf = MyRectUtils.getguideRect(this, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this)*3264/2448, MODEL_PLANETICKET);
				mSurface.setShape(currentRectf);
				mSurface.setModel(DrawView.MODEL_PLANETICKET);
				currentDocType = DOCTYPE_CARD;
				upDateJson();
				isFirstFrame = true;
				togRadioGroup();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		// shutdown stops new frame tasks; tasks already queued still run.
		mCachedThreadPool.shutdown();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		// The camera may already be null here, because surfaceDestroyed releases it.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open returns null when there is no back-facing camera. The next line then throws,
		// and that ends in the same permission toast as a denied permission.
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mSurfaceHolder);
			initCamera();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CollectActivity.this, "请打开相机权限", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// On each surface change it runs one autofocus; on success the camera is reinitialised and
		// the autofocus cancelled.
		if (mCamera != null) {
			mCamera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (success) {
						initCamera();
						camera.cancelAutoFocus();
					}
				}
			});
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A new camera is opened in surfaceCreated when the surface comes back.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null); // 图像绘制结束后，不再回调预览帧
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * The camera was opened on the UI thread in surfaceCreated, so frames arrive there. This
	 * callback only counts frames and queues the heavy native work to the pool.
	 */
	private class PreviewCallback implements Camera.PreviewCallback {

		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			if (data == null) {
				return;
			}

			// Counts every non-null frame; the pool tasks read this counter to choose between a
			// line check and a brightness test.
			mYuLanCount++;

			if (isFirstFrame) {
				inputBeanLine.setDataIndex("0");
				inputBeanLine.setDataFormat("5");
				inputBeanLine.setDataDateLen("" + data.length);
				inputBeanLine.setImageWidth("" + previewWidth);
				inputBeanLine.setImageHeight("" + previewHeight);
				inputBeanLine.setImageNChannels("3");
				// The input JSON is cached and reused for later frames until the next mode switch.
				inputJsonLine = MyGetJsonUtils.getInputJsonByBean(inputBeanLine);
				isFirstFrame = false;
				// Clears the drawn corner quadrilateral from the previous mode.
				mSurface.unDateRect(0, 0, 0, 0, 0, 0, 0, 0); // 每次预览开始，初始化一些显示的数据
			}

			if (mYuLanCount % 5 != 0 || data == null) { // 每次五帧调用一次jni，控制次数，避免卡顿
				return;
			}

			// 此处控制jni图像预检测
			mCachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// The frame counter is read again when the task runs. Tasks only start on
					// multiples of 5, and 5 and 12 share no factor, so the brightness test can
					// only fall on multiples of 60 (frames 60, 120, …). It runs then only if no
					// line check is in progress; every other task does the line check unless one is
					// already running.
					if (mIsCheckLine || (mYuLanCount % 12 != 0)) {

						// Claims the line-check slot atomically; if another task already holds it,
						// this task ends without work.
						if (!beginLineCheck()) {
							return;
						}
						// Picks the option JSON per model. In original-image mode no branch runs,
						// so the value set by upDateJson is used.
						if (currentModel == MODEL_A4 || currentModel == MODEL_B5 || currentModel == MODEL_CARD) {
							mOptInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(
									new JniOperInfo(newRect, currentDocType, 200, 1, 0, mPhonePath), 0);
						} else if (currentModel == MODEL_VAT) {
							mOptInfoJson0 = mOptInfoJsonTemp;
						} else if (currentModel == MODEL_PLANETICKET) {
							// The plane-ticket check passes 9 in place of currentDocType and adds
							// the model id from loadConfig.
							JniOperInfo jniOperInfo = new JniOperInfo(newRect, 9, 200, 1, 0, mPhonePath);
							jniOperInfo.setModID(mModId);
							mOptInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(jniOperInfo, 0);
						}

						try {
							// Runs the native check on the captured frame; processResult parses
							// the result and posts overlay updates to the UI thread.
							byte[] returnData = jni.TC_PhotoIO_Oper(data, inputJsonLine, optJsonLine, mOptInfoJson0);

							processResult(returnData);
						} finally {
							// Cleared in finally, so an exception from the native call or parsing
							// still frees the slot for the next frame.
							mIsCheckLine = false;
						}
						mIsJni = false;
					} else if (!mIsJni) { // 一次调用处理在jni的处理在进行下一个jni
						mIsJni = true;
						testBright(data);
						mIsJni = false;
					}

				}
			});

		}
	}

	/**
	 * Synchronized test-and-set. The unsynchronized read of mIsCheckLine in the frame task is only
	 * a fast hint, and this method decides which task actually runs the check.
	 */
	private synchronized boolean beginLineCheck() {
		if (mIsCheckLine) {
			return false;
		}
		mIsCheckLine = true;
		return true;
	}

	/**
	 * Unlike the line check, this rebuilds its input JSON on every call from the current preview
	 * size and the frame length.
	 */
	private void testBright(byte[] data) {
		mInputBeanBright.setDataIndex("0");
		mInputBeanBright.setDataFormat("5");
		mInputBeanBright.setImageWidth("" + previewWidth);
		mInputBeanBright.setImageHeight("" + previewHeight);
		mInputBeanBright.setDataDateLen("" + data.length);

		String inputJsonBright = MyGetJsonUtils.getInputJsonByBean(mInputBeanBright);
		String optJsonBright = MyGetJsonUtils.getOperTypeJson(7); // 图像质量评估
		JniOperInfo info = new JniOperInfo();
		info.setEvaQualityType("1");
		String optInfoJsonBright = MyGetJsonUtils.getOperTypeInfoJson(info, 7);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(data, inputJsonBright, optJsonBright, optInfoJsonBright);

		// 解析返回值
		processTestRst(tcPhotoRst);

	}

	/**
	 * The result has an 8-byte head, a 16-byte length field at offset 8 decoded by toInt2, JSON of
	 * that length from offset 24, then trailing bytes. If the length reads 120, the JSON spans
	 * bytes 24–143 and the trailing part starts at 144.
	 */
	private void processTestRst(byte[] data) {
		byte[] subBytes = MyProcessResultUtils.subBytes(data, 0, 8);
		byte[] jsonData = MyProcessResultUtils.subBytes(data, 8, 16);

		int intjsonData = MyProcessResultUtils.toInt2(jsonData);

		byte[] jsonInfo = MyProcessResultUtils.subBytes(data, 24, intjsonData);
		try {
			String jsonInfoStr = new String(jsonInfo, "UTF-8");
			Gson gson = new Gson();
			ImageTest testImage = gson.fromJson(jsonInfoStr, ImageTest.class);
			final List<ImageScore> scoreList = testImage.getDataList();
			ImageScore score = scoreList.get(0);
			// Light counts as weak when the first score's high brightness is at most 150: 150.0
			// shows the hint and 150.5 hides it. An empty score list makes get(0) throw out of the
			// pool task.
			final boolean tempIsLightWeak = Float.valueOf(MyUtils.get2FloatFromString(score.getBrightScore_high())) > 150? false : true;

			// The visibility change is posted to the UI thread because this method runs on a pool
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (tempIsLightWeak) {
						tv_bright.setVisibility(View.VISIBLE);
					} else {
						tv_bright.setVisibility(View.GONE);
					}
				}
			});

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The trailing part starts right after the JSON, at offset 24 plus the decoded length.
		int begin = 24 + intjsonData;
		// 返回数据
		byte[] datas = MyProcessResultUtils.subBytes(data, begin, data.length - (24+intjsonData));
		try {
			String str = new String(datas, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


	}

	/**
	 * Uses the same layout as processTestRst but parses a JniCheckLineList and stores its first
	 * entry in mLine, which the posted runnables read.
	 */
	private void processResult(byte[] data) {
		byte[] subBytes = MyProcessResultUtils.subBytes(data, 0, 8);
		byte[] jsonData = MyProcessResultUtils.subBytes(data, 8, 16);

		int intjsonData = MyProcessResultUtils.toInt2(jsonData);

		byte[] jsonInfo = MyProcessResultUtils.subBytes(data, 24, intjsonData);
		try {
			String jsonInfoStr = new String(jsonInfo, "UTF-8");
			Gson gson = new Gson();
			JniCheckLineList checkList = gson.fromJson(jsonInfoStr, JniCheckLineList.class);
			mLine = checkList.getDataList().get(0);
			// Outside VAT mode only the four edge-found values are drawn. In VAT mode the detected
			// quadrilateral is drawn and, if valid, copied into coordinates.
			if (currentModel != MODEL_VAT) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSurface.upDateEdge(mLine.getLeft_edge_found(), mLine.getUp_edge_found(), mLine.getRight_edge_found(),
								mLine.getBottom_edge_found());
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mSurface.unDateRect(mLine.getTop_left_x(), mLine.getTop_left_y(), mLine.getTop_right_x(),
								mLine.getTop_right_y(), mLine.getBottom_left_x(), mLine.getBottom_left_y(),
								mLine.getBottom_right_x(), mLine.getBottom_right_y());
					}
				});
				// Only a fully nonzero result replaces coordinates; otherwise the previous valid
				// corners remain for the next shot.
				if (CheckCoordinateIsValid(mLine)) {
					mIsChecked = true;
					coordinates[0] = mLine.getTop_left_x(); // 传入的预览图中的四个点的坐标
					coordinates[1] = mLine.getTop_left_y(); // 先传入左上角的坐标。再传入右上角的坐标，最后传入左下角坐标，最后传入右下角坐标
					coordinates[2] = mLine.getTop_right_x();
					coordinates[3] = mLine.getTop_right_y();
					coordinates[4] = mLine.getBottom_left_x();
					coordinates[5] = mLine.getBottom_left_y();
					coordinates[6] = mLine.getBottom_right_x();
					coordinates[7] = mLine.getBottom_right_y();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the operation JSON and the guide for currentModel. It also maps the screen-space
	 * guide into preview coordinates for the frame checks.
	 */
	private void upDateJson() {
		optJsonLine = MyGetJsonUtils.getOperTypeJson(0);
		resultRect = MyRectUtils.getguideRect(this, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this)*3264/2448, currentModel);
		// Before initCamera, previewWidth is 0, so rate and every newRect value are 0.
		rate = previewWidth / svHeight;
		newRect = new RectF();
		// Screen top and left become preview left and top, because frames are landscape while the
		// screen is portrait. right and bottom hold the guide's height and width scaled, not its
		// far edges. With rate ≈ 1.287 and a guide of top 200, left 60, bottom 1240, right 1020,
		// the result is 257.5, 77.2, 1338.9 and 1235.9.
		newRect.left = resultRect.top * rate;
		newRect.top = resultRect.left * rate;
		newRect.right = (resultRect.bottom - resultRect.top) * rate;
		newRect.bottom = (resultRect.right - resultRect.left) * rate;
		// This screen-space default is what original-image frames use, since the frame task sets
		// no option JSON for that mode.
		mOptInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(
				new JniOperInfo(resultRect, currentDocType, 200, 1),
				0);

	}

	/*
	 * 根据当前模式切换提示并更新引导框
	 */
	protected void togRadioGroup() {
		// The tip is shown for every mode but the original image; callers may override that
		// afterwards, as the VAT case does.
		if (currentModel == MODEL_ORI) {
			mTv_TiShi.setVisibility(View.GONE);
		} else {
			mTv_TiShi.setVisibility(View.VISIBLE);
		}
		resultRect = MyRectUtils.getguideRect(this, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this)*3264/2448, currentModel);
	}

	// 返回数据 检测坐标坐标的可靠性
	private boolean CheckCoordinateIsValid(JniCheckLine checkdata) {

		// Any zero coordinate rejects the whole result, so a true corner lying exactly on the
		// frame's x = 0 or y = 0 edge also counts as invalid.
		if (checkdata.getTop_left_x() == 0 || checkdata.getTop_left_y() == 0 || checkdata.getTop_right_x() == 0
				|| checkdata.getTop_right_y() == 0

				|| checkdata.getBottom_right_x() == 0 || checkdata.getBottom_right_y() == 0

				|| checkdata.getBottom_left_y() == 0 || checkdata.getBottom_left_x() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @param configPath 配置文件的路径
	 */
	public boolean loadConfig(int ocrType, String configPath, ImgProJni jni) {
		// This local bean shadows the field of the same name, so loading config leaves the
		// line-check input untouched.
		JniInputBean inputBeanLine = new JniInputBean();
		inputBeanLine.setDataFormat("7");
		inputBeanLine.setImageNChannels("0");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBeanLine);
		String optJson = MyGetJsonUtils.getOperTypeJson(11);
		JniOperInfo jniOperInfo = new JniOperInfo();
		jniOperInfo.setOcrType(ocrType + "");
		jniOperInfo.setConfig_path(configPath);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(jniOperInfo, MyGetJsonUtils.GETOCRINFO);
		// Sends an empty frame, because this operation only loads the OCR config for the given
		// type from configPath.
		byte[] rstData = jni.TC_PhotoIO_Oper(new byte[0], inputJson, optJson, optInfoJson0);
		JniRst jniRst = ParserJniOcrRst.getJniRst(rstData);
		boolean isError = false;
		// Success needs error code 0, a first entry with rlt "0", and a model id other than "0".
		// mModId is stored even when rlt marks failure.
		if (jniRst.getErrorCode() == 0) {
			JniRstBean jniRstBean = jniRst.getJniRstJson().getDataList().get(0);
			String rlt = jniRstBean.getRlt();
			mModId = jniRstBean.getModID();
			if (rlt.equals("0") && !mModId.equals("0")) {
				isError = false;
			} else {
				isError = true;
			}
		} else {
			isError = true;
		}
		return !isError;
	}

	@Override
	protected void onResume() {
		// The icon is reset first, so it reads "closed" even when no camera exists yet and
		// turnLightOff returns early.
		mImg_Light.setImageResource(R.drawable.icon_flash_close);
		turnLightOff(mCamera);
		// After a one-second delay, focus and metering are requested at the screen centre through
		// the same path as a tap.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 页面加载后 继续一次聚焦操作
				pointFocus(ScreenUtils.getScreenWidth(CollectActivity.this) / 2, ScreenUtils.getScreenHeight(CollectActivity.this) / 2);
			}

		}, 1000);

		// Re-enables the shutter that onClick disabled for the previous shot.
		mImg_Btn_TakePic.setEnabled(true);

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clears the quadrilateral and edge overlays so stale detection is not shown when the
		// screen returns.
		mSurface.unDateRect(0, 0, 0, 0, 0, 0, 0, 0);
		mSurface.upDateEdge(0, 0, 0, 0);
		super.onPause();
	}

	/**
	 * Cancels any running autofocus, sets metering and focus mode for the point, applies them,
	 * then starts a delayed autofocus.
	 */
	private void pointFocus(int x, int y) {
		if (mCamera != null) {
			mCamera.cancelAutoFocus();
			mParameters = mCamera.getParameters();
			if (Build.VERSION.SDK_INT >= 14) {
				showPoint(x, y);
			}
			mCamera.setParameters(mParameters);
			autoFocus();
		}
	}

	/**
	 * Sets the metering area and focus mode on mParameters only; pointFocus applies them to the
	 * camera.
	 */
	@TargetApi(14)
	private void showPoint(int x, int y) {
		if (mParameters.getMaxNumMeteringAreas() > 0) {
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			// 可以理解为将屏幕的宽高 以2000 为标准 转化为Rect
			int rectY = -x * 2000 / ScreenUtils.getScreenWidth(this) + 1000;
			// Camera areas use a −1000..1000 grid, and the axes are swapped for the 90° display
			// rotation. On a 1080 by 1920 screen, a touch at (540, 960) maps to (0, 0), giving the
			// area −100..100 on both axes. A touch at (1080, 0) maps to (−1000, −1000), and the
			// clamps below give −1000..−900.
			int rectX = y * 2000 / ScreenUtils.getScreenHeight(this) - 1000;

			// Each side clamps only where it would leave the grid: a centre of 950 gives
			// 850..1000.
			int left = rectX < -900 ? -1000 : rectX - 100;
			int top = rectY < -900 ? -1000 : rectY - 100;
			int right = rectX > 900 ? 1000 : rectX + 100;
			int bottom = rectY > 900 ? 1000 : rectY + 100;
			Rect area1 = new Rect(left, top, right, bottom);
			// The weight 800 lies within the 1–1000 range Camera.Area accepts.
			areas.add(new Camera.Area(area1, 800));
			mParameters.setMeteringAreas(areas);
		}
		// Continuous-picture focus is set, when the camera supports it, whether or not metering
		// areas are supported.
		if (mParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
	}

	/**
	 * A new thread waits 100 ms, then starts autofocus; on success initCamera reapplies parameters
	 * and restarts the preview. An interrupt only logs and then still proceeds.
	 */
	private void autoFocus() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mCamera != null) {
					mCamera.autoFocus(new Camera.AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							if (success) {
								initCamera();
							}
						}
					});
				}

			}

		}.start();
	}

	/**
	 * Runs on the main thread. On "true" it shows the newest pending shot, decoded at full size,
	 * as the thumbnail.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEvent messageEvent) {
		if (messageEvent.getMessage().equals("true")) {
			List<CollectResultBean> path = ImagePicManager.getInstance().getYImagePath();
			// This expects at least one pending entry; with an empty list, get(-1) throws.
			int last = path.size() - 1;
			String p = path.get(last).picPath;
			Bitmap bitmap = BitmapFactory.decodeFile(p);
			mImgLastPic.setImageBitmap(bitmap);
		}
	}

	public void shanChuYImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CollectResultBean> data = ImagePicManager.getInstance().getYImagePath();
				int size = data.size();
				if (size != 0) {
					// The size is read before the loop, so each listed file is deleted once, and
					// the list is then cleared on this background thread.
					for (int i = 0; i < size; i++) {
						String path = data.get(i).picPath;
						FileUtils.deleteFileByPath(path);
					}
					ImagePicManager.getInstance().getYImagePath().clear();
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The hardware back key also discards pending shots; default handling then finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			shanChuYImg();
		}

		return super.onKeyDown(keyCode, event);
	}
}
