/*
 * Lets the user review a just-captured document photo before keeping it: the captured bytes are
 * corrected (or, in original mode, scaled) by the native ImgProJni library. The photo is shown
 * after a corner-shrink animation and offered in original, auto, stronger and lighter level
 * variants, with rotation and tagging. Native calls mostly run on worker threads and report back
 * through mHandler's numbered messages, which decode the cached byte arrays and update views on
 * the main thread. processData holds the base image that level variants, thumbnails and OCR start
 * from, so it must be set before getProcessJson, getAllModelThum or setOcr use it. Confirming
 * saves the shown bitmap, adds a CollectResultBean to ImagePicManager and, when a collect listener
 * is registered, hands it a JSON document built for the capture model; OCR results come back
 * through onActivityResult and are mapped into the same JSON.
 */
package com.peltavan.peltavan_caiji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.Button;
import com.rey.material.widget.ProgressView;
import com.scanlibrary.ScanActivity;
import com.peltavan.bean.CargosBean;
import com.peltavan.bean.CollectResultBean;
import com.peltavan.bean.ConstantBean;
import com.peltavan.bean.HuoChePiaoOcrResult;
import com.peltavan.bean.ImageTag;
import com.peltavan.bean.JniInputBean;
import com.peltavan.bean.JniOperInfo;
import com.peltavan.bean.JniRst;
import com.peltavan.bean.JniRstBean;
import com.peltavan.bean.JniRstBeanList;
import com.peltavan.bean.LinesBean;
import com.peltavan.bean.MessageEvent;
import com.peltavan.bean.PlaneIdentifyResultBean;
import com.peltavan.bean.PlaneIdentifyResultW;
import com.peltavan.bean.PeltavanDocBean;
import com.peltavan.bean.TrainIdentityResultBean;
import com.peltavan.bean.VatDetailsBean;
import com.peltavan.bean.VatIdentifyResult;
import com.peltavan.bean.VatIdentifyResultBean;
import com.peltavan.imgprocess.ImgProJni;
import com.peltavan.utils.Bimp;
import com.peltavan.utils.ConfigUtils;
import com.peltavan.utils.FileUtils;
import com.peltavan.utils.MyGetJsonUtils;
import com.peltavan.utils.MyProcessResultUtils;
import com.peltavan.utils.MyRectUtils;
import com.peltavan.utils.OcrInfoUtils;
import com.peltavan.utils.ParserJniOcrRst;
import com.peltavan.view.CustomDialog;
import com.peltavan.view.CustomDialogBuilder;
import com.peltavan.view.PhotoView;
import com.peltavan.view.PhotoViewAttacher;
import com.peltavan.view.TagGridView;
import com.peltavan.view.TagPopupWindow;
import com.peltavan.yingxiangzhanshi.adapter.TagBaseAdapter;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 采集后，先进行小图片方向、色阶的处理，确认后即生成一张采集图片生成bean，放到结果集合中，也可进行ocr识别操作
 */
public class TC_ProcessPicActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Directory under external storage handed to the native calibration as its config path in each
	 * JniOperInfo built by getJson1.
	 */
	private String phonePath = Environment.getExternalStorageDirectory() + "/taudio/";
	/**
	 * OCR field lines returned by the OCR screen in onActivityResult; while null or empty, setOcr
	 * runs recognition again, and btn_done only fills picInfo once they are set.
	 */
	private List<LinesBean> mOcrLinesBeanList;
	/**
	 * Main-thread handler: messages 0 and 1 show autoData, 2 shows strongData, 3 shows lightData,
	 * 4 draws one animation frame and 7 installs the four thumbnails. Worker threads post here
	 * because views may only be touched on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Fresh default Options, so bitmaps decoded here are not subsampled, unlike initView's
			// 1/8 preview and changeThumModel's 1 or 2.
			Options options = new Options();
			switch (msg.what) {
			case 0:
				// Null or empty autoData means the auto-levels step failed; the dialog's only
				// button ends the activity.
				if (autoData == null || autoData.length == 0) {
					showDialog("1");
				} else {
					resultBitmap = BitmapFactory.decodeByteArray(autoData, 0, autoData.length, options);
					// 根据角度将图片旋转
					resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
					mPv_Pic.setImageBitmap(resultBitmap);
					// Swaps the animated preview mImg_Old for the zoomable PhotoView once the
					// processed image is ready.
					mImg_Old.setVisibility(View.GONE);
					mPv_Pic.setVisibility(View.VISIBLE);
					// Thumbnails are built only after a displayable result exists, because
					// getAllModelThum reads processData.
					getAllModelThum();
				}

				break;
			// Sent by changeThumModel(1) after getProcessJson(0) filled autoData on a worker
			// thread.
			case 1:
				if (autoData == null || autoData.length == 0) {
					showDialog("2");
				} else {
					resultBitmap = BitmapFactory.decodeByteArray(autoData, 0, autoData.length, options);
					resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
					mPv_Pic.setImageBitmap(resultBitmap);
					mImg_Old.setVisibility(View.GONE);
					mPv_Pic.setVisibility(View.VISIBLE);
					getAllModelThum();
				}

				break;
			case 2:
				// Stops the spinner that changeThumModel started before handing the work to a
				// thread.
				mPv_Process.stop();
				// Null when the stronger-levels call failed; processResult has already posted its
				// error dialog.
				if (strongData == null) {
					break;
				}
				mImg_Old.setVisibility(View.GONE);
				mPv_Pic.setVisibility(View.VISIBLE);
				resultBitmap = BitmapFactory.decodeByteArray(strongData, 0, strongData.length, options);
				resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
				mPv_Pic.setImageBitmap(resultBitmap);
				break;
			case 3:
				mPv_Process.stop();
				if (lightData == null) {
					break;
				}
				mImg_Old.setVisibility(View.GONE);
				mPv_Pic.setVisibility(View.VISIBLE);
				resultBitmap = BitmapFactory.decodeByteArray(lightData, 0, lightData.length, options);
				resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
				mPv_Pic.setImageBitmap(resultBitmap);
				break;
			case 4:
				// Frames run for counts 1 to 15; once mAnimCount passes 15, further messages are
				// ignored.
				if (mAnimCount > 15) {
					break;
				}
				// Each corner moves linearly from its image corner to the target quad from
				// initAnim: top-left (k·x1, k·y1), top-right (W − k·x2, k·y2), bottom-left (k·x3,
				// H − k·y3), bottom-right (W − k·x4, H − k·y4). At k = 15 every corner reaches its
				// anim_last value; e.g. W = 306 and anim_last_x2 = 200 give a step of 106/15 and x
				// = 306 − 106 = 200.
				Bitmap bitmap = ScanActivity.getScannedBitmap(originalBitmap, anim_x1 * mAnimCount, anim_y1
						* mAnimCount, (animBmpWidth - mAnimCount * anim_x2), mAnimCount * anim_y2, anim_x3
						* mAnimCount, (animBmpHeight - mAnimCount * anim_y3), (animBmpWidth - mAnimCount * anim_x4),
						(animBmpHeight - mAnimCount * anim_y4));
				mImg_Old.setImageBitmap(bitmap);
				mAnimCount++;
				break;
			// Sent by getAllModelThum once its worker thread has built all four thumbnails.
			case 7:
				mImg_Ori.setImageBitmap(oriThumBmp);
				mImg_Auto.setImageBitmap(autoThumBmp);
				mImg_Lighter.setImageBitmap(lighterThemBmp);
				mImg_Stronger.setImageBitmap(strongerThumBmp);
				// Slides the thumbnail strip in, or out if it is already showing.
				changeShowLLThum();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Native image-processing entry; every operation here goes through TC_PhotoIO_Oper with an
	 * input JSON, an operation-type JSON and an operation-info JSON.
	 */
	private ImgProJni jni;
	/**
	 * resultBitmap is what the PhotoView shows and what btn_done and onActivityResult save;
	 * oriThumBmp is the original-variant thumbnail the other three are derived from.
	 */
	private Bitmap resultBitmap, oriThumBmp;
	/**
	 * Parsed OCR result from setOcr, passed on to the OCR display screen.
	 */
	private JniRstBeanList jniRstBeanList;

	private Gson mGson;
	/**
	 * Entry added to ImagePicManager's list when the user confirms.
	 */
	private CollectResultBean mCollectBean;

	private TagBaseAdapter mUseMostTagAdapter;

	private TagBaseAdapter mSystemTagAdapter;

	private TagBaseAdapter mCustomTagAdapter;

	private TagGridView mGv_Most_Use;
	private TagGridView mGv_System_Tag;
	private TagGridView mGv_Custom_Tag;

	private CustomDialog mCustomDialog;

	private TagPopupWindow mTag_PopWin;

	/**
	 * Id of the last tapped tag; -1 means none has been chosen.
	 */
	private int mSelectTagId = -1;

	private List<ImageTag> mUseMostTagList;
	private List<ImageTag> mSystemTagList;
	private List<ImageTag> mCustomTagList;

	/**
	 * Names of the frequently used tags; each ImageTag id is its array index.
	 */
	private String[] most = { "交通费", "办公用品", "劳保用品", "设备", "耗材", "电脑配件", "图书", "证件" };
	/**
	 * System tag names, also given their index as id, so ids 0 to 7 coincide with the frequent
	 * list.
	 */
	private String[] system = { "交通费", "办公用品", "劳保用品", "设备", "耗材", "电脑配件", "图书", "证件", "通讯", "人物", "餐饮费",
			"广告费", "差旅", "业务招待", "职工福利", "维修费", "培训费" };

	private ImageButton mImg_Btn_Tag;

	private View mPopTagView;

	private CustomDialogBuilder builder;

	private ImageView mImg_Old;

	private PhotoView mPv_Pic;

	private ImageView mImg_Ori;

	private ImageView mImg_Auto;

	private ImageView mImg_Stronger;

	private ImageView mImg_Lighter;

	private LinearLayout mLL_Thum;

	/**
	 * Degrees applied whenever a stored byte array is decoded again for display; starts at 90 to
	 * match the 90-degree turn of the preview, and rotateLeft/rotateRight keep it within 0 to 360.
	 */
	private int rotateAngle = 90;

	private RelativeLayout mRl_Iv;

	private ImageButton mImg_Btn_Left;

	private ImageButton mImg_Btn_Right;

	private ScaleAnimation mScaleAnimation;

	private ImageView iv_hide1, iv_hide2, iv_hide3, iv_hide4;

	private TextView tv_ori, tv_auto, tv_stronger, tv_lighter;

	/**
	 * Only the calibration task in initData is submitted here; onDestroy shuts it down.
	 */
	private ExecutorService mFixThrendPool = Executors.newFixedThreadPool(4);

	/**
	 * Drives the opening animation: each run sends message 4 from a new thread and reschedules
	 * itself 10 ms later until mAnimCount passes 15.
	 */
	Runnable animRunnable = new Runnable() {

		@Override
		public void run() {
			// The thread only sends the message; the frame itself is drawn by the handler on the
			// main thread.
			new Thread() {
				@Override
				public void run() {
					super.run();
					mHandler.sendEmptyMessage(4);
					if (mAnimCount <= 15) {
						mHandler.postDelayed(animRunnable, 10);
					}

				}
			}.start();
		}

	};
	/**
	 * Per-frame step for each corner coordinate, set by initAnim as distance divided by 15.
	 */
	private float anim_x1, anim_x2, anim_x3, anim_x4, anim_y1, anim_y2, anim_y3, anim_y4;
	/**
	 * Current animation frame, starting at 1 and raised by message 4.
	 */
	private int mAnimCount = 1;
	private Button mBtn_Back;
	/**
	 * Target corner quad; initAnim fills it in preview pixels, while getJson1 fills it in
	 * full-resolution pixels for the VAT calibration input.
	 */
	private float anim_last_x1, anim_last_x2, anim_last_x3, anim_last_x4, anim_last_y1, anim_last_y2, anim_last_y3,
			anim_last_y4;
	/**
	 * Preview size after the 1/8 decode and 90-degree turn in initView.
	 */
	private int animBmpWidth;
	private int animBmpHeight;
	/**
	 * Unaltered turned preview; each animation frame is cut from it, and it is assigned only in
	 * initView.
	 */
	private Bitmap originalBitmap;
	private TextView tv_processpic_tag;

	private android.widget.Button mBtn_Code;

	private TranslateAnimation appearAnimation;
	private TranslateAnimation disappearAnimation;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	/**
	 * Target rectangle for the current model from MyRectUtils; feeds both the animation corners
	 * and the native calibration.
	 */
	private RectF mResultRect;

	/**
	 * Captured image bytes taken over from CollectActivity.PICDATA; calibration and original-mode
	 * scaling both start from them.
	 */
	private byte[] mPicData;

	/**
	 * Level variants cached after their first native run; null until computed, so changeThumModel
	 * recomputes only the missing ones.
	 */
	private byte[] autoData;
	private byte[] strongData;
	private byte[] lightData;
	/**
	 * Corrected (or, in original mode, scaled) base image that level adjustment, thumbnails and
	 * OCR read.
	 */
	private byte[] processData;
	/**
	 * Copy of processData turned by rotateJpg, used only on the train-ticket OCR path.
	 */
	private byte[] roteData;

	/**
	 * Four corner points as x, y pairs from the intent extra "coordinates".
	 */
	private float[] mCoordinates;

	/**
	 * Last image slice extracted by processResult, whatever its adjustType.
	 */
	private byte[] exifData;

	private static int DOCTYPE_CARD = 0;
	private static int DOCTYPE_B5 = 1;
	private static int DOCTYPE_A4 = 2;
	private static int DOCTYPE_ORI = 3;

	/**
	 * Both default to 100 when the intent lacks the extra; mCurrentModle selects the result
	 * rectangle and the decode sample size.
	 */
	private int mCurrentType = 100;
	private int mCurrentModle = 100;
	private boolean mIsChecked;
	private String mModId;
	private String thumPath;
	private Bitmap autoThumBmp;
	private Bitmap strongerThumBmp;
	private Bitmap lighterThemBmp;
	private ProgressView mPv_Process;
	private android.widget.ImageButton mImg_Btn_QueRen;
	private android.widget.ImageButton mImg_Btn_Ocr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_processpic);
		Intent dataIntent = getIntent();
		if (dataIntent != null) {
			// Picture bytes arrive through a static field rather than the intent; clearing the
			// static drops that reference so the array is not kept alive after this activity lets
			// go of it.
			mPicData = CollectActivity.PICDATA;
			CollectActivity.PICDATA = null;
			System.gc();
			// Read before initView, which needs mCurrentModle for the result rectangle.
			mCurrentType = dataIntent.getIntExtra("current", 100);
			mCurrentModle = dataIntent.getIntExtra("modle", 100);
			mCoordinates = dataIntent.getFloatArrayExtra("coordinates");
			mIsChecked = dataIntent.getBooleanExtra("ischecked", false);
			mModId = dataIntent.getStringExtra("modId");
		}
		// initView must run first: initData relies on the views, preview bitmaps and mResultRect
		// it sets up.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Lets a running calibration task finish but accepts no new tasks.
		mFixThrendPool.shutdown();
		super.onDestroy();
	}

	private void initView() {
		jni = new ImgProJni();
		mGson = new Gson();
		mCollectBean = new CollectResultBean();
		mBtn_Back = (Button) findViewById(R.id.btn_rotate_undo);
		mBtn_Code = (android.widget.Button) findViewById(R.id.btn_getCode);
		mBtn_Code.setOnClickListener(this);
		mBtn_Back.setOnClickListener(this);
		mImg_Btn_Tag = (ImageButton) findViewById(R.id.btn_edit_tag);
		mImg_Btn_Tag.setOnClickListener(this);
		mImg_Old = (ImageView) findViewById(R.id.iv_old);
		mPv_Pic = (PhotoView) findViewById(R.id.iv_pic);
		mImg_Ori = (ImageView) findViewById(R.id.iv_ori);
		mPv_Process = (ProgressView) findViewById(R.id.pv_process);
		tv_processpic_tag = (TextView) findViewById(R.id.tv_processpic_tag);
		builder = CustomDialogBuilder.getInstance(this);
		mImg_Auto = (ImageView) findViewById(R.id.iv_auto);
		mImg_Lighter = (ImageView) findViewById(R.id.iv_lighter);
		mImg_Stronger = (ImageView) findViewById(R.id.iv_stronger);
		mImg_Btn_Left = (ImageButton) findViewById(R.id.btn_left);
		mImg_Btn_Left.setOnClickListener(this);
		mImg_Btn_Right = (ImageButton) findViewById(R.id.btn_right);
		mImg_Btn_Right.setOnClickListener(this);
		mImg_Btn_Ocr = (ImageButton) findViewById(R.id.btn_ocr);
		mImg_Btn_Ocr.setOnClickListener(this);
		iv_hide1 = (ImageView) findViewById(R.id.iv_hide1);
		iv_hide2 = (ImageView) findViewById(R.id.iv_hide2);
		iv_hide3 = (ImageView) findViewById(R.id.iv_hide3);
		iv_hide4 = (ImageView) findViewById(R.id.iv_hide4);
		tv_ori = (TextView) findViewById(R.id.tv_ori);
		tv_auto = (TextView) findViewById(R.id.tv_auto);
		tv_stronger = (TextView) findViewById(R.id.tv_stronger);
		tv_lighter = (TextView) findViewById(R.id.tv_lighter);
		mImg_Btn_QueRen = (android.widget.ImageButton) findViewById(R.id.btn_done);
		mImg_Btn_QueRen.setOnClickListener(this);
		mImg_Ori.setOnClickListener(this);
		mImg_Auto.setOnClickListener(this);
		mImg_Lighter.setOnClickListener(this);
		mImg_Stronger.setOnClickListener(this);
		mLL_Thum = (LinearLayout) findViewById(R.id.ll_thum);
		mRl_Iv = (RelativeLayout) findViewById(R.id.rl_iv);
		Options options = new Options();
		// Preview is decoded at 1/8 of each dimension; initAnim divides full-size corner values by
		// the same 8.
		options.inSampleSize = 8;

		mResultRect = MyRectUtils.getResultRect(this, mCurrentModle);
		// Both preview bitmaps end up as the 1/8 image turned 90 degrees; originalBitmap stays as
		// the animation frame source while resultBitmap is later replaced.
		resultBitmap = BitmapFactory.decodeByteArray(mPicData, 0, mPicData.length, options);
		originalBitmap = BitmapFactory.decodeByteArray(mPicData, 0, mPicData.length, options);
		originalBitmap = Bimp.adjustPhotoRotation(resultBitmap, 90);
		resultBitmap = Bimp.adjustPhotoRotation(resultBitmap, 90);
		mImg_Old.setImageBitmap(resultBitmap);
		// Tapping the photo toggles the thumbnail strip.
		mPv_Pic.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				changeShowLLThum();
			}
		});
		// The tag grids live in one inflated view that addTag reuses for every popup.
		mPopTagView = LayoutInflater.from(TC_ProcessPicActivity.this).inflate(R.layout.dialog_tag, null);
		mGv_Most_Use = (TagGridView) mPopTagView.findViewById(R.id.gv_most_use);
		mGv_System_Tag = (TagGridView) mPopTagView.findViewById(R.id.gv_system_tag);
		mGv_Custom_Tag = (TagGridView) mPopTagView.findViewById(R.id.gv_custom_tag);

	}

	private void initData() {
		// Slides in from one own-height above; disappearAnimation is the reverse, and each lasts
		// 500 ms.
		appearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		appearAnimation.setDuration(500);
		disappearAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		disappearAnimation.setDuration(500);
		showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(500);
		hideAnimation = new AlphaAnimation(1f, 0f);
		hideAnimation.setDuration(500);
		mScaleAnimation = new ScaleAnimation(1f, 5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(500);
		// Any mode other than original runs native calibration on the pool while the corner
		// animation plays on the main thread.
		if (CollectActivity.currentModel != CollectActivity.MODEL_ORI) {
			Thread biaoDing = new Thread(new Runnable() {

				@Override
				public void run() {
					// Null means calibration failed; processResult has posted the dialog, so
					// nothing more is done.
					byte[] temdData = getJson1();
					if (temdData == null) {
						return;
					}
					// Auto levels run on the calibrated bytes getJson1 returned, filling autoData
					// before message 0 shows it.
					zidongsejie(temdData);
					mHandler.sendEmptyMessage(0);
				}
			});
			mFixThrendPool.execute(biaoDing);

			initAnim();

			// First frame 10 ms later; the runnable reschedules itself after that.
			mHandler.postDelayed(animRunnable, 10);

		} else {
			// Original mode runs scaling and auto levels synchronously here on the main thread and
			// plays no corner animation.
			scaleOri(mPicData);
			if (processData != null) {
				// 获取智能色阶
				getProcessJson(0);
				mHandler.sendEmptyMessage(0);
			}
		}
		// The custom tag list starts empty; only the two fixed arrays are loaded.
		mUseMostTagList = new ArrayList<ImageTag>();
		mSystemTagList = new ArrayList<ImageTag>();
		mCustomTagList = new ArrayList<ImageTag>();

		for (int i = 0; i < most.length; i++) {
			ImageTag img = new ImageTag();
			img.setId(i);
			img.setName(most[i]);
			img.setCustom(false);
			mUseMostTagList.add(img);
		}
		for (int i = 0; i < system.length; i++) {
			ImageTag img = new ImageTag();
			img.setId(i);
			img.setName(system[i]);
			img.setCustom(false);
			mSystemTagList.add(img);
		}
		mUseMostTagAdapter = new TagBaseAdapter(TC_ProcessPicActivity.this, mUseMostTagList, false);
		mSystemTagAdapter = new TagBaseAdapter(TC_ProcessPicActivity.this, mSystemTagList, false);
		mCustomTagAdapter = new TagBaseAdapter(TC_ProcessPicActivity.this, mCustomTagList, true);
		mGv_Most_Use.setAdapter(mUseMostTagAdapter);
		mGv_System_Tag.setAdapter(mSystemTagAdapter);
		mGv_Custom_Tag.setAdapter(mCustomTagAdapter);
		setListener();
	}

	private void setListener() {
		mGv_Most_Use.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already selected tag clears the selection and hides the label;
				// tapping another shows its name. The other two adapters are reset to -1, so at
				// most one group shows a selection.
				mSelectTagId = mUseMostTagList.get(position).getId();
				if (mSelectTagId == mUseMostTagAdapter.getSelectId()) {
					mUseMostTagAdapter.setSelectId(-1);
					tv_processpic_tag.setVisibility(View.GONE);
				} else {
					tv_processpic_tag.setVisibility(View.VISIBLE);
					tv_processpic_tag.setText(mUseMostTagList.get(position).getName());
					mUseMostTagAdapter.setSelectId(mSelectTagId);
				}
				mSystemTagAdapter.setSelectId(-1);
				mCustomTagAdapter.setSelectId(-1);
				// mTag_PopWin exists here because the grids can only be reached through the popup
				// addTag opened.
				mTag_PopWin.dismiss();
			}
		});
		mGv_System_Tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectTagId = mSystemTagList.get(position).getId();
				if (mSelectTagId == mSystemTagAdapter.getSelectId()) {
					mSystemTagAdapter.setSelectId(-1);
					tv_processpic_tag.setVisibility(View.GONE);
				} else {
					tv_processpic_tag.setVisibility(View.VISIBLE);
					tv_processpic_tag.setText(mSystemTagList.get(position).getName());
					mSystemTagAdapter.setSelectId(mSelectTagId);
				}
				mUseMostTagAdapter.setSelectId(-1);
				mCustomTagAdapter.setSelectId(-1);
				mTag_PopWin.dismiss();
			}
		});
		mGv_Custom_Tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position one past the last custom tag opens addCustomTag instead of
				// selecting a tag.
				if (position == mCustomTagList.size()) {
					addCustomTag();
				} else {
					mSelectTagId = mCustomTagList.get(position).getId();
					if (mSelectTagId == mCustomTagAdapter.getSelectId()) {
						mCustomTagAdapter.setSelectId(-1);
						tv_processpic_tag.setVisibility(View.GONE);
					} else {
						tv_processpic_tag.setVisibility(View.VISIBLE);
						tv_processpic_tag.setText(mCustomTagList.get(position).getName());
						mCustomTagAdapter.setSelectId(mSelectTagId);
					}
					mUseMostTagAdapter.setSelectId(-1);
					mSystemTagAdapter.setSelectId(-1);
					mTag_PopWin.dismiss();
				}
			}
		});
	}

	/** 初始化动画集合 */
	private void initAnim() {
		// Preview dimensions, used as the far edges from which the right and bottom corners step
		// inward.
		animBmpWidth = originalBitmap.getWidth();
		animBmpHeight = originalBitmap.getHeight();
		float animRate = 2f;
		// Locked on the activity, as in getJson1, which also writes the anim_last fields from the
		// calibration thread.
		synchronized (this) {
		// 矫正点赋值（设置上次焦点）
		if (CollectActivity.currentModel != CollectActivity.MODEL_VAT) {
			anim_last_x1 = mResultRect.top;
			anim_last_x2 = mResultRect.bottom + mResultRect.top;
			anim_last_x3 = mResultRect.top;
			anim_last_x4 = mResultRect.bottom + mResultRect.top;
			anim_last_y1 = mResultRect.left;
			anim_last_y2 = mResultRect.left;
			anim_last_y3 = mResultRect.left + mResultRect.right;
			anim_last_y4 = mResultRect.left + mResultRect.right;
		} else {
			// VAT corners come from the intent coordinates doubled, with x mirrored against the
			// full-resolution width (preview width × 8). Example: width 306 and mCoordinates[5] =
			// 100 give 2448 − 200 = 2248, which the division below turns into 281.
			anim_last_x1 = animBmpWidth * 8 - mCoordinates[5] * animRate;
			anim_last_y1 = mCoordinates[4] * animRate;
			anim_last_x2 = animBmpWidth * 8 - mCoordinates[1] * animRate;
			anim_last_y2 = mCoordinates[0] * animRate;
			anim_last_x3 = animBmpWidth * 8 - mCoordinates[7] * animRate;
			anim_last_y3 = mCoordinates[6] * animRate;
			anim_last_x4 = animBmpWidth * 8 - mCoordinates[3] * animRate;
			anim_last_y4 = mCoordinates[2] * animRate;
		}

		// Back to preview pixels, since the preview was decoded with inSampleSize 8.
		anim_last_x1 = anim_last_x1 / 8;
		anim_last_x2 = anim_last_x2 / 8;
		anim_last_x3 = anim_last_x3 / 8;
		anim_last_x4 = anim_last_x4 / 8;
		anim_last_y1 = anim_last_y1 / 8;
		anim_last_y2 = anim_last_y2 / 8;
		anim_last_y3 = anim_last_y3 / 8;
		anim_last_y4 = anim_last_y4 / 8;

		// Step per frame so that 15 frames reach the target; right and bottom corners step in from
		// the far edge, e.g. height 408 and anim_last_y3 = 378 give (408 − 378) / 15 = 2 per
		// frame.
		anim_x1 = anim_last_x1 / 15f;
		anim_x2 = (animBmpWidth - anim_last_x2) / 15f;
		anim_x3 = anim_last_x3 / 15f;
		anim_x4 = (animBmpWidth - anim_last_x4) / 15f;
		anim_y1 = anim_last_y1 / 15f;
		anim_y2 = anim_last_y2 / 15f;
		anim_y3 = (animBmpHeight - anim_last_y3) / 15f;
		anim_y4 = (animBmpHeight - anim_last_y4) / 15f;
		}
	}

	/** 增加自定义标签 */
	private void addCustomTag() {
		// The dialog is created once and reused on later taps.
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(TC_ProcessPicActivity.this, R.style.dialog_untran);
			mCustomDialog.setListener(new CustomDialog.setCancleListener() {

				@Override
				public void setOnCancleListener() {
				}
			}, new CustomDialog.setQueRenListener() {

				@Override
				public void setOnQueRenListener() {
				}
			});
		}
		mCustomDialog.show();
	}

	/**
	 * 调用so库中标定功能
	 */
	protected byte[] getJson1() {
		// Calibration input: the raw capture with a fixed image width and height and its byte
		// length.
		JniInputBean inputBean = new JniInputBean();

		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setImageNChannels("0");
		inputBean.setImageWidth("3264");
		inputBean.setImageHeight("2448");
		inputBean.setDataDateLen(mPicData.length + "");
		float animRate;
		// VAT captures pass four corners: the detected ones scaled by the camera rate when
		// mIsChecked is set, otherwise fixed defaults; other models send no corners.
		if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {// 增值税发票，传进去角点
			animRate = CollectActivity.mCameraRate;
			synchronized (this) {
			// Order here is x1, y1 through x4, y4 straight from mCoordinates, unlike initAnim,
			// which reorders and mirrors them for the preview.
			if (mIsChecked) {
				anim_last_x1 = mCoordinates[0] * animRate;
				anim_last_y1 = mCoordinates[1] * animRate;
				anim_last_x2 = mCoordinates[2] * animRate;
				anim_last_y2 = mCoordinates[3] * animRate;
				anim_last_x3 = mCoordinates[4] * animRate;
				anim_last_y3 = mCoordinates[5] * animRate;
				anim_last_x4 = mCoordinates[6] * animRate;
				anim_last_y4 = mCoordinates[7] * animRate;
			} else {
				anim_last_x1 = 256;
				anim_last_y1 = 409;
				anim_last_x2 = 2959;
				anim_last_y2 = 386;
				anim_last_x3 = 273;
				anim_last_y3 = 2164;
				anim_last_x4 = 3041;
				anim_last_y4 = 2129;
			}
			inputBean.setTop_left_x((int) anim_last_x1);
			inputBean.setTop_left_y((int) anim_last_y1);
			inputBean.setTop_right_x((int) anim_last_x2);
			inputBean.setTop_right_y((int) anim_last_y2);
			inputBean.setBottom_left_x((int) anim_last_x3);
			inputBean.setBottom_left_y((int) anim_last_y3);
			inputBean.setBottom_right_x((int) anim_last_x4);
			inputBean.setBottom_right_y((int) anim_last_y4);
			}
		}
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(0);

		String optInfoJson0;
		// Each model gets its own JniOperInfo; the plane and VAT paths also pass mModId.
		if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
			JniOperInfo operInfo = new JniOperInfo(mResultRect, 9, 200, 5, 0, phonePath);
			operInfo.setModID(mModId);
			optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 0);
		} else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
			JniOperInfo operInfo = new JniOperInfo(new RectF(), 10, 200, 6, 0, phonePath);
			operInfo.setModID(mModId);
			optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 0);
		} else if (CollectActivity.currentModel == CollectActivity.MODEL_ORI) {
			optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(mResultRect, 3, 200, 0, 0, phonePath), 0);
		} else {
			optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(mResultRect, CollectActivity.currentDocType,
					200, 0, 0, phonePath), 0);
		}
		// The native call returns one packed buffer; processResult with type 10 stores its image
		// part in processData.
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(mPicData, inputJson, optJson, optInfoJson0);
		byte[] bs = processResult(tcPhotoRst, 10);
		// Null when the native error code was non-zero.
		return bs;
	}

	/**
	 * 自动色阶处理
	 */
	public void zidongsejie(byte[] zdsjData) {
		// Operation type 5 with info "0" selects auto levels, the same call getProcessJson(0)
		// makes on processData.
		JniInputBean inputBean = new JniInputBean();
		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setDataDateLen(zdsjData.length + "");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(5);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo("0"), 5);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(zdsjData, inputJson, optJson, optInfoJson0);

		// Type 0 stores the result in autoData.
		processResult(tcPhotoRst, 0);
	}

	/** 数据处理结果 */
	private byte[] processResult(byte[] tcPhotoRst, int adjustType) {
		// 错误码长度为8，返回值为0的时候正常。其他值的时候有错。
		byte[] errorData = MyProcessResultUtils.subBytes(tcPhotoRst, 0, 8);
		int interrorData = MyProcessResultUtils.toInt2(errorData);// 错误代码
		byte[] imageData = null;
		// On error nothing is stored and null is returned; the dialog is posted to the main thread
		// because this runs on workers too.
		if (interrorData != 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDialog("3");
				}
			});

		} else {
			// jsonData为json部分的长度。
			byte[] jsonData = MyProcessResultUtils.subBytes(tcPhotoRst, 8, 16);
			// The length field spans bytes 8 to 23, so the UTF-8 JSON starts at byte 24 and is N
			// bytes long.
			int intjsonData = MyProcessResultUtils.toInt2(jsonData);

			// 获取json字符串。
			byte[] jsonInfo = MyProcessResultUtils.subBytes(tcPhotoRst, 24, intjsonData);
			String jsonRst = null;
			try {
				jsonRst = new String(jsonInfo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Image bytes run from 24 + N to the end; e.g. a 1000-byte buffer with N = 100 yields
			// 876 image bytes starting at 124.
			imageData = MyProcessResultUtils.subBytes(tcPhotoRst, intjsonData + 24, tcPhotoRst.length - (intjsonData + 24));

			// The typed field is chosen by adjustType: 0 auto, 1 stronger, 2 lighter, 9 (scaleOri)
			// and 10 (getJson1) both processData; any other type only returns the bytes.
			exifData = imageData;
			if (adjustType == 0) {
				autoData = imageData;
			} else if (adjustType == 1) {
				strongData = imageData;
			} else if (adjustType == 2) {
				lightData = imageData;
			} else if (adjustType == 9) {
				processData = imageData;
			} else if (adjustType == 10) {
				processData = imageData;
			}

		}
		return imageData;
	}

	/**
	 * The code appended to the message tells which step failed; the dialog can't be cancelled, and
	 * its button closes the activity.
	 */
	private void showDialog(String code){
		AlertDialog.Builder builder = new AlertDialog.Builder(TC_ProcessPicActivity.this);
		builder.setTitle("提示");
		builder.setMessage("请重新采集" + code);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		Dialog reShootDialog = builder.create();
		reShootDialog.setCancelable(false);
		reShootDialog.setCanceledOnTouchOutside(false);
		reShootDialog.show();
	}

	/** 获取所有的缩略图信息 */
	private void getAllModelThum() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only pass lets a sample size for roughly 80×80 be chosen before any
				// pixels are decoded.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(processData, 0, processData.length, options);
				int sampleSize = Bimp.calculateInSampleSize(options, 80, 80);
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
				oriThumBmp = BitmapFactory.decodeByteArray(processData, 0, processData.length, options);
				// Turned 90 degrees like the big image; the three level thumbnails are derived
				// from this turned bitmap, so they need no turn of their own.
				oriThumBmp = Bimp.rotaingImageView(90, oriThumBmp);
				// Each level thumbnail is computed natively from the small original thumbnail, so
				// it does not need autoData, strongData or lightData to exist.
				autoThumBmp = getModelThum(oriThumBmp, 0);
				strongerThumBmp = getModelThum(oriThumBmp, 1);
				lighterThemBmp = getModelThum(oriThumBmp, 2);
				mHandler.sendEmptyMessage(7);
			}
		}.start();
	}

	/**
	 * 获取前三种模式的缩略图
	 * 
	 * @param adjustType
	 *            0自动色阶，1，增强色阶。2，减弱色阶。
	 */
	private Bitmap getModelThum(Bitmap bitmap, int adjustType) {
		// Re-encoded to bytes because TC_PhotoIO_Oper takes a byte array rather than a Bitmap.
		byte[] oriDate = Bimp.Bitmap2Bytes(bitmap);
		JniInputBean inputBean = new JniInputBean();

		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setDataDateLen(oriDate.length + "");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(5);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(adjustType + ""), 5);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(oriDate, inputJson, optJson, optInfoJson0);
		byte[] thumDate = processThumResult(tcPhotoRst, adjustType);
		// Null when the native call reported an error; the caller then stores a null thumbnail.
		if (thumDate == null) {
			return null;
		}
		bitmap = BitmapFactory.decodeByteArray(thumDate, 0, thumDate.length);
		return bitmap;
	}

	/** 数据处理结果 */
	private byte[] processThumResult(byte[] tcPhotoRst, int adjustType) {
		// Same buffer layout as processResult, but the image is only returned, never cached in a
		// field, and errors show code "0".
		byte[] imageData = null;
		// 错误码长度为8，返回值为0的时候正常。其他值的时候有错。
		byte[] errorData = MyProcessResultUtils.subBytes(tcPhotoRst, 0, 8);
		int interrorData = MyProcessResultUtils.toInt2(errorData);// 错误代码
		if (interrorData != 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDialog("0");
				}
			});
		} else {
			// jsonData为json部分的长度。
			byte[] jsonData = MyProcessResultUtils.subBytes(tcPhotoRst, 8, 16);
			int intjsonData = MyProcessResultUtils.toInt2(jsonData);

			// 获取json字符串。
			byte[] jsonInfo = MyProcessResultUtils.subBytes(tcPhotoRst, 24, intjsonData);
			String jsonRst = null;
			try {
				jsonRst = new String(jsonInfo, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			imageData = MyProcessResultUtils.subBytes(tcPhotoRst, intjsonData + 24, tcPhotoRst.length - (intjsonData + 24));

		}
		return imageData;
	}

	/** 展示图片缩略图的布局 */
	private void changeShowLLThum() {
		mPv_Process.stop();
		// Hiding slides up and fades out, setting GONE only when the slide ends so the strip stays
		// visible while it animates; the photo area scales back from 0.78 to full size around its
		// bottom centre.
		if (mLL_Thum.getVisibility() == View.VISIBLE) {
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(disappearAnimation);
			animationSet.addAnimation(hideAnimation);
			// The shared disappearAnimation gets a fresh listener on each hide, replacing the
			// earlier one.
			disappearAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mLL_Thum.setVisibility(View.GONE);
				}
			});
			animationSet.setDuration(500);
			mLL_Thum.startAnimation(animationSet);
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.78f, 1f, 0.78f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnimation2.setDuration(500);
			// Fill-after keeps the final scale after the animation, since the view's layout size
			// itself never changes.
			scaleAnimation2.setFillAfter(true);
			mRl_Iv.startAnimation(scaleAnimation2);
		} else {
			// Made visible before the animation so the slide-in can be seen; the photo area
			// shrinks to 0.78 to make room.
			mLL_Thum.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(appearAnimation);
			animationSet.addAnimation(showAnimation);
			animationSet.setDuration(500);
			mLL_Thum.startAnimation(animationSet);
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 0.78f, 1f, 0.78f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			scaleAnimation2.setDuration(500);
			scaleAnimation2.setFillAfter(true);
			mRl_Iv.startAnimation(scaleAnimation2);
		}
	}

	@Override
	public void onClick(View v) {
		// Thumbnail taps map to changeThumModel types 0 to 3: original, auto, stronger, lighter.
		int ids = v.getId();
		if (ids == R.id.btn_rotate_undo) { // 返回
			finish();
		} else if (ids == R.id.iv_ori) { // 原始
			hideAllOptIv();
			iv_hide1.setVisibility(View.VISIBLE);
			tv_ori.setTextColor(Color.parseColor("#6480c5"));
			changeThumModel(0);
		} else if (ids == R.id.iv_auto) { // 自动色阶
			hideAllOptIv();
			tv_auto.setTextColor(Color.parseColor("#6480c5"));
			iv_hide2.setVisibility(View.VISIBLE);
			changeThumModel(1);
		} else if (ids == R.id.iv_stronger) { // 增强
			hideAllOptIv();
			tv_stronger.setTextColor(Color.parseColor("#6480c5"));
			iv_hide3.setVisibility(View.VISIBLE);
			changeThumModel(2);
		} else if (ids == R.id.iv_lighter) { // 减弱
			hideAllOptIv();
			tv_lighter.setTextColor(Color.parseColor("#6480c5"));
			iv_hide4.setVisibility(View.VISIBLE);
			changeThumModel(3);
		} else if (ids == R.id.btn_left) { // 向左转
			rotateLeft();
		} else if (ids == R.id.btn_right) { // 向右转
			rotateRight();
		} else if (ids == R.id.btn_getCode) {
			Intent intent = new Intent(TC_ProcessPicActivity.this, TC_CaptureActivity.class);
			startActivity(intent);
		} else if (ids == R.id.btn_edit_tag) { // 标签
			addTag();
		} else if (ids == R.id.btn_done) { // 完成（加入云影的展示列表中）
			// Null while a level variant is still being computed in changeThumModel, so the button
			// does nothing then.
			if (resultBitmap != null) {
				mPv_Process.start();
				// Millisecond timestamp keeps saved file names distinct between confirmations.
				String name = System.currentTimeMillis() + "";
				File file = new File(getFilesDir(), "thum_" + name);
				thumPath = file.getAbsolutePath();
				FileUtils.saveByteArray(Bimp.Bitmap2Bytes(resultBitmap), thumPath);
				mCollectBean = new CollectResultBean();
				mCollectBean.picPath = thumPath;
				// OCR lines exist only after a completed OCR round trip; they are joined into
				// picInfo.
				if (mOcrLinesBeanList != null) {
					OcrInfoUtils utils = new OcrInfoUtils();
					String coJson = utils.pingJiePiaoJuXml(mOcrLinesBeanList);
					mCollectBean.picInfo = coJson;
				}
				ImagePicManager.getInstance().getYImagePath().add(mCollectBean);
				// Notifies subscribers that the collected list changed.
				EventBus.getDefault().post(new MessageEvent("true"));
				mPv_Process.stop();
				// With a listener registered, a document JSON is built per capture model; without
				// one, only the list entry and the event remain.
				if (ImagePicManager.getInstance().mOnCollectListener != null) {
					if(CollectActivity.currentModel==CollectActivity.MODEL_CARD){
						// No OCR has run on this path, so only picPath is assigned; the ticket
						// fields copied below come from a fresh HuoChePiaoOcrResult.
						HuoChePiaoOcrResult huoche = new HuoChePiaoOcrResult();
						huoche.picPath = thumPath;
						PeltavanDocBean bean = new PeltavanDocBean();
						TrainIdentityResultBean trainIdentityResultBean = new TrainIdentityResultBean();
						trainIdentityResultBean.departureTime = huoche.time;
						trainIdentityResultBean.fromStation = huoche.fromPosition;
						trainIdentityResultBean.toStation = huoche.toPosition;
						trainIdentityResultBean.ticketPrice = huoche.total;
						trainIdentityResultBean.type="1";
						
						bean.identifyResultBean = trainIdentityResultBean;
						bean.category = huoche.category;
						bean.docPath = huoche.picPath;
						String trainJson = mGson.toJson(bean);
						ImagePicManager.getInstance().mOnCollectListener.onTrainCollectListener(trainJson);
						finish();
					}else if(CollectActivity.currentModel==CollectActivity.MODEL_PLANETICKET){
						PlaneIdentifyResultW plane = new PlaneIdentifyResultW();
						plane.picPath = thumPath;
						PeltavanDocBean bean = new PeltavanDocBean();
						TrainIdentityResultBean trainIdentityResultBean = new TrainIdentityResultBean();
						bean.identifyResultBean = trainIdentityResultBean;
						bean.category = "飞机票";
						bean.docPath = plane.picPath;
						String planeJson = mGson.toJson(bean);
						ImagePicManager.getInstance().mOnCollectListener.onPlaneCollectListener(planeJson);
						finish();
					}else if(CollectActivity.currentModel==CollectActivity.MODEL_VAT){
						VatIdentifyResult vat = new VatIdentifyResult();
						vat.picPath = thumPath;
						PeltavanDocBean bean = new PeltavanDocBean();
						VatIdentifyResultBean vatIdentityResultBean = new VatIdentifyResultBean();
						bean.identifyResultBean = vatIdentityResultBean;
						bean.category = "增值税票";
						bean.docPath = vat.picPath;
						String vatJson = mGson.toJson(bean);
						ImagePicManager.getInstance().mOnCollectListener.onVatCollectListener(vatJson);
						finish();
					}else{
						// A4, B5 and every other model are reported with a category label through
						// the train listener.
						PlaneIdentifyResultW plane = new PlaneIdentifyResultW();
						plane.picPath = thumPath;
						if(CollectActivity.currentModel==CollectActivity.MODEL_A4){
							plane.category = "A4";
						}else if(CollectActivity.currentModel==CollectActivity.MODEL_B5){
							plane.category="B5";
						}else{
							plane.category="原图";
						}
						PeltavanDocBean bean = new PeltavanDocBean();
						TrainIdentityResultBean trainIdentityResultBean = new TrainIdentityResultBean();
						bean.identifyResultBean = trainIdentityResultBean;
						bean.category = plane.category;
						bean.docPath = plane.picPath;
						String planeJson = mGson.toJson(bean);
						ImagePicManager.getInstance().mOnCollectListener.onTrainCollectListener(planeJson);
					}
				}
				finish();
			}
		} else if (ids == R.id.btn_ocr) { // OCR识别
			// Model 3 maps to OCR type "6", which setOcr treats as a train ticket; VAT uses "8"
			// and plane tickets "9".
			if (CollectActivity.currentModel == 3) {
				setOcr("6");
			}else if(CollectActivity.currentModel==CollectActivity.MODEL_VAT){
				setOcr("8");
			}else if(CollectActivity.currentModel==CollectActivity.MODEL_PLANETICKET){
				setOcr("9");
			}else{
				Toast.makeText(TC_ProcessPicActivity.this, "目前仅支持增值税发票、飞机票和火车票的识别", 0).show();
			}
		}
	}

	private void addTag() {
		// A new popup wraps the same mPopTagView each time, anchored to the bottom of rl_camera.
		mTag_PopWin = new TagPopupWindow(TC_ProcessPicActivity.this, mPopTagView);
		mTag_PopWin.showAtLocation((View) TC_ProcessPicActivity.this.findViewById(R.id.rl_camera), Gravity.BOTTOM, 0, 0);
	}

	/** 向右转处理 */
	private void rotateRight() {
		// The spinner runs while the turn happens on a worker thread.
		mPv_Process.start();
		// 顺时针
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Locked on the activity so left and right turns can't interleave on the shared
				// bitmaps and rotateAngle.
				synchronized (TC_ProcessPicActivity.this) {
				// Wraps to stay within 90 to 360: 270 becomes 360, then 360 becomes 450 and wraps
				// to 90.
				rotateAngle += 90;
				if (rotateAngle > 360) {
					rotateAngle = 90;
				}
				// Turns the bitmap currently shown instead of decoding again, so whichever variant
				// is selected keeps its look.
				resultBitmap = Bimp.rotaingImageView(90, resultBitmap);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPv_Pic.setImageBitmap(resultBitmap);
					}
				});
				// Thumbnails turn too, so they keep matching the big image.
				oriThumBmp = Bimp.rotaingImageView(90, oriThumBmp);
				autoThumBmp = Bimp.rotaingImageView(90, autoThumBmp);
				strongerThumBmp = Bimp.rotaingImageView(90, strongerThumBmp);
				lighterThemBmp = Bimp.rotaingImageView(90, lighterThemBmp);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImg_Ori.setImageBitmap(oriThumBmp);
						mImg_Auto.setImageBitmap(autoThumBmp);
						mImg_Stronger.setImageBitmap(strongerThumBmp);
						mImg_Lighter.setImageBitmap(lighterThemBmp);
						mPv_Process.stop();
					}
				});
				}
			}

		}.start();
	}

	/** 向左转处理 */
	private void rotateLeft() {
		mPv_Process.start();

		// 逆时针
		new Thread() {
			@Override
			public void run() {
				super.run();
				synchronized (TC_ProcessPicActivity.this) {
				Bitmap mBitmap = Bimp.rotaingImageView(-90, resultBitmap);
				resultBitmap = mBitmap;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPv_Pic.setImageBitmap(resultBitmap);
					}
				});

				// Wraps below zero: 90 becomes 0, then 0 becomes −90 and wraps to 270.
				rotateAngle -= 90;
				if (rotateAngle < 0) {
					rotateAngle = 270;
				}
				oriThumBmp = Bimp.rotaingImageView(-90, oriThumBmp);
				autoThumBmp = Bimp.rotaingImageView(-90, autoThumBmp);
				strongerThumBmp = Bimp.rotaingImageView(-90, strongerThumBmp);
				lighterThemBmp = Bimp.rotaingImageView(-90, lighterThemBmp);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImg_Ori.setImageBitmap(oriThumBmp);
						mImg_Auto.setImageBitmap(autoThumBmp);
						mImg_Stronger.setImageBitmap(strongerThumBmp);
						mImg_Lighter.setImageBitmap(lighterThemBmp);
						mPv_Process.stop();
					}
				});
				}
			}

		}.start();

	}

	/** 隐蔽全部的标志imageview */
	private void hideAllOptIv() {
		iv_hide1.setVisibility(View.GONE);
		iv_hide2.setVisibility(View.GONE);
		iv_hide3.setVisibility(View.GONE);
		iv_hide4.setVisibility(View.GONE);
		tv_ori.setTextColor(Color.parseColor("#ffffff"));
		tv_auto.setTextColor(Color.parseColor("#ffffff"));
		tv_stronger.setTextColor(Color.parseColor("#ffffff"));
		tv_lighter.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * 根据不同的thum，获取大图
	 * 
	 * @param type
	 *            0原始，1自动色阶，2，增强色阶。3，减弱色阶。
	 */
	private void changeThumModel(int type) {
		Options options = new Options();
		// The card model decodes at full size, the others at half of each dimension.
		if (mCurrentModle == CollectActivity.MODEL_CARD) {
			options.inSampleSize = 1;
		} else {
			options.inSampleSize = 2;
		}
		// Cleared first so btn_done ignores taps until a bitmap is set again, either below or by
		// the handler after background work.
		resultBitmap = null;
		switch (type) {
		case 0:
			// The original variant is processData itself, turned by the current rotateAngle.
			resultBitmap = BitmapFactory.decodeByteArray(processData, 0, processData.length, options);
			resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
			mPv_Pic.setImageBitmap(resultBitmap);
			break;
		case 1:
			// Missing variants are computed on a thread with adjustType = type − 1 and shown by
			// the handler message numbered like type; e.g. type 2 runs getProcessJson(1) and sends
			// message 2, which decodes strongData.
			if (autoData == null) {
				mPv_Process.start();
				new Thread() {
					@Override
					public void run() {
						getProcessJson(0);
						mHandler.sendEmptyMessage(1);
					}
				}.start();
			} else {
				resultBitmap = BitmapFactory.decodeByteArray(autoData, 0, autoData.length, options);
				resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
				mPv_Pic.setImageBitmap(resultBitmap);
			}
			break;
		case 2:
			if (strongData == null) {
				mPv_Process.start();
				new Thread() {
					@Override
					public void run() {
						getProcessJson(1);
						mHandler.sendEmptyMessage(2);
					}
				}.start();
			} else {
				resultBitmap = BitmapFactory.decodeByteArray(strongData, 0, strongData.length, options);
				resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
				mPv_Pic.setImageBitmap(resultBitmap);
			}
			break;
		case 3:
			if (lightData == null) {
				mPv_Process.start();
				new Thread() {
					@Override
					public void run() {
						getProcessJson(2);
						mHandler.sendEmptyMessage(3);
					}
				}.start();
			} else {
				resultBitmap = BitmapFactory.decodeByteArray(lightData, 0, lightData.length, options);
				resultBitmap = Bimp.rotaingImageView(rotateAngle, resultBitmap);
				mPv_Pic.setImageBitmap(resultBitmap);
			}
			break;
		}
	}

	/** 若为原始采集模式：则默认缩放图像 */
	private void scaleOri(byte[] data) {
		// Original mode has no calibration; operation type 1 with the two size values in
		// JniOperInfo produces the base image, stored in processData through type 9.
		JniInputBean inputBean = new JniInputBean();

		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setDataDateLen(data.length + "");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(1);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(2338, 1753), 1);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(data, inputJson, optJson, optInfoJson0);
		processResult(tcPhotoRst, 9);
	}

	/**
	 * 调用so库中处理功能
	 * 
	 * @param adjustType
	 *            0自动色阶，1，增强色阶。2，减弱色阶。
	 */
	private void getProcessJson(int adjustType) {
		// Requires processData; the variant lands in autoData, strongData or lightData according
		// to adjustType.
		JniInputBean inputBean = new JniInputBean();
		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setDataDateLen(processData.length + "");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(5);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(new JniOperInfo(adjustType + ""), 5);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(processData, inputJson, optJson, optInfoJson0);
		processResult(tcPhotoRst, adjustType);
	}

	/**
	 * Jpg旋转处理功能
	 */
	private void rotateJpg() {
		// Operation type 4 turns processData by 90 degrees for the train OCR; its result is parsed
		// with ParserJniOcrRst instead of processResult.
		JniInputBean inputBean = new JniInputBean();

		inputBean.setDataIndex("0");
		inputBean.setDataFormat("0");
		inputBean.setDataDateLen(processData.length + "");
		String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
		String optJson = MyGetJsonUtils.getOperTypeJson(4);
		JniOperInfo operInfo = new JniOperInfo();
		operInfo.setModID(ImagePicManager.MODID);
		operInfo.setRotateType("0");
		operInfo.setRotateAngle("90");
		Log.i("peltavan", "modid:" + ImagePicManager.MODID);
		String configPath = Environment.getExternalStorageDirectory().getPath() + "/taudio/";
		operInfo.setConfig_path(configPath);
		String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 4);
		byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(processData, inputJson, optJson, optInfoJson0);

		JniRst jniRst = ParserJniOcrRst.getJniRst(tcPhotoRst);

		// On a native error, or a non-zero processRst in the first data entry, the progress dialog
		// is dismissed and roteData keeps its previous value.
		if (jniRst.getErrorCode() != 0) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					builder.dismiss();

				}
			});
		} else {
			JniRstBean jniRstBean = (JniRstBean) jniRst.getJniRstJson().getDataList().get(0);
			if (jniRstBean.getProcessRst() != 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						builder.dismiss();

					}
				});
			} else {
				roteData = jniRst.getJniData();
			}
		}
	}

	/**
	 * 这里获取ocr数据，如果不需要旋转处理，直接传递这张图片获取ocr识别信息 如果需要旋转处理，那么先进行旋转处理，获得ocr识别信息
	 * 
	 * @param type
	 *            ocr类型
	 */
	private void setOcr(final String type) {
		// An earlier OCR result is reused: the display screen reopens with the stored lines and no
		// recognition runs.
		if (mOcrLinesBeanList != null && mOcrLinesBeanList.size() != 0) {
			Intent ocrIntent;
			if (type.equals("6")) {// 火车票
				// Image bytes reach the next screen through a static field; the train path sends
				// the turned copy.
				ConfigUtils.processdate = roteData;
				ocrIntent = new Intent(this, HuoChePiaoOcrActivity.class);
				ocrIntent.putExtra("huoche", true);
			} else {
				ConfigUtils.processdate = processData;
				ocrIntent = new Intent(this, TC_OcrShowActivity.class);
				ocrIntent.putExtra("jniOcrRst", jniRstBeanList);
			}
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("ocrshowactivity_ocrlinesbeanlist", (Serializable) mOcrLinesBeanList);
			ocrIntent.putExtras(mBundle);
			startActivityForResult(ocrIntent, ConstantBean.PROCESS_SHOWOCR);
		} else {
			builder.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
			if (type.equals("6")) {// 火车票
				// The turn runs synchronously on the main thread before the dialog shows; if
				// roteData is still null afterwards the method stops without recognition.
				rotateJpg();
				if (roteData == null) {
					return;
				}
				builder.setDialogTitle("正在识别火车票");
			} else if (type.equals("9")) {
				builder.setDialogTitle("正在识别飞机票");
			} else {
				builder.setDialogTitle("正在识别增值税票");
			}
			builder.show();
			// Recognition runs off the main thread; results and dialog changes go back through
			// runOnUiThread.
			new Thread() {
				@Override
				public void run() {
					super.run();
					JniInputBean inputBean = new JniInputBean();
					inputBean.setDataIndex("0");
					inputBean.setDataFormat("0");
					if (type.equals("6") ) {// 火车票
						inputBean.setDataDateLen(roteData.length + "");
					} else {
						// A null processData is sent with length "0".
						if (processData != null) {
							inputBean.setDataDateLen(processData.length + "");
						} else {
							inputBean.setDataDateLen("0");
						}
					}
					String inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
					// Operation type 9 carries the OCR type, a dpi of 200, mModId and the config
					// directory.
					String optJson = MyGetJsonUtils.getOperTypeJson(9);

					JniOperInfo operInfo = new JniOperInfo();
					operInfo.setOcrType(type);
					operInfo.setOcrDpi("200");
					operInfo.setModID(mModId);
					String configPath = Environment.getExternalStorageDirectory().getPath() + "/taudio/";
					operInfo.setConfig_path(configPath);
					String optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 9);

					byte[] tcPhotoRst;
					if (type.equals("6")) {// 火车票
						tcPhotoRst = jni.TC_PhotoIO_Oper(roteData, inputJson, optJson, optInfoJson0);
					} else {
						tcPhotoRst = jni.TC_PhotoIO_Oper(processData, inputJson, optJson, optInfoJson0);
					}
					JniRst jniRst2 = ParserJniOcrRst.getJniRst(tcPhotoRst);
					if (jniRst2 != null && jniRst2.getErrorCode() == 0) {
						jniRstBeanList = jniRst2.getJniRstJson();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								builder.dismiss();
								List<LinesBean> ocrLinesBeanList = new ArrayList<LinesBean>();
								for (int i = 1; i <= 30; i++) {
									ocrLinesBeanList.add(ParserJniOcrRst.getLinesBean(jniRstBeanList, i));
								}

								Intent ocrIntent;
								if (type.equals("6")) {// 火车票
									ConfigUtils.processdate = roteData;
									ocrIntent = new Intent(TC_ProcessPicActivity.this, HuoChePiaoOcrActivity.class);
									ocrIntent.putExtra("huoche", true);
									ocrIntent.putExtra("jniOcrRst", jniRstBeanList);
								} else {
									ConfigUtils.processdate = processData;
									ocrIntent = new Intent(TC_ProcessPicActivity.this, TC_OcrShowActivity.class);
									ocrIntent.putExtra("jniOcrRst", jniRstBeanList);
								}
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("ocrshowactivity_ocrlinesbeanlist", (Serializable) ocrLinesBeanList);
								ocrIntent.putExtras(mBundle);
								startActivityForResult(ocrIntent, ConstantBean.PROCESS_SHOWOCR);
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								builder.dismiss();
							}
						});
					}
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return whose result code equals the request code is handled; other returns leave
		// state untouched.
		if (requestCode == ConstantBean.PROCESS_SHOWOCR && resultCode == ConstantBean.PROCESS_SHOWOCR) {
			Bundle bundle = data.getExtras();
			// Stored so that btn_done and a later OCR tap reuse these lines.
			mOcrLinesBeanList = (List<LinesBean>) bundle.getSerializable("ocrshowactivity_ocrrst");
			mCollectBean.isChack = true;
			boolean isValid = bundle.getBoolean("isValid");
			// Saved with a .jpg suffix under the app files directory, under a different name from
			// the file btn_done writes.
			String name = System.currentTimeMillis()+".jpg";
			File file = new File(getFilesDir(), "thum_" + name);
			thumPath = file.getAbsolutePath();
			FileUtils.saveByteArray(Bimp.Bitmap2Bytes(resultBitmap), thumPath);
			
			if (ImagePicManager.getInstance().mOnCollectListener != null) {
				// Train fields read fixed list positions: 0 from, 1 to, 2 time, 4 price.
				if(CollectActivity.currentModel==CollectActivity.MODEL_CARD){
					HuoChePiaoOcrResult huoche = new HuoChePiaoOcrResult();
					huoche.time = mOcrLinesBeanList.get(2).getContent();
					huoche.fromPosition = mOcrLinesBeanList.get(0).getContent();
					huoche.toPosition = mOcrLinesBeanList.get(1).getContent();
					huoche.total = mOcrLinesBeanList.get(4).getContent();
					huoche.picPath = thumPath;
					huoche.category = "火车票";
					PeltavanDocBean bean = new PeltavanDocBean();
					TrainIdentityResultBean trainIdentityResultBean = new TrainIdentityResultBean();
					trainIdentityResultBean.departureTime = huoche.time;
					trainIdentityResultBean.fromStation = huoche.fromPosition;
					trainIdentityResultBean.toStation = huoche.toPosition;
					trainIdentityResultBean.ticketPrice = huoche.total;
					trainIdentityResultBean.type="1";
					bean.identifyResultBean = trainIdentityResultBean;
					bean.category = huoche.category;
					bean.docPath = huoche.picPath;
					String trainJson = mGson.toJson(bean);
					ImagePicManager.getInstance().mOnCollectListener.onTrainCollectListener(trainJson);
					finish();
				}else if(CollectActivity.currentModel==CollectActivity.MODEL_PLANETICKET){
					// Plane fields read positions 0 passenger, 1 serial number, 2 from, 3 to, 4
					// date and 6 total.
					PlaneIdentifyResultW plane = new PlaneIdentifyResultW();
					plane.passenger = mOcrLinesBeanList.get(0).getContent();
					plane.serialNum = mOcrLinesBeanList.get(1).getContent();
					plane.fromPosition = mOcrLinesBeanList.get(2).getContent();
					plane.toPosition = mOcrLinesBeanList.get(3).getContent();
					plane.date = mOcrLinesBeanList.get(4).getContent();
					plane.total = mOcrLinesBeanList.get(6).getContent();
					plane.picPath = thumPath;
					plane.category = "飞机票";
					// Validity is stored as 1 or 0 and later sent in its string form.
					if (isValid) {
						plane.setValid(1);
					} else {
						plane.setValid(0);
					}
					PeltavanDocBean bean = new PeltavanDocBean();
					PlaneIdentifyResultBean planeIdentifyResultBean = new PlaneIdentifyResultBean();
					planeIdentifyResultBean.date = plane.date;
					planeIdentifyResultBean.destination = plane.toPosition;
					planeIdentifyResultBean.from = plane.fromPosition;
					planeIdentifyResultBean.journeySheetNum = plane.serialNum;
					planeIdentifyResultBean.time = plane.time;
					planeIdentifyResultBean.total = plane.total;
					planeIdentifyResultBean.travellerName = plane.passenger;
					planeIdentifyResultBean.type = "2";
					
					bean.docPath = plane.picPath;
					bean.category = plane.category;
					bean.isValid = plane.isValid()+"";
					bean.identifyResultBean = planeIdentifyResultBean;
					String planeJson = mGson.toJson(bean);
					ImagePicManager.getInstance().mOnCollectListener.onPlaneCollectListener(planeJson);
					finish();
				}else if(CollectActivity.currentModel==CollectActivity.MODEL_VAT){
					VatIdentifyResult vat = new VatIdentifyResult();
					// VAT positions: 0 code, 1 number, 2 date, 3 order name, 4 order taxpayer id,
					// 5 seller name, 6 seller taxpayer id, 8 goods JSON, 16 money, 17 tax, 19 sum,
					// 29 jym; the list therefore needs at least 30 entries, as setOcr's list has.
					vat.setInvoiceCode(mOcrLinesBeanList.get(0).getContent());
					vat.setInvoiceNum(mOcrLinesBeanList.get(1).getContent());
					vat.setInvoiceMakeDate(mOcrLinesBeanList.get(2).getContent());
					vat.setOrderTaxpayerID(mOcrLinesBeanList.get(4).getContent());
					vat.setOrderName(mOcrLinesBeanList.get(3).getContent());
					vat.setSellerTaxpayerID(mOcrLinesBeanList.get(6).getContent());
					vat.setSellerName(mOcrLinesBeanList.get(5).getContent());
					vat.category = "增值税票";
					if (isValid) {
						vat.setValid(1);
					} else {
						vat.setValid(0);
					}
					String goods = mOcrLinesBeanList.get(8).getContent();

					// Goods text is parsed with Gson as a JSON list of CargosBean only when
					// non-empty; otherwise cargos is not assigned here and no detail rows are
					// added.
					if (goods != null && goods.length() != 0) {
						List<CargosBean> cargos = mGson.fromJson(goods, new TypeToken<List<CargosBean>>() {
						}.getType());
						vat.cargos = cargos;
					}
					vat.setInvoiceMoney(mOcrLinesBeanList.get(16).getContent());
					vat.setInvoiceTax(mOcrLinesBeanList.get(17).getContent());
					vat.setSumMoney(mOcrLinesBeanList.get(19).getContent());
					vat.setJym(mOcrLinesBeanList.get(29).getContent());
					vat.picPath = thumPath;
					
					
					PeltavanDocBean bean = new PeltavanDocBean();
					
					VatIdentifyResultBean vatIdentifyResultBean = new VatIdentifyResultBean();
					vatIdentifyResultBean.invoiceCalibrateNum = vat.getJym();
					vatIdentifyResultBean.invoiceCode = vat.getInvoiceCode();
					vatIdentifyResultBean.invoiceMoney = vat.getInvoiceMoney();
					vatIdentifyResultBean.invoiceNum = vat.getInvoiceNum();
					vatIdentifyResultBean.invoiceTax = vat.getInvoiceTax();
					vatIdentifyResultBean.makeDate = vat.getInvoiceMakeDate();
					vatIdentifyResultBean.orderName = vat.getOrderName();
					vatIdentifyResultBean.orderTaxPayerID = vat.getOrderTaxpayerID();
					vatIdentifyResultBean.sellerName = vat.getSellerName();
					vatIdentifyResultBean.sellerTaxPayerID = vat.getSellerTaxpayerID();
					vatIdentifyResultBean.sumOfMoneyLower = vat.getSumMoney();
					vatIdentifyResultBean.type = "0";
					bean.isValid = vat.isValid()+"";
					bean.identifyResultBean = vatIdentifyResultBean;
					bean.category=vat.category;
					bean.docPath = vat.picPath;
					
					// Each cargo becomes one VatDetailsBean appended to the result's detail list,
					// field for field.
					if(vat.cargos!=null){
						for(int i=0;i<vat.cargos.size();i++){
							VatDetailsBean detailsBean = new VatDetailsBean();
							detailsBean.goodsModel = vat.cargos.get(i).gzxh;
							detailsBean.goodsName = vat.cargos.get(i).hwmc;
							detailsBean.goodsNum = vat.cargos.get(i).suliang;
							detailsBean.goodsRateOfTax = vat.cargos.get(i).suilv;
							detailsBean.goodsSumMoney = vat.cargos.get(i).je;
							detailsBean.goodsTax = vat.cargos.get(i).se;
							detailsBean.goodsUnit = vat.cargos.get(i).dw;
							detailsBean.goodsUnitPrice = vat.cargos.get(i).dj;
							vatIdentifyResultBean.detail.add(detailsBean);
						}
					}
					
					String vatJson = mGson.toJson(bean);
					ImagePicManager.getInstance().mOnCollectListener.onVatCollectListener(vatJson);
					finish();
				}
			}
			
		}
	}
}
