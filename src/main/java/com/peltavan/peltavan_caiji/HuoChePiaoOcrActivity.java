/*
 * Shows a train ticket's OCR result for checking and editing, then hands the edited lines back to
 * the caller. onCreate reads the recognised lines from the intent only when the "huoche" extra is
 * true. It then wires the views, decodes the ticket image from ConfigUtils.processdate on a worker
 * thread, and fills the edit boxes from list entries 0, 1, 2 and 4. Focusing a box slides a
 * two-times-enlarged copy of the image so the matching region comes into view, and draws a red
 * frame around that region. Save asks for confirmation, and refreshData checks the edits and
 * writes them back into the list. The list is then returned with result code PROCESS_SHOWOCR.
 */
package com.peltavan.peltavan_caiji;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavan.bean.ConstantBean;
import com.peltavan.bean.LinesBean;
import com.peltavan.utils.Bimp;
import com.peltavan.utils.ConfigUtils;
import com.peltavan.view.CustomDialogBuilder;

import java.io.Serializable;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * 类功能：火车票的ocr片
 *
 */

public class HuoChePiaoOcrActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Key the caller uses to pass the serialized list of recognised lines; onCreate reads it back
     * under the same key.
     */
    public static final String TAG_OCRLINESBEANLIST = "ocrshowactivity_ocrlinesbeanlist";//解析得到的车票数据封装对象的key
    /**
     * Key for the checked flag; it is read from the incoming intent and returned unchanged in the
     * result bundle.
     */
    public static final String TAG_CHECKED = "ocrshowactivity_checked";//是否被选中
    /**
     * Set in initVar to the same list object as mLinesBeanList, so edits through either name
     * change one list; it is null unless the "huoche" extra was true.
     */
    private List<LinesBean> ocrLinesBeanList;
    private EditText mEdit_QiDian;
    private EditText mEdit_ZhongDian;
    private EditText mEdit_Nian;
    private EditText mEdit_Yue;
    private EditText mEdit_Ri;
    private EditText mEdit_PiaoJia;
    private ImageView mImg_All, mImg_Detail;
    /**
     * Offset of the last animation target in enlarged-image pixels; both return to 0 when the
     * keyboard closes, so the next slide starts from the top-left.
     */
    private float currentX, currentY;
    private boolean isChecked;
    private boolean mIsImgPool;
    private Button mBtn_Save;
    private String nian;
    private String yue;
    private String ri;
    private String qidian;
    private String zhongdian;
    private String piaojia;
    private String errorCode;
    private CustomDialogBuilder builder;
    private ImageButton mImg_Back;
    private String errorMsg;
    private RelativeLayout mRl_Detail;
    /**
     * infoBmp is the decoded and rotated ticket, tempBmp its two-times zoom kept unmarked, and
     * mutableBitmap the copy of tempBmp that carries the red frame.
     */
    private Bitmap infoBmp, tempBmp, mutableBitmap;
    private CustomDialogBuilder loadDialog;
    private byte[] processData;
    private ProgressDialog mProssDialog;
    private List<LinesBean> mLinesBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huochepiaoocr);

        // The "huoche" extra selects image-pool mode, and only in that mode is the recognised list
        // read from the extras.
        mIsImgPool=getIntent().getBooleanExtra("huoche", false);
        if(mIsImgPool){
            mLinesBeanList = (List<LinesBean>) getIntent().getExtras().getSerializable(TAG_OCRLINESBEANLIST);
        }
        // initData must run after initVar, because it reads ocrLinesBeanList, which initVar
        // assigns.
        initView();
        initVar();
        initData();
    }

    private void initView() {

        mEdit_QiDian = (EditText) findViewById(R.id.tv_qidian);
        // Every edit box shares this activity as focus listener, and onFocusChange picks the list
        // entry to highlight by view id.
        mEdit_QiDian.setOnFocusChangeListener(this);
        mEdit_ZhongDian = (EditText) findViewById(R.id.tv_zhongdian);
        mEdit_ZhongDian.setOnFocusChangeListener(this);
        mEdit_Nian = (EditText) findViewById(R.id.edit_nian);
        mEdit_Nian.setOnFocusChangeListener(this);
        mEdit_Yue = (EditText) findViewById(R.id.edit_yue);
        mEdit_Yue.setOnFocusChangeListener(this);
        mEdit_Ri = (EditText) findViewById(R.id.edit_ri);
        mEdit_Ri.setOnFocusChangeListener(this);
        mImg_All = (ImageView) findViewById(R.id.img_huochepiao);
        mImg_Detail = (ImageView) findViewById(R.id.iv_show_info);
        mEdit_PiaoJia = (EditText) findViewById(R.id.edit_piaojia);
        mBtn_Save = (Button) findViewById(R.id.btn_right);
        mImg_Back=(ImageButton) findViewById(R.id.btn_left);
        mImg_Back.setOnClickListener(this);
        // The title bar's right button is reused as the save button.
        mBtn_Save.setText("保存");
        mBtn_Save.setVisibility(View.VISIBLE);
        mBtn_Save.setOnClickListener(this);
        mEdit_PiaoJia.setOnFocusChangeListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        mRl_Detail = (RelativeLayout) findViewById(R.id.rl_show_info);
        builder = CustomDialogBuilder.getInstance(this);

        title.setText("识别结果");

        // While the soft keyboard is open, the enlarged detail panel replaces the full image, so
        // the highlighted region stays visible above the keyboard.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            mRl_Detail.setVisibility(View.VISIBLE);
                            mImg_All.setVisibility(View.GONE);
                        } else {
                            mRl_Detail.setVisibility(View.GONE);
                            mImg_All.setVisibility(View.VISIBLE);
                            // Resetting here matches the detail image's layout state once the
                            // panel is hidden, so the next slide is computed from the origin.
                            currentX = 0.0f;
                            currentY = 0.0f;
                        }
                    }
                });

    }

    private void initVar() {
        ocrLinesBeanList = mLinesBeanList;
        isChecked = getIntent().getBooleanExtra(TAG_CHECKED, false);
        errorCode = getIntent().getStringExtra("errorCode");
        errorMsg = getIntent().getStringExtra("errorMsg");
        // The image bytes come through the shared static in ConfigUtils. If none are present, no
        // image is shown and no error dialog appears.
        processData = ConfigUtils.processdate;
        if (processData == null || processData.length == 0) {
            return;
        } else {
            // Decoding and rotating run off the main thread, and the bitmaps are put into views
            // only inside runOnUiThread.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    infoBmp = BitmapFactory.decodeByteArray(processData, 0, processData.length);
                    infoBmp = Bimp.makeBmpRightRotate(infoBmp);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null bitmap means the bytes could not be decoded. The dialog's
                            // single button finishes the activity, so the user goes back and
                            // captures again.
                            if (infoBmp == null) {
                                if (loadDialog == null) {
                                    loadDialog = CustomDialogBuilder.getInstance(HuoChePiaoOcrActivity.this);
                                }
                                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                                loadDialog.setDialogTitle("请重新采集");
                                loadDialog.setDialogContent("点击按钮，返回上一个界面");
                                loadDialog.setLeftButton("重新采集", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        loadDialog.dismiss();
                                    }
                                });
                                loadDialog.show();
                            } else {
                                // The two-times zoom here is why onFocusChange passes a rate of 2
                                // when mapping recognised coordinates onto tempBmp.
                                tempBmp = Bimp.zoomBitmap(infoBmp, 2.0f);
                                // Replaces the field with the bytes of the rotated bitmap.
                                processData = Bimp.Bitmap2Bytes(infoBmp);
                                mImg_All.setImageBitmap(infoBmp);
                                mImg_Detail.setImageBitmap(tempBmp);
                            }
                        }
                    });

                }
            }.start();
        }
    }


    /**
     * 火车票ocr有5个对象
     * 起点,终点,时间(包含了年月日)票价
     */
    private void initData() {

        // With a null list or fewer than five entries, every box stays empty for the user to fill
        // in by hand.
        if (ocrLinesBeanList == null || ocrLinesBeanList.size() < 5) {


        } else {
            mEdit_QiDian.setText(ocrLinesBeanList.get(0).getContent());
            mEdit_ZhongDian.setText(ocrLinesBeanList.get(1).getContent());


            // Entry 2 holds the date as one string. When its trimmed length is over 6, the first 4
            // characters become the year, the next 2 the month and the rest the day, e.g.
            // "20180315" gives 2018, 03 and 15. With 6 characters or fewer, the date boxes stay
            // empty.
            if (ocrLinesBeanList.get(2).getContent().trim().length() > 6) {
                String nain = ocrLinesBeanList.get(2).getContent().trim().substring(0, 4);
                String yue = ocrLinesBeanList.get(2).getContent().trim().substring(4, 6);
                String ri = ocrLinesBeanList.get(2).getContent().trim().substring(6);
                mEdit_Yue.setText(yue);
                mEdit_Nian.setText(nain);
                mEdit_Ri.setText(ri);
            }


            // The price comes from entry 4, so entry 3 is never shown or edited here.
            mEdit_PiaoJia.setText(ocrLinesBeanList.get(4).getContent());
        }

    }


    /**
     * 动画移动到ocr识别到的区域
     *
     * @param view
     */
    public void animatorToArea(View view, final float endX, final float endY) {
        // The animator counts from 1 to 0, but only getAnimatedFraction is read, which rises from
        // 0 to 1 over the 1000 ms.
        ValueAnimator animator = ValueAnimator.ofInt(1, 0).setDuration(1000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImg_Detail.getLayoutParams();
                int changeX;
                int changeY;
                // Negative margins shift the enlarged image left and up. Either branch moves the
                // margin from -current to -end, e.g. current 0 and end 300 runs from 0 to -300,
                // and current 300 and end 100 runs (100-300)*(1-value)-100, from -300 to -100.
                if (endX > currentX) {
                    changeX = (int) ((currentX - endX) * value - currentX);
                } else {
                    changeX = (int) ((endX - currentX) * (1 - value) - endX);
                }
                if (endY > currentY) {
                    changeY = (int) ((currentY - endY) * value - currentY);
                } else {
                    changeY = (int) ((endY - currentY) * (1 - value) - endY);
                }
                layoutParams.setMargins(changeX, changeY, 0, 0);
                mImg_Detail.setLayoutParams(layoutParams);

                // On the last frame the target becomes the new starting point, so the next slide
                // continues from where this one stopped.
                if (value == 1.0f) {
                    currentX = endX;
                    currentY = endY;
                }
            }
        });
        animator.start();
    }


    /**
     * 框出ocr识别到的区域
     */
    private void drawOcrRect(float x, float y, float width, float height, int vatRate) {
        // Focus can arrive before the worker thread has produced tempBmp, and then no frame is
        // drawn.
        if (tempBmp == null) {
            return;
        }
        // Drawing on a fresh copy each time keeps tempBmp clean, so only the current field's frame
        // is ever shown.
        mutableBitmap = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        // Recognised coordinates are scaled by the zoom rate, e.g. x=50, y=20, width 100, height
        // 30 at rate 2 gives the rectangle (100,40) to (300,100).
        canvas.drawRect(vatRate * x, vatRate * y, vatRate * x + vatRate * width, vatRate * y + vatRate * height, paint);

        mImg_Detail.setImageBitmap(mutableBitmap);
    }





    /**
     * "动画,绘制"串联方法
     * @param view
     * @param linesBean
     * @param rate 整个图片的放大比率,一般放大两倍,就是2
     */
    public void invokeAnimToArea(View view,LinesBean linesBean, int rate){
        // The target sits 100 px left of and 50 px above the scaled region, e.g. x=150, y=80 at
        // rate 2 gives (200,110), leaving margin around the region instead of pinning it to the
        // corner.
        animatorToArea(view, linesBean.getX()*rate-100f, linesBean.getY()*rate-50f);
        drawOcrRect(linesBean.getX(), linesBean.getY(), linesBean.getWidth(), linesBean.getHeight(),rate);
        
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog shown during save together with the activity.
        if (mProssDialog != null) {
            mProssDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when a box gains focus and a list exists. The year, month and day boxes all
        // highlight entry 2.
        if (hasFocus && ocrLinesBeanList != null) {
            int id = v.getId();
            if (id == R.id.tv_qidian) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(0), 2);
            } else if (id == R.id.tv_zhongdian) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(1), 2);
            } else if (id == R.id.edit_nian) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(2), 2);
            } else if (id == R.id.edit_yue) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(2), 2);
            } else if (id == R.id.edit_ri) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(2), 2);
            } else if (id == R.id.edit_piaojia && ocrLinesBeanList.size() > 4) {
                invokeAnimToArea(mImg_Detail,ocrLinesBeanList.get(4), 2);
            }


        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Save only opens a two-button confirmation. The real save runs in the right button's
        // handler.
        if (id == R.id.btn_right) {

                builder.setDialogType(CustomDialogBuilder.TYPE_INFO_TWOBTN);
                builder.setDialogTitle("是否保存？");
                builder.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
                builder.setRightButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mProssDialog == null) {
                            // Created on the first save and reused on later attempts.
                            mProssDialog = new ProgressDialog(HuoChePiaoOcrActivity.this, R.style.dialog_tran);
                            mProssDialog.setTitle("正在保存...");
                        }
                        mProssDialog.show();


                        if (mIsImgPool) {//如果是图片池子识别,
                            // Pool mode needs more than four entries, because refreshData writes
                            // entry 4. Otherwise the user is asked to capture again.
                            if (mLinesBeanList != null && mLinesBeanList.size() > 4) {
                                if (refreshData()) {
                                    Intent intent = new Intent();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("ocrshowactivity_ocrrst", (Serializable) mLinesBeanList);
                                    mBundle.putBoolean(TAG_CHECKED, isChecked);
                                    intent.putExtras(mBundle);
                                    setResult(ConstantBean.PROCESS_SHOWOCR, intent);
                                    finish();
                                } else {
                                    if (mProssDialog.isShowing())
                                        mProssDialog.dismiss();
                                }
                            } else {
                                mProssDialog.dismiss();
                                Toast.makeText(HuoChePiaoOcrActivity.this, "请重新采集", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (refreshData()) {
                                Intent intent = new Intent();
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("ocrshowactivity_ocrrst", (Serializable) mLinesBeanList);
                                mBundle.putBoolean(TAG_CHECKED, isChecked);
                                intent.putExtras(mBundle);
                                setResult(ConstantBean.PROCESS_SHOWOCR, intent);
                                finish();
                            } else {
                                if (mProssDialog.isShowing())
                                    mProssDialog.dismiss();
                            }
                        }

                        // The confirmation dialog is closed in every branch, including failed
                        // validation.
                        if (builder.isShowing())
                            builder.dismiss();
                    }
                });
                builder.show();

        } else if (id == R.id.btn_left) {
                // Back finishes the activity without calling setResult.
                finish();
        }
    }

    private boolean refreshData() {
        nian = mEdit_Nian.getText().toString().trim();
        yue = mEdit_Yue.getText().toString().trim();
        ri = mEdit_Ri.getText().toString().trim();
        qidian = mEdit_QiDian.getText().toString().trim();
        zhongdian = mEdit_ZhongDian.getText().toString().trim();
        piaojia = mEdit_PiaoJia.getText().toString().trim();
        // All six boxes are required, and a blank one stops the save with a message.
        if (nian == null || nian.trim().length() == 0 ||
                yue == null || yue.trim().length() == 0 ||
                ri == null || ri.trim().length() == 0 ||
                qidian == null || qidian.trim().length() == 0 ||
                zhongdian == null || zhongdian.trim().length() == 0 ||
                piaojia == null || piaojia.trim().length() == 0) {
            Toast.makeText(HuoChePiaoOcrActivity.this, "请把信息填写完整", Toast.LENGTH_SHORT).show();
            return false;

        } else {
            // A one-digit month or day gets a leading zero, e.g. month "3" becomes "03", so the
            // stored date keeps the yyyymmdd shape that initData splits. Year length is checked
            // only after this padding.
            if (yue.length() < 2) {
                yue = "0" + yue;
            }
            if (ri.length() < 2) {
                ri = "0" + ri;
            }
            // Only the year's length is checked, so any four characters pass.
            if (nian.length() != 4) {

                Toast.makeText(HuoChePiaoOcrActivity.this, "请填写正确格式的年的信息", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Values go back to the same indexes initData read, with the date joined as
                // year+month+day, e.g. 2018, 03 and 15 become "20180315". Once validation passes,
                // the method returns true even if neither list was written.
                if (mIsImgPool) {
                    mLinesBeanList.get(2).setContent(nian + yue + ri);
                    mLinesBeanList.get(0).setContent(qidian);
                    mLinesBeanList.get(1).setContent(zhongdian);
                    mLinesBeanList.get(4).setContent(piaojia);

                } else if (ocrLinesBeanList != null) {
                    ocrLinesBeanList.get(2).setContent(nian + yue + ri);
                    ocrLinesBeanList.get(0).setContent(qidian);
                    ocrLinesBeanList.get(1).setContent(zhongdian);
                    ocrLinesBeanList.get(4).setContent(piaojia);
                }
                return true;
            }


        }
    }
}
