/*
 * Shows the text recognized from a captured invoice or ticket image beside that image, lets the
 * user correct it, and returns the corrected lines to the caller. CollectActivity.currentModel
 * selects the VAT, MODEL_CARD or plane branch throughout. onCreate reads the intent, binds views,
 * decodes ConfigUtils.processdate on a worker thread and then fills the form on the UI thread;
 * focusing a field scrolls a zoomed copy of the image to that field's recognized box and outlines
 * it. The VAT and plane online checks fetch a captcha, submit the answer with the server's
 * windowHandle, and route each result code through the handler to a dialog.
 */
package com.peltavan.peltavan_caiji;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltavan.bean.CargosBean;
import com.peltavan.bean.CompanyInfo;
import com.peltavan.bean.ConstantBean;
import com.peltavan.bean.IdentifyResult;
import com.peltavan.bean.JniInputBean;
import com.peltavan.bean.JniOperInfo;
import com.peltavan.bean.JniRst;
import com.peltavan.bean.JniRstBeanList;
import com.peltavan.bean.LinesBean;
import com.peltavan.bean.PlaneFromService;
import com.peltavan.bean.PlaneIdentifyResultW;
import com.peltavan.bean.TextChangeWatcher;
import com.peltavan.bean.TrainIdentifyResult;
import com.peltavan.bean.VatFromService;
import com.peltavan.bean.VatIdentifyResult;
import com.peltavan.imgprocess.ImgProJni;
import com.peltavan.utils.Bimp;
import com.peltavan.utils.CheckIdCard;
import com.peltavan.utils.ConfigUtils;
import com.peltavan.utils.LogUtil;
import com.peltavan.utils.MyGetJsonUtils;
import com.peltavan.utils.MyProcessResultUtils;
import com.peltavan.utils.MyTimeUtils;
import com.peltavan.utils.NetUtils;
import com.peltavan.utils.ParserJniOcrRst;
import com.peltavan.utils.StrUtil;
import com.peltavan.utils.WebServiceUtil;
import com.peltavan.view.CustomDialogBuilder;
import com.peltavan.view.OcrInputView;
import com.peltavan.view.OcrTitleView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * One onClick serves every button registered in setListener and dispatches on the view id. State
 * shared between the flows lives in fields, and worker threads return to the UI thread through
 * runOnUiThread or the handler.
 */
public class TC_OcrShowActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Year, month and day boxes shared by the MODEL_CARD and MODEL_PLANETICKET paths. initView
     * binds them to the train date views for MODEL_CARD and to the plane date views otherwise, so
     * setTrainDate, checkDateAvailable and setLastReslt read one set of fields for both models.
     */
    private EditText et_trainYear;
    private EditText et_trainMonth;
    private EditText et_trainDay;
    private TextView et_fromStation;
    private TextView et_toStation;
    /**
     * VAT form fields, each tied to a fixed slot of ocrLinesBeanList: oiv_code 0, oiv_no 1, date
     * 2, oiv_buycompany 3, oiv_buycode 4, oiv_sellcompany 5, oiv_sellcode 6, oiv_goodsName 8,
     * oiv_allmoney 16, oiv_alltax 17, oiv_taxcapital 18, oiv_lowercase 19, oiv_checkno 28.
     * initEditResult reads those slots, the focus listeners use them to find the image box, and
     * setLastReslt writes back into them.
     */
    private OcrInputView oiv_code;
    private OcrInputView oiv_no;
    private OcrInputView oiv_date;
    private OcrInputView oiv_buycode;
    private OcrInputView oiv_buycompany;
    private OcrInputView oiv_sellcode;
    private OcrInputView oiv_sellcompany;
    private OcrInputView oiv_goodsName;
    private OcrInputView oiv_pwd1;
    private OcrInputView oiv_pwd2;
    private OcrInputView oiv_pwd3;
    private OcrInputView oiv_pwd4;
    private OcrInputView oiv_allmoney;
    private OcrInputView oiv_alltax;
    private OcrInputView oiv_taxcapital;
    private OcrInputView oiv_lowercase;
    private OcrInputView oiv_checkno;
    /**
     * ID form fields. Their focus listeners point at slots 0 to 5 of ocrLinesBeanList, and
     * oiv_idNo is the reference against which CheckIdCard tests the birthday and gender fields.
     */
    private OcrInputView oiv_idName;
    private OcrInputView oiv_idBrithday;
    private OcrInputView oiv_idNo;
    private OcrInputView oiv_idAddress;
    private OcrInputView oiv_idNation;
    private OcrInputView oiv_idGender;
    /**
     * MODEL_CARD fields filled from line_departTime and line_ticketPrice, which come from
     * jniOcrRst rather than from ocrLinesBeanList.
     */
    private OcrInputView oiv_departureTime;
    private OcrInputView oiv_ticketPrice;
    private EditText et_plane_fromStation;
    private EditText et_plane_toStation;

    private ImageButton ibtn_back;//返回
    private TextView btn_back;//重新识别
    /**
     * Extra keys. TAG_OCRLINESBEANLIST carries the recognized lines in; TAG_CHECKED carries the
     * checked flag in and back out; TAG_OCRRST carries the edited list back to the caller together
     * with an "isValid" boolean.
     */
    public static final String TAG_OCRRST = "ocrshowactivity_ocrrst";
    public static final String TAG_OCRLINESBEANLIST = "ocrshowactivity_ocrlinesbeanlist";
    public static final String TAG_CHECKED = "ocrshowactivity_checked";
    private LinearLayout ll_idcard;
    private LinearLayout ll_vat;
    private LinearLayout ll_train;
    private LinearLayout ll_plane;
    private OcrTitleView otv_buy;
    private OcrTitleView otv_sell;

    /**
     * Assigned only in processResult, which keeps the decoded JSON text before Gson turns it into
     * jniOcrRst.
     */
    private String ocrRstJson;
    /**
     * Native recognizer. TC_PhotoIO_Oper takes the image bytes plus three JSON strings (input
     * description, operation type, operation options) and returns a byte buffer that
     * ParserJniOcrRst or processResult unpacks.
     */
    private ImgProJni jni = new ImgProJni();
    private String TAG = getClass().getSimpleName();

    /**
     * JPEG path read only by setImage, first at quarter size for the overview and then at full
     * size on a worker thread.
     */
    private String picPath = Environment.getExternalStorageDirectory().getPath() +
            "/testocrshow.jpg";
    private Button btn_rotate_undo;
    private TextView tv_save;

    /**
     * inputJson, optJson and optInfoJson0 are rebuilt before both native calls, in invokeOcr and
     * in reOcr, so they describe the most recent call.
     */
    private String inputJson;

    private String optJson;

    private String optInfoJson0;
    private JniRstBeanList jniOcrRst;
    /**
     * Image bytes copied from ConfigUtils.processdate in initData. For MODEL_CARD they are
     * replaced by the rotated bitmap re-encoded with Bimp.Bitmap2Bytes; invokeOcr sends them, with
     * their length, to the native call.
     */
    private byte[] processData;

    /**
     * Recognized lines indexed by slot. The list comes from the intent and is changed in place:
     * reOcr clears and refills it, setLastReslt and checkDateAvailable overwrite contents, and the
     * same object goes back on save. The focus listeners index it directly, so it must reach the
     * highest slot they use, 28 for VAT.
     */
    private List<LinesBean> ocrLinesBeanList;
    private IdentifyResult identifyResult;
    /**
     * MODEL_CARD lines taken from jniOcrRst in initEditResult. The oiv_ticketPrice focus listener
     * reads line_ticketPrice, so it relies on initEditResult having run for MODEL_CARD first.
     */
    private LinesBean line_fromStation;
    private LinesBean line_toStation;
    private LinesBean line_departTime;
    private LinesBean line_ticketPrice;

    /**
     * Built from infoBmp in initData, scaled by vatRate or by 2 for MODEL_CARD; invokeAnimToArea
     * and drawOcrRect multiply recognized coordinates by vatRate to place them on it. drawOcrRect
     * draws on a copy, so this bitmap itself stays unmarked.
     */
    private Bitmap tempBmp;    //源图片缩放后的图
    /**
     * Decoded from processData and rotated by Bimp.makeBmpRightRotate in initData; a null result
     * there stops setup and offers only a button that finishes the screen.
     */
    private Bitmap infoBmp;    //源图bitmap
    /**
     * iv_show_all holds the whole image; iv_show_info, inside rl_show_info, holds the zoomed copy
     * whose margins animatorToArea moves. The keyboard listener, the focus listeners and
     * changeUIIfCheckSuccess switch between the two.
     */
    private ImageView iv_show_all;
    private ImageView iv_show_info;
    private RelativeLayout rl_show_info;
    private RelativeLayout rl_temp;

    private OcrInputView oiv_plane_passenger;
    private OcrInputView oiv_plane_ticketno;
    private OcrInputView oiv_plane_money;
    private OcrInputView oiv_plane_bizhong;
    private OcrInputView oiv_plane_time;
    private PlaneFromService planeFromService;

    /**
     * isChecked starts from the TAG_CHECKED extra and is set true in code only by
     * changeUIIfCheckSuccess; isValid is set true there and reset to false by every watcher in
     * setTextWathcer. setLastReslt stores both on identifyResult as 1 or 0.
     */
    private boolean isChecked;
    private boolean isValid;
    private ImageView iv_checked;
    private String errorCode;
    private String errorMsg;
    private TextView tv_checkvat;
    private ProgressBar pb_load;
    private VatFromService vatFromService;
    /**
     * Server session id delivered with a captcha. It must be sent back with the answer in
     * checkVatHaveYzm or checkPlaneHaveYzm; destroyWindowHandle releases a non-empty id on the
     * server and then sets it to an empty string.
     */
    private String windowHandle;
    private TextView tv_mustinput_date;
    /**
     * Error code groups filled by initErrorCodeList and consulted in order by
     * getCurrentDialogType.
     */
    private List<String> mustinputList = new ArrayList<>();
    private List<String> tryagainList = new ArrayList<>();
    private List<String> ticketErrorList = new ArrayList<>();
    private List<String> checkErrorList = new ArrayList<>();
    /**
     * Scale factor between recognized coordinates and tempBmp: 1 by default, raised to 2 in
     * initData when getAvailableMemory reports more than 380 MB.
     */
    private int vatRate = 1;
    private EditText et_vatYear;
    private EditText et_vatMonth;
    private EditText et_vatDay;
    private ImageView iv_checkdate_vat;
    private ImageView mImg_position_ocr;
    private ImageView mImg_Data_Ocr;
    private Bitmap mutableBitmap;
    private ScrollView sv_info;
    /**
     * Current target offset of the zoomed image in tempBmp pixels. animatorToArea interpolates
     * from it and stores the new target when an animation ends; both are set back to 0 whenever
     * the whole image is shown again.
     */
    private float currentX;
    private float currentY;
    /**
     * These dialog types double as handler message codes, so they must stay distinct from each
     * other and from 1, which the handler uses to show tempBmp.
     */
    private final int DIALOG_CHECK_MUSTINPUT = 2;
    private final int DIALOG_CHECK_TRYAGIN = 3;
    private final int DIALOG_CHECK_TICKETERROR = 4;
    private final int DIALOG_CHECK_CHECKERROR = 5;
    private final int DIALOG_CHECK_SUCCESS = 6;
    private final int DIALOG_CHECK_NETERROR = 7;
    private final int DIALOG_CHECK_OTHER = 8;
    /**
     * Last dialog type picked by getCurrentDialogType; written from worker threads and from the
     * delayed runnable in initData.
     */
    private int currentDialogType = DIALOG_CHECK_SUCCESS;
    /**
     * Created on the UI thread together with the activity, so its messages and delayed runnables
     * run there. Worker threads send a dialog type as msg.what to reach showCheckDialog, which
     * touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent by setImage once the full-size decode has finished.
                case 1:
                    iv_show_info.setImageBitmap(tempBmp);
                    break;
                case DIALOG_CHECK_MUSTINPUT:
                    showCheckDialog(DIALOG_CHECK_MUSTINPUT);
                    break;
                case DIALOG_CHECK_TRYAGIN:
                    showCheckDialog(DIALOG_CHECK_TRYAGIN);
                    break;
                case DIALOG_CHECK_TICKETERROR:
                    showCheckDialog(DIALOG_CHECK_TICKETERROR);
                    break;
                case DIALOG_CHECK_CHECKERROR:
                    showCheckDialog(DIALOG_CHECK_CHECKERROR);
                    break;
                case DIALOG_CHECK_SUCCESS:
                    showCheckDialog(DIALOG_CHECK_SUCCESS);
                    break;
                case DIALOG_CHECK_NETERROR:
                    showCheckDialog(DIALOG_CHECK_NETERROR);
                    break;
                case DIALOG_CHECK_OTHER:
                    showCheckDialog(DIALOG_CHECK_OTHER);
                    break;
            }

        }
    };
    /**
     * One dialog reused for progress, captcha input, results and errors; each flow sets the type,
     * title, content and buttons it needs before calling show.
     */
    private CustomDialogBuilder loadDialog;
    /**
     * Results of the last ID checks. idNoCheck gates the birthday and gender checks, since both
     * compare against the ID number.
     */
    private boolean idNoCheck;
    private boolean idBirthDayCheck;
    private boolean idGenderCheck;

    /**
     * Shows the dialog for one result type. It is called only from the handler, so it runs on the
     * UI thread. Retry buttons start the model's check flow again, and several close buttons also
     * release the server session with destroyWindowHandle.
     */
    private void showCheckDialog(int currentDialogType) {
        // Closes the progress or captcha dialog first so the result dialog takes its place.
        loadDialog.dismiss();
        switch (currentDialogType) {
            case DIALOG_CHECK_MUSTINPUT:             //必须录入的信息录入错误
                // Codes E01 to E05 and E18 get a single-button dialog from a separate getInstance
                // call, asking the user to verify the starred fields.
                CustomDialogBuilder mustBuilder = CustomDialogBuilder.getInstance(TC_OcrShowActivity.this);
                mustBuilder.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                mustBuilder.setDialogTitle(errorCode + "," + "查验失败");
                mustBuilder.setDialogContent("请校验有 * 的项目是否正确");
                mustBuilder.setLeftBtnStr("确定");
                mustBuilder.show();
                break;
            // Busy-server codes offer a retry: VAT fetches a fresh captcha through
            // checkVatShowYzm, while the plane model resubmits through checkPlaneHaveYzm with the
            // current captcha input and windowHandle.
            case DIALOG_CHECK_TRYAGIN:               //需要重试的错误
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_TWOBTN);
                loadDialog.setDialogTitle(errorCode + "," + "查验失败");
                loadDialog.setDialogContent("服务器忙，重试一次");
                loadDialog.setContentVisible(true);
                loadDialog.setRightButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
                        loadDialog.setDialogTitle("校验中，请稍候");
                        loadDialog.show();
                        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                            checkVatShowYzm();
                        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                            checkPlaneHaveYzm();
                        }
                    }
                });
                // Cancelling ends the attempt, so the server session is released.
                loadDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyWindowHandle();
                        loadDialog.dismiss();
                    }
                });
                loadDialog.show();
                break;
            // Codes E09, E10 and E40 get three buttons; the third rewrites this same dialog into a
            // single-button list of likely reasons for the current model.
            case DIALOG_CHECK_TICKETERROR:         //发票错误（E09，E10，E40）
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_THREEBTN);
                loadDialog.setDialogTitle(errorCode + "," + "查验失败");
                loadDialog.setDialogContent(errorMsg + "，重试一次？");
                loadDialog.setLeftButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyWindowHandle();
                        loadDialog.dismiss();
                    }
                });
                // Switches the dialog to progress mode before the model's check flow starts again.
                loadDialog.setRightButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
                        loadDialog.setDialogTitle("正在查验，请稍候");
                        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                            checkVatShowYzm();
                        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                            checkPlaneHaveYzm();
                        }
                    }
                });
                loadDialog.setThreeButton("查看详情", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                        loadDialog.setDialogTitle("查看详情");
                        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                            loadDialog.setDialogContent("可能原因如下：\n" +
                                    "(1)输入的查验项有误；\n" +
                                    "(2)查询的发票开票日期距当前日期超过1年；\n" +
                                    "(3)当天开具的发票，最快第二天才可以查询到；\n" +
                                    "(4)由于开票方离线开票，发票数据未上传至国税局；\n" +
                                    "(5)查验平台无此发票。\n" +
                                    "(6)不是使用增值税发票管理新系统开具的发票。");
                        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                            loadDialog.setDialogContent("可能原因如下：\n" +
                                    "(1)输入的乘机人有误\n" +
                                    "(2)输入的印刷序列号有误\n" +
                                    "(3)查验平台无此飞机票。");
                        }
                        // The details view keeps a cancel button that also releases the server
                        // session.
                        loadDialog.setLeftButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                destroyWindowHandle();
                                loadDialog.dismiss();
                            }
                        });
                        loadDialog.show();
                    }
                });
                loadDialog.show();
                break;
            // Codes E11 to E15 need the user to correct fields before checking again, so the only
            // button closes the dialog and releases the session.
            case DIALOG_CHECK_CHECKERROR:       //需要校验后重试的错误
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                loadDialog.setDialogTitle(errorCode + "," + "查验失败");
                loadDialog.setDialogContent(errorMsg + "请校验后重试");
                loadDialog.setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyWindowHandle();
                        loadDialog.dismiss();
                    }
                });
                loadDialog.show();
                break;
            // The success notice closes itself after 1000 ms through the handler.
            case DIALOG_CHECK_SUCCESS:
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_NOBTN);
                loadDialog.setDialogTitle("查验成功");
                loadDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                    }
                }, 1000);
                break;
            // Chosen for the "NetError" code; the message reports a network timeout.
            case DIALOG_CHECK_NETERROR:
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                loadDialog.setDialogTitle("查验失败");
                loadDialog.setDialogContent("网络访问超时");
                loadDialog.setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.dismiss();
                    }
                });
                loadDialog.show();
                break;
            case DIALOG_CHECK_OTHER:
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                loadDialog.setDialogTitle(errorCode + "," + "查验失败");
                loadDialog.setDialogContent(errorMsg);
                loadDialog.setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDialog.dismiss();
                    }
                });
                loadDialog.show();
                break;
            // Reached only for a type outside the listed constants.
            default:
                loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
                loadDialog.setDialogTitle(errorCode + "查验失败");
                loadDialog.setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyWindowHandle();
                        loadDialog.dismiss();
                    }
                });
                loadDialog.show();
                break;
        }

    }


    /**
     * Fills the VAT form with the server's values after a successful check and then locks it
     * through changeUIIfCheckSuccess. Amounts lose a leading ￥, the goods field takes the first
     * cargo's name, and the check code keeps its last six characters.
     */
    private void resetOcrInfo(VatFromService vatFromService) {
        oiv_code.setEditText(vatFromService.getFpdm());
        oiv_no.setEditText(vatFromService.getFphm());
        setVatDate(vatFromService.getKprq());
        oiv_buycode.setEditText(vatFromService.getGfsbh());
        oiv_buycompany.setEditText(vatFromService.getGfmc());
        oiv_sellcode.setEditText(vatFromService.getXfsbh());
        oiv_sellcompany.setEditText(vatFromService.getXfmc());
        String allmoney = vatFromService.getHjje();
        String alltax = vatFromService.getHjse();
        String lowercase = vatFromService.getJshjxx();
        if (!TextUtils.isEmpty(allmoney)) {
            // contains finds the sign anywhere, but substring drops just the first character, so
            // the sign is expected in front: "￥117.00" becomes "117.00".
            if (allmoney.contains("￥")) {
                allmoney = allmoney.substring(1, allmoney.length());
            }
        }

        if (!TextUtils.isEmpty(alltax)) {
            if (alltax.contains("￥")) {
                alltax = alltax.substring(1, alltax.length());
            }
        }

        if (!TextUtils.isEmpty(lowercase)) {
            if (lowercase.contains("￥")) {
                lowercase = lowercase.substring(1, lowercase.length());
            }
        }

        oiv_allmoney.setEditText(allmoney);
        oiv_alltax.setEditText(alltax);
        oiv_lowercase.setEditText(lowercase);
        // getCargos() needs at least one entry here, since get(0) throws on an empty list.
        oiv_goodsName.setEditText(vatFromService.getCargos().get(0).getHwmc());
        String checkno = vatFromService.getJym();
        LogUtil.i(TAG, "校验码：" + checkno);
        // Keeps the last six characters because initView limits oiv_checkno to six: a 20-character
        // code ending in "567890" becomes "567890".
        if (checkno.length() > 6) {
            LogUtil.i(TAG, "校验码大于6位，处理之前：" + checkno);
            checkno = checkno.substring(checkno.length() - 6, checkno.length());
            LogUtil.i(TAG, "校验码大于6位，处理之后：" + checkno);
        }
        oiv_checkno.setEditText(checkno);
        changeUIIfCheckSuccess();
    }

    //当校验通过后，UI的变化
    private void changeUIIfCheckSuccess() {
        // Marks the record valid and checked, shows the check marks, makes the VAT fields
        // read-only and returns to the whole image. With the fields read-only, the watchers from
        // setTextWathcer that clear isValid cannot be triggered by user edits afterwards.
        isValid = true;
        isChecked = true;
        iv_checked.setVisibility(View.VISIBLE);
        oiv_allmoney.setCheckOcrRight(true);
        oiv_alltax.setCheckOcrRight(true);
        oiv_lowercase.setCheckOcrRight(true);
        iv_checkdate_vat.setVisibility(View.VISIBLE);
        oiv_code.setCheckOcrRight(true);
        oiv_no.setCheckOcrRight(true);
        oiv_buycode.setCheckOcrRight(true);
        oiv_buycompany.setCheckOcrRight(true);
        oiv_sellcompany.setCheckOcrRight(true);
        oiv_allmoney.setCheckOcrRight(true);
        oiv_alltax.setCheckOcrRight(true);
        oiv_goodsName.setCheckOcrRight(true);
        oiv_checkno.setCheckOcrRight(true);
        oiv_allmoney.setEditable(false);
        oiv_alltax.setEditable(false);
        oiv_lowercase.setEditable(false);
        oiv_code.setEditable(false);
        oiv_no.setEditable(false);
        oiv_buycode.setEditable(false);
        oiv_buycompany.setEditable(false);
        oiv_sellcompany.setEditable(false);
        oiv_allmoney.setEditable(false);
        oiv_alltax.setEditable(false);
        oiv_goodsName.setEditable(false);
        oiv_checkno.setEditable(false);
        oiv_sellcompany.setEditable(false);
        // The date boxes are plain EditTexts, so they are locked by removing focus in both normal
        // and touch mode rather than with setEditable.
        et_vatDay.setFocusable(false);
        et_vatMonth.setFocusable(false);
        et_vatYear.setFocusable(false);

        et_vatDay.setFocusableInTouchMode(false);
        et_vatMonth.setFocusableInTouchMode(false);
        et_vatYear.setFocusableInTouchMode(false);

        // Leaves the zoomed view and resets the offsets so the next field animation starts from
        // the image origin.
        iv_show_all.setVisibility(View.VISIBLE);
        rl_show_info.setVisibility(View.GONE);
        rl_temp.setVisibility(View.GONE);
        currentX = 0;
        currentY = 0;
    }

    /**
     * Order matters: initVar supplies the lists later steps index, initView binds the views
     * initData fills, and initData starts the worker that later calls initEditResult on the UI
     * thread. setListener runs right after that worker starts, so the listeners exist before the
     * form is filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_show);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must exist before initData, whose worker and delayed runnables may show it.
        loadDialog = CustomDialogBuilder.getInstance(this);
        initVar();
        initView();
        initData();
        setListener();

    }

    //编辑的结果展示
    private void initEditResult() {
        if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            line_fromStation = ParserJniOcrRst.getLinesBean(jniOcrRst, 1);
            line_toStation = ParserJniOcrRst.getLinesBean(jniOcrRst, 2);
            line_departTime = ParserJniOcrRst.getLinesBean(jniOcrRst, 3);
            if (TextUtils.isEmpty(line_departTime.getContent())) {
                line_departTime = ParserJniOcrRst.getLinesBean(jniOcrRst, 4);
            }
            line_ticketPrice = ParserJniOcrRst.getLinesBean(jniOcrRst, 5);
            setTrainDate(line_departTime.getContent());
            identifyResult = new TrainIdentifyResult();
            ((TrainIdentifyResult) identifyResult).setFromStation(line_fromStation.getContent());
            ((TrainIdentifyResult) identifyResult).setToStation(line_toStation.getContent());
            ((TrainIdentifyResult) identifyResult).setDepartureTime(line_departTime.getContent());
            ((TrainIdentifyResult) identifyResult).setTicketPrice(line_ticketPrice.getContent());
            et_fromStation.setText(((TrainIdentifyResult) identifyResult).getFromStation());
            et_toStation.setText(((TrainIdentifyResult) identifyResult).getToStation());
            oiv_departureTime.setEditText(((TrainIdentifyResult) identifyResult).getDepartureTime());
            oiv_ticketPrice.setEditText(((TrainIdentifyResult) identifyResult).getTicketPrice());
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
            // Uses the slot map listed at the VAT fields; the ￥ strip and six-character trim below
            // follow the same rules as resetOcrInfo.
            identifyResult = new VatIdentifyResult();
            ((VatIdentifyResult) identifyResult).setInvoiceCode(ocrLinesBeanList.get(0).getContent());
            ((VatIdentifyResult) identifyResult).setInvoiceNum(ocrLinesBeanList.get(1).getContent());
            String makedate = ocrLinesBeanList.get(2).getContent();
            // getOnlyNumDate normalizes the recognized date; setVatDate below splits the result
            // only when it is 8 characters long.
            makedate = MyTimeUtils.getOnlyNumDate(makedate);
            ((VatIdentifyResult) identifyResult).setInvoiceMakeDate(makedate);
            ((VatIdentifyResult) identifyResult).setOrderName(ocrLinesBeanList.get(3).getContent());
            ((VatIdentifyResult) identifyResult).setOrderTaxpayerID(ocrLinesBeanList.get(4).getContent());
            ((VatIdentifyResult) identifyResult).setSellerName(ocrLinesBeanList.get(5).getContent());
            ((VatIdentifyResult) identifyResult).setSellerTaxpayerID(ocrLinesBeanList.get(6).getContent());
            ((VatIdentifyResult) identifyResult).setGoodsName(ocrLinesBeanList.get(8).getContent());
            ((VatIdentifyResult) identifyResult).setSumMoney(ocrLinesBeanList.get(19).getContent());
            ((VatIdentifyResult) identifyResult).setInvoiceTax(ocrLinesBeanList.get(17).getContent());
            ((VatIdentifyResult) identifyResult).setInvoiceMoney(ocrLinesBeanList.get(16).getContent());
            ((VatIdentifyResult) identifyResult).setJym(ocrLinesBeanList.get(28).getContent());

            oiv_code.setEditText(((VatIdentifyResult) identifyResult).getInvoiceCode());
            oiv_no.setEditText(((VatIdentifyResult) identifyResult).getInvoiceNum());
            oiv_date.setEditText(((VatIdentifyResult) identifyResult).getInvoiceMakeDate());
            setVatDate(((VatIdentifyResult) identifyResult).getInvoiceMakeDate());
            oiv_buycode.setEditText(((VatIdentifyResult) identifyResult).getOrderTaxpayerID());
            oiv_buycompany.setEditText(((VatIdentifyResult) identifyResult).getOrderName());
            oiv_sellcode.setEditText(((VatIdentifyResult) identifyResult).getSellerTaxpayerID());
            oiv_sellcompany.setEditText(((VatIdentifyResult) identifyResult).getSellerName());
            String allmoney = ((VatIdentifyResult) identifyResult).getInvoiceMoney();
            String alltax = ((VatIdentifyResult) identifyResult).getInvoiceTax();
            String lowercase = ((VatIdentifyResult) identifyResult).getSumMoney();
            if (!TextUtils.isEmpty(allmoney)) {
                if (allmoney.contains("￥")) {
                    allmoney = allmoney.substring(1, allmoney.length());
                }
            }

            if (!TextUtils.isEmpty(alltax)) {
                if (alltax.contains("￥")) {
                    alltax = alltax.substring(1, alltax.length());
                }
            }

            if (!TextUtils.isEmpty(lowercase)) {
                if (lowercase.contains("￥")) {
                    lowercase = lowercase.substring(1, lowercase.length());
                }
            }

            oiv_allmoney.setEditText(allmoney);
            oiv_alltax.setEditText(alltax);
            oiv_lowercase.setEditText(lowercase);

            oiv_goodsName.setEditText(((VatIdentifyResult) identifyResult).getGoodsName());
            String checkno = ((VatIdentifyResult) identifyResult).getJym();
            LogUtil.i(TAG, "识别校验码：" + checkno);
            if (checkno.length() > 6) {
                checkno = checkno.substring(checkno.length() - 6, checkno.length());
                LogUtil.i(TAG, "规格化校验码：" + checkno);
            }
            oiv_checkno.setEditText(checkno);
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            // Plane slots: passenger 0, serial 1, from 2, to 3, date 4, total 6. Slot 5 is not
            // read here; the plane date and time focus listeners point at it.
            identifyResult = new PlaneIdentifyResultW();
            ((PlaneIdentifyResultW) identifyResult).passenger = ocrLinesBeanList.get(0).getContent();
            ((PlaneIdentifyResultW) identifyResult).serialNum = ocrLinesBeanList.get(1).getContent();
            ((PlaneIdentifyResultW) identifyResult).fromPosition = ocrLinesBeanList.get(2).getContent();
            ((PlaneIdentifyResultW) identifyResult).toPosition = ocrLinesBeanList.get(3).getContent();
            ((PlaneIdentifyResultW) identifyResult).date = ocrLinesBeanList.get(4).getContent();
            ((PlaneIdentifyResultW) identifyResult).total = ocrLinesBeanList.get(6).getContent();

            oiv_plane_passenger.setEditText(((PlaneIdentifyResultW) identifyResult).passenger);
            oiv_plane_ticketno.setEditText(((PlaneIdentifyResultW) identifyResult).serialNum);
            oiv_plane_money.setEditText(((PlaneIdentifyResultW) identifyResult).total);
            et_plane_fromStation.setText(((PlaneIdentifyResultW) identifyResult).fromPosition);
            et_plane_toStation.setText(((PlaneIdentifyResultW) identifyResult).toPosition);
            // setTrainDate also accepts a 10-character date for the plane model.
            setTrainDate(((PlaneIdentifyResultW) identifyResult).date);
        }
    }

    /**
     * Splits an 8-character date: characters 0-3 go to the year box, 4-5 to month, 6-7 to day.
     * Other lengths leave the boxes unchanged, and a null string throws on length().
     */
    private void setVatDate(String dateStr) {
        if (dateStr.length() == 8) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            et_vatYear.setText(year);
            et_vatMonth.setText(month);
            et_vatDay.setText(day);
        }
    }

    /**
     * Fills the shared year, month and day boxes. An 8-character string is split at 4 and 6 for
     * any model; for MODEL_PLANETICKET a 10-character string is also split, taking characters 0-3,
     * 5-6 and 8-9 and skipping the separators at positions 4 and 7. Null or other lengths change
     * nothing.
     */
    private void setTrainDate(String dateStr) {
        LogUtil.i(TAG, "火车票时间：" + dateStr);
        if (dateStr != null && dateStr.length() == 8) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            et_trainYear.setText(year);
            et_trainMonth.setText(month);
            et_trainDay.setText(day);
            LogUtil.i(TAG, "年份" + year + "--" + month);

        }
        if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            if (dateStr != null && dateStr.length() == 10) {
                String year = dateStr.substring(0, 4);
                String month = dateStr.substring(5, 7);
                String day = dateStr.substring(8, 10);
                et_trainYear.setText(year);
                et_trainMonth.setText(month);
                et_trainDay.setText(day);
                LogUtil.i(TAG, "年份" + year + "--" + month);

            }
        }
    }


    //初始化变量
    private void initVar() {
        // Reads the recognition result, the line list, the checked flag and any earlier check
        // outcome from the intent. A non-empty errorCode makes initData replay that outcome's
        // dialog.
        jniOcrRst = (JniRstBeanList) getIntent().getSerializableExtra("jniOcrRst");
        ocrLinesBeanList = (List<LinesBean>) getIntent().getSerializableExtra(TAG_OCRLINESBEANLIST);
        isChecked = getIntent().getBooleanExtra(TAG_CHECKED, false);
        errorCode = getIntent().getStringExtra("errorCode");
        errorMsg = getIntent().getStringExtra("errorMsg");
    }

    //设置监听
    private void setListener() {
        // Registers clicks, text watchers, keyboard handling and one focus listener per field. The
        // focus listeners generally switch to the zoomed image and call invokeAnimToArea with the
        // ocrLinesBeanList slot of their field; they run on both gaining and losing focus.
        btn_back.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_checkvat.setOnClickListener(this);
        btn_rotate_undo.setOnClickListener(this);
        setTextWathcer();

        // An open keyboard shows the zoomed region beside the form; a closed one returns to the
        // whole image and resets the offsets so the next animation starts from 0.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (isOpen) {
                            iv_show_all.setVisibility(View.GONE);
                            rl_show_info.setVisibility(View.VISIBLE);
                            rl_temp.setVisibility(View.VISIBLE);
                        } else {
                            iv_show_all.setVisibility(View.VISIBLE);
                            rl_show_info.setVisibility(View.GONE);
                            rl_temp.setVisibility(View.GONE);
                            currentX = 0;
                            currentY = 0;
                        }
                    }
                }
        );

        // Unlike the listeners below, this one does not switch views; it only animates to slot 0.
        oiv_code.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(0);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
                if (hasFocus) {
                    oiv_code.setDeleteBtnShow(false);
                } else {
                    oiv_code.setDeleteBtnShow(false);
                }
            }
        });
        oiv_no.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(1), vatRate);
                if (hasFocus) {
                    oiv_no.setDeleteBtnShow(false);
                } else {
                    oiv_no.setDeleteBtnShow(false);
                }
            }
        });
        oiv_date.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_date.setDeleteBtnShow(false);
                } else {
                    oiv_date.setDeleteBtnShow(false);
                }
            }
        });
        // All three VAT date boxes point at slot 2, the date line.
        et_vatYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_date.setDeleteBtnShow(false);
                } else {
                    oiv_date.setDeleteBtnShow(false);
                }
            }
        });
        et_vatMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_date.setDeleteBtnShow(false);
                } else {
                    oiv_date.setDeleteBtnShow(false);
                }
            }
        });
        et_vatDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_date.setDeleteBtnShow(false);
                } else {
                    oiv_date.setDeleteBtnShow(false);
                }
            }
        });

        oiv_buycode.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(4), vatRate);
                if (hasFocus) {
                    oiv_buycode.setDeleteBtnShow(false);
                } else {
                    oiv_buycode.setDeleteBtnShow(false);
                }
            }
        });
        oiv_buycompany.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(3), vatRate);
                if (hasFocus) {
                    oiv_buycompany.setDeleteBtnShow(false);
                } else {
                    oiv_buycompany.setDeleteBtnShow(false);
                }
            }
        });
        oiv_sellcode.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(6), vatRate);
                if (hasFocus) {
                    oiv_sellcode.setDeleteBtnShow(false);
                } else {
                    oiv_sellcode.setDeleteBtnShow(false);
                }
            }
        });
        oiv_sellcompany.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(5), vatRate);
                if (hasFocus) {
                    oiv_sellcompany.setDeleteBtnShow(false);
                } else {
                    oiv_sellcompany.setDeleteBtnShow(false);
                }
            }
        });
        oiv_allmoney.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(16), vatRate);
                if (hasFocus) {
                    oiv_allmoney.setDeleteBtnShow(false);
                } else {
                    oiv_allmoney.setDeleteBtnShow(false);
                }
            }
        });
        oiv_goodsName.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(8), vatRate);
                if (hasFocus) {
                    oiv_alltax.setDeleteBtnShow(false);
                } else {
                    oiv_alltax.setDeleteBtnShow(false);
                }
            }
        });
        oiv_checkno.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(28), vatRate);
                if (hasFocus) {
                    oiv_alltax.setDeleteBtnShow(false);
                } else {
                    oiv_alltax.setDeleteBtnShow(false);
                }
            }
        });
        oiv_alltax.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(17), vatRate);
                if (hasFocus) {
                    oiv_alltax.setDeleteBtnShow(false);
                } else {
                    oiv_alltax.setDeleteBtnShow(false);
                }
            }
        });
        oiv_taxcapital.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(18), vatRate);
                if (hasFocus) {
                    oiv_taxcapital.setDeleteBtnShow(false);
                } else {
                    oiv_taxcapital.setDeleteBtnShow(false);
                }
            }
        });
        oiv_lowercase.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(19), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        // ID fields use slots 0 to 5 in the order name, gender, nation, birthday, address, number.
        oiv_idName.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(0), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_idGender.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(1), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_idNation.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_idBrithday.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(3), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_idAddress.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(4), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_idNo.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(5), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        // Station and time fields of the MODEL_CARD form use slots 0, 1 and 2.
        et_fromStation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(0), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        et_toStation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(1), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        oiv_departureTime.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(2), vatRate);
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        // The shared date boxes animate to slot 3 for MODEL_CARD and slot 5 for MODEL_PLANETICKET;
        // for other models they only switch views.
        et_trainYear.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(3), vatRate);
                    if (hasFocus) {
                        oiv_lowercase.setDeleteBtnShow(false);
                    } else {
                        oiv_lowercase.setDeleteBtnShow(false);
                    }
                } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(5), vatRate);
                }

            }
        });
        et_trainMonth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(3), vatRate);
                    if (hasFocus) {
                        oiv_lowercase.setDeleteBtnShow(false);
                    } else {
                        oiv_lowercase.setDeleteBtnShow(false);
                    }
                } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(5), vatRate);
                }

            }
        });
        et_trainDay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(3), vatRate);
                    if (hasFocus) {
                        oiv_lowercase.setDeleteBtnShow(false);
                    } else {
                        oiv_lowercase.setDeleteBtnShow(false);
                    }
                } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(5), vatRate);
                }

            }
        });
        // Animates only when line_ticketPrice has content, so an empty price line leaves the image
        // where it is.
        oiv_ticketPrice.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(line_ticketPrice.getContent())) {
                    iv_show_all.setVisibility(View.GONE);
                    rl_show_info.setVisibility(View.VISIBLE);
                    invokeAnimToArea(iv_show_info, ocrLinesBeanList.get(4), vatRate);
                }
                if (hasFocus) {
                    oiv_lowercase.setDeleteBtnShow(false);
                } else {
                    oiv_lowercase.setDeleteBtnShow(false);
                }
            }
        });
        // Plane fields use passenger 0, ticket number 1, time 5, money and currency 6, stations 2
        // and 3. This listener checks tempBmp first; the others rely on drawOcrRect skipping the
        // drawing while tempBmp is null.
        oiv_plane_passenger.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(0);
                if (tempBmp != null) {
                    iv_show_all.setVisibility(View.GONE);
                    rl_show_info.setVisibility(View.VISIBLE);
                    invokeAnimToArea(iv_show_info, linesBean, vatRate);
                }
            }
        });
        oiv_plane_ticketno.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(1);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });
        oiv_plane_time.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(5);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });
        oiv_plane_money.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(6);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });
        oiv_plane_bizhong.setEditFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(6);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });
        et_plane_fromStation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(2);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });
        et_plane_toStation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinesBean linesBean = ocrLinesBeanList.get(3);
                iv_show_all.setVisibility(View.GONE);
                rl_show_info.setVisibility(View.VISIBLE);
                invokeAnimToArea(iv_show_info, linesBean, vatRate);
            }
        });

        // Revalidates the ID number on each change with CheckIdCard.isValidatedAllIdcard and marks
        // the field; the result gates the two watchers below.
        oiv_idNo.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                idNoCheck = CheckIdCard.isValidatedAllIdcard(oiv_idNo.getEditTextStr());
                oiv_idNo.setCheckOcrRight(idNoCheck);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Birthday and gender are compared against the ID number, so they are rechecked only while
        // idNoCheck is true; otherwise their marks keep their previous state.
        oiv_idBrithday.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (idNoCheck) {
                    idBirthDayCheck = CheckIdCard.checkBirthDay(oiv_idNo.getEditTextStr(), oiv_idBrithday.getEditTextStr());
                    oiv_idBrithday.setCheckOcrRight(idBirthDayCheck);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oiv_idGender.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (idNoCheck) {
                    idGenderCheck = CheckIdCard.checkGender(oiv_idNo.getEditTextStr(), oiv_idGender.getEditTextStr());
                    oiv_idGender.setCheckOcrRight(idGenderCheck);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A change to the net amount, tax or total reruns checkVat, which marks the three fields
        // together.
        oiv_allmoney.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkVat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oiv_alltax.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkVat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        oiv_lowercase.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkVat();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * An edit of a VAT field hides its check mark and clears isValid, so a record changed after a
     * successful check is saved as not valid. The date boxes are plain EditTexts and use
     * addTextChangedListener; editing one hides the single date check mark.
     */
    private void setTextWathcer() {
        oiv_code.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_code.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_no.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_no.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_buycompany.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_buycompany.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_sellcompany.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_sellcompany.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_buycode.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_buycode.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_sellcode.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_sellcode.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_allmoney.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_allmoney.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_alltax.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_alltax.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_lowercase.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_lowercase.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_goodsName.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_goodsName.setCheckIvShow(false);
                isValid = false;
            }
        });
        oiv_checkno.setTextWatcher(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oiv_checkno.setCheckIvShow(false);
                isValid = false;
            }
        });
        et_vatMonth.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_checkdate_vat.setVisibility(View.GONE);
                isValid = false;
            }
        });
        et_vatYear.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_checkdate_vat.setVisibility(View.GONE);
                isValid = false;
            }
        });
        et_vatDay.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                iv_checkdate_vat.setVisibility(View.GONE);
                isValid = false;
            }
        });
    }


    /**
     * Binds the views of every model, sets labels, input types and required markers, then shows
     * the layout for the current model. Save and re-recognize stay disabled until initData has
     * filled the form, because save casts identifyResult and re-recognize refills
     * ocrLinesBeanList.
     */
    private void initView() {
        btn_back = (TextView) findViewById(R.id.btn_left);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_checkvat = (TextView) findViewById(R.id.tv_checkvat);
        tv_mustinput_date = (TextView) findViewById(R.id.tv_mustinput_date);
        sv_info = (ScrollView) findViewById(R.id.sv_info);
        btn_rotate_undo = (Button) findViewById(R.id.btn_rotate_undo);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        iv_show_all = (ImageView) findViewById(R.id.iv_show_all);
        iv_show_info = (ImageView) findViewById(R.id.iv_show_info);
        iv_checkdate_vat = (ImageView) findViewById(R.id.iv_checkdata_vat);
        iv_checked = (ImageView) findViewById(R.id.iv_checked);
        rl_show_info = (RelativeLayout) findViewById(R.id.rl_show_info);
        rl_temp = (RelativeLayout) findViewById(R.id.rl_temp);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ll_vat = (LinearLayout) findViewById(R.id.ll_vat);
        ll_idcard = (LinearLayout) findViewById(R.id.ll_idcard);
        ll_train = (LinearLayout) findViewById(R.id.ll_train);
        ll_plane = (LinearLayout) findViewById(R.id.ll_plane);
        otv_buy = (OcrTitleView) findViewById(R.id.otv_buy);
        otv_sell = (OcrTitleView) findViewById(R.id.otv_sell);

        oiv_code = (OcrInputView) findViewById(R.id.oiv_code);
        oiv_no = (OcrInputView) findViewById(R.id.oiv_no);
        oiv_date = (OcrInputView) findViewById(R.id.oiv_date);
        oiv_buycode = (OcrInputView) findViewById(R.id.oiv_buycode);
        oiv_buycompany = (OcrInputView) findViewById(R.id.oiv_buycompany);
        oiv_sellcode = (OcrInputView) findViewById(R.id.oiv_sellcode);
        oiv_sellcompany = (OcrInputView) findViewById(R.id.oiv_sellcompany);
        oiv_goodsName = (OcrInputView) findViewById(R.id.oiv_goodsName);


        oiv_pwd1 = (OcrInputView) findViewById(R.id.oiv_pwd1);
        oiv_pwd2 = (OcrInputView) findViewById(R.id.oiv_pwd2);
        oiv_pwd3 = (OcrInputView) findViewById(R.id.oiv_pwd3);
        oiv_pwd4 = (OcrInputView) findViewById(R.id.oiv_pwd4);
        oiv_allmoney = (OcrInputView) findViewById(R.id.oiv_allmoney);
        oiv_alltax = (OcrInputView) findViewById(R.id.oiv_alltax);
        oiv_taxcapital = (OcrInputView) findViewById(R.id.oiv_taxcapital);
        oiv_lowercase = (OcrInputView) findViewById(R.id.oiv_lowercase);
        oiv_checkno = (OcrInputView) findViewById(R.id.oiv_checkno);


        et_vatYear = (EditText) findViewById(R.id.et_vatYear);
        et_vatMonth = (EditText) findViewById(R.id.et_vatMonth);
        et_vatDay = (EditText) findViewById(R.id.et_vatDay);

        // Check code accepts digits and at most six characters; initEditResult and resetOcrInfo
        // trim longer codes to match.
        oiv_checkno.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        mImg_position_ocr = (ImageView) findViewById(R.id.iv_position_ocr);
        oiv_checkno.setMaxLength(6);


        oiv_idName = (OcrInputView) findViewById(R.id.oiv_idName);
        oiv_idGender = (OcrInputView) findViewById(R.id.oiv_idGender);
        oiv_idNation = (OcrInputView) findViewById(R.id.oiv_idNation);
        oiv_idBrithday = (OcrInputView) findViewById(R.id.oiv_idBirthday);
        oiv_idAddress = (OcrInputView) findViewById(R.id.oiv_idAddress);
        oiv_idNo = (OcrInputView) findViewById(R.id.oiv_idNo);
        mImg_Data_Ocr = (ImageView) findViewById(R.id.iv_data_ocr);
        et_fromStation = (EditText) findViewById(R.id.et_fromStation);
        et_toStation = (EditText) findViewById(R.id.et_toStation);
        oiv_departureTime = (OcrInputView) findViewById(R.id.oiv_departureTime);
        oiv_ticketPrice = (OcrInputView) findViewById(R.id.oiv_ticketPrice);

        // Train and plane dates share the et_train fields; models other than MODEL_CARD get the
        // plane date views.
        if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            et_trainYear = (EditText) findViewById(R.id.et_trainYear);
            et_trainMonth = (EditText) findViewById(R.id.et_trainMonth);
            et_trainDay = (EditText) findViewById(R.id.et_trainDay);
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            et_trainYear = (EditText) findViewById(R.id.et_planeYear);
            et_trainMonth = (EditText) findViewById(R.id.et_planeMonth);
            et_trainDay = (EditText) findViewById(R.id.et_planeDay);
        } else {
            et_trainYear = (EditText) findViewById(R.id.et_planeYear);
            et_trainMonth = (EditText) findViewById(R.id.et_planeMonth);
            et_trainDay = (EditText) findViewById(R.id.et_planeDay);
        }

        et_plane_toStation = (EditText) findViewById(R.id.et_plane_toStation);
        et_plane_fromStation = (EditText) findViewById(R.id.et_plane_fromStation);
        // The price field of the MODEL_CARD form starts without a check mark.
        oiv_ticketPrice.setCheckIvShow(false);
        oiv_code.setLabel("发票代码");
        oiv_no.setLabel("发票号码");
        oiv_date.setLabel("开票日期");
        oiv_buycompany.setLabel("公司名称");
        oiv_sellcompany.setLabel("公司名称");
        oiv_buycode.setLabel("纳税人识别号");
        oiv_sellcode.setLabel("纳税人识别号");
        oiv_pwd1.setLabel("第一行");
        oiv_pwd2.setLabel("第二行");
        oiv_pwd3.setLabel("第三行");
        oiv_pwd4.setLabel("第四行");
        oiv_allmoney.setLabel("不含税合计(元)");
        oiv_alltax.setLabel("税额合计(元)");
        oiv_taxcapital.setLabel("价税合计(大写)");
        oiv_lowercase.setLabel("价税合计(元)");
        oiv_goodsName.setLabel("货物名称");
        oiv_checkno.setLabel("校验码");
        // Starred required fields are code, number, check code and net amount; the must-input
        // dialog refers to these stars.
        oiv_code.setMustInputVisible(true);
        oiv_no.setMustInputVisible(true);
        oiv_checkno.setMustInputVisible(true);
        oiv_allmoney.setMustInputVisible(true);
        oiv_code.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        oiv_no.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        oiv_buycode.setInputType(4);
        oiv_sellcode.setInputType(4);
        oiv_allmoney.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        oiv_alltax.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        oiv_lowercase.setInputType(OcrInputView.INPUT_ONLY_NUMBER);
        otv_buy.setAddToTaxVisible(true);
        // Both titles pass the company name and tax id shown under them to addOcrToTaxHelper.
        otv_buy.setAddToTaxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOcrToTaxHelper(oiv_buycompany.getEditTextStr(), oiv_buycode.getEditTextStr());
            }
        });
        otv_sell.setAddToTaxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOcrToTaxHelper(oiv_sellcompany.getEditTextStr(), oiv_sellcode.getEditTextStr());
            }
        });


        oiv_idName.setLabel("姓名");
        oiv_idGender.setLabel("性别");
        oiv_idNation.setLabel("民族");
        oiv_idBrithday.setLabel("出生");
        oiv_idAddress.setLabel("住址");
        oiv_idNo.setLabel("身份证号码");
        oiv_departureTime.setLabel("时间：");
        oiv_ticketPrice.setLabel("票价：");
        oiv_ticketPrice.setInputType(OcrInputView.INPUT_ONLY_NUMBER);

        oiv_plane_passenger = (OcrInputView) findViewById(R.id.oiv_plane_passenger);
        oiv_plane_ticketno = (OcrInputView) findViewById(R.id.oiv_plane_ticketno);
        oiv_plane_time = (OcrInputView) findViewById(R.id.oiv_plane_time);
        oiv_plane_money = (OcrInputView) findViewById(R.id.oiv_plane_money);
        oiv_plane_bizhong = (OcrInputView) findViewById(R.id.oiv_plane_bizhong);
        oiv_plane_passenger.setLabel("旅客姓名");
        oiv_plane_ticketno.setLabel("印刷序号");
        oiv_plane_time.setLabel("时间");
        oiv_plane_money.setLabel("合计金额");
        oiv_plane_bizhong.setLabel("币种");
        TextView tv_label_ocr = (TextView) findViewById(R.id.tv_label_ocr);
        tv_label_ocr.setText("日期");
        // Plane fields start without check marks; resetPlaneOcrInfo marks them after a successful
        // check.
        oiv_plane_passenger.setCheckIvShow(false);
        oiv_plane_ticketno.setCheckIvShow(false);
        oiv_plane_time.setCheckIvShow(false);
        oiv_plane_money.setCheckIvShow(false);
        oiv_plane_bizhong.setCheckIvShow(false);
        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
            ll_vat.setVisibility(View.VISIBLE);
            ll_idcard.setVisibility(View.GONE);
            ll_train.setVisibility(View.GONE);
            ll_plane.setVisibility(View.GONE);
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            ll_vat.setVisibility(View.GONE);
            ll_idcard.setVisibility(View.GONE);
            ll_train.setVisibility(View.GONE);
            ll_plane.setVisibility(View.VISIBLE);
        } else {
            ll_vat.setVisibility(View.GONE);
            ll_idcard.setVisibility(View.GONE);
            ll_train.setVisibility(View.GONE);
            ll_plane.setVisibility(View.GONE);

        }
        // Kept disabled until initData's UI runnable has run initEditResult.
        tv_save.setEnabled(false);
        btn_back.setEnabled(false);

        // The online check button and the required-date marker appear for the VAT and plane
        // models.
        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT || CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            tv_checkvat.setVisibility(View.VISIBLE);
            tv_mustinput_date.setVisibility(View.VISIBLE);
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            tv_checkvat.setVisibility(View.GONE);
        }


        // Hides both forms again; initData makes the matching form visible after its fields are
        // filled.
        ll_idcard.setVisibility(View.GONE);
        ll_vat.setVisibility(View.GONE);
    }

    private void addOcrToTaxHelper(final String companyName, final String taxNo) {

    }

    /**
     * Asks whether to add the company anyway and calls addTax when the right button is tapped.
     */
    private void askIfCreate(final String companyName, final String taxNo) {
        loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_TWOBTN);
        loadDialog.setDialogTitle("该发票已经存在，是否添加？");
        loadDialog.setRightButton("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTax(companyName, taxNo);
            }
        });
        loadDialog.show();
    }

    /**
     * Builds a CompanyInfo from the name and tax id, then shows a no-button success notice that
     * the handler closes after 1000 ms.
     */
    private void addTax(String companyName, String taxNo) {
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.setCompanyName(companyName);
        companyInfo.setCompanyTaxNo(taxNo);
        loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_NOBTN);
        loadDialog.setDialogTitle("添加成功");
        loadDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDialog.dismiss();
            }
        }, 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Recycles the bitmaps held by the screen; mutableBitmap exists only after drawOcrRect has
     * run.
     */
    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "ondestory");
        super.onDestroy();
        handler.removeCallbacksAndMessages(null); // no delayed dialog reaches a closed screen
        if (mutableBitmap != null) {
            mutableBitmap.recycle();
        }
        if (infoBmp != null) {
            infoBmp.recycle();
        }
        if (tempBmp != null) {
            tempBmp.recycle();
        }
    }

    //设置图片
    private void setImage() {
        // inSampleSize 4 decodes at a quarter of the width and height, 1/16 of the pixels, for a
        // quick overview; the full-size decode runs on a worker thread, after which message 1
        // shows tempBmp in the zoom view.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap allBmp = BitmapFactory.decodeFile(picPath, options);
        iv_show_all.setImageBitmap(allBmp);

        new Thread() {
            @Override
            public void run() {
                super.run();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                infoBmp = BitmapFactory.decodeFile(picPath, options);
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Loads the error code groups and chooses vatRate before starting the worker, since the worker
     * scales tempBmp by vatRate. The worker decodes and rotates the image, scales it, shows both
     * views, schedules the replay of any incoming check result, and fills the form on the UI
     * thread before enabling save and re-recognize.
     */
    private void initData() {
        initErrorCodeList();
        // More than 380 MB free raises the zoom to 2: 400 MB gives 2, exactly 380 keeps 1.
        if (getAvailableMemory() > 380) {
            vatRate = 2;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // ConfigUtils.processdate must hold the captured image bytes before the screen
                // starts; its length is read without a null check.
                processData = ConfigUtils.processdate;
                infoBmp = BitmapFactory.decodeByteArray(processData, 0, processData.length);
                infoBmp = Bimp.makeBmpRightRotate(infoBmp);
                // A failed decode or rotation leaves infoBmp null; the user then gets a
                // single-button dialog whose button finishes the screen.
                if (infoBmp == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
                        }
                    });
                } else {
                    // MODEL_CARD zooms by 2 and replaces processData with the rotated bitmap's
                    // bytes, so invokeOcr would send the upright image.
                    if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                        tempBmp = Bimp.zoomBitmap(infoBmp, 2);
                        processData = Bimp.Bitmap2Bytes(infoBmp);
                    } else {
                        tempBmp = Bimp.zoomBitmap(infoBmp, vatRate);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_show_all.setImageBitmap(infoBmp);
                            iv_show_info.setImageBitmap(tempBmp);
                        }
                    });
                    // An errorCode from the intent is replayed 2000 ms later, giving the worker's
                    // UI runnables time to fill the form first.
                    if (!TextUtils.isEmpty(errorCode)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                // "S" shows the success notice for 1000 ms; other codes go through
                                // getCurrentDialogType to the handler.
                                if (!errorCode.equals("S")) {
                                    currentDialogType = getCurrentDialogType(errorCode);
                                    LogUtil.i(TAG, "currentDialogType:" + currentDialogType);
                                    handler.sendEmptyMessage(currentDialogType);
                                } else {
                                    loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_NOBTN);
                                    loadDialog.setDialogTitle("查验成功");
                                    loadDialog.show();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadDialog.dismiss();
                                        }
                                    }, 1000);
                                }
                            }
                        }, 2000);

                    } else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                    }
                    // The form is filled last, on the UI thread; MODEL_CARD then runs the ID
                    // checks and VAT the amount check.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initEditResult();
                            tv_save.setEnabled(true);
                            btn_back.setEnabled(true);

                            if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                                checkIdCard();
                            } else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                                // The amount check is skipped when the incoming result was "S".
                                if (TextUtils.isEmpty(errorCode) || !errorCode.equals("S")) {
                                    checkVat();
                                }
                            }

                            if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                                ll_vat.setVisibility(View.VISIBLE);
                            } else if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
                                ll_train.setVisibility(View.VISIBLE);
                            } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                                ll_plane.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }


            }
        }.start();


    }

    /**
     * Groups: E01-E05 and E18 need the starred fields verified, E06-E08, E16, E17, E20, E30 and
     * E50 offer a retry, E09, E10 and E40 are ticket errors, and E11-E15 need correction first.
     * initData calls this before any check can finish.
     */
    private void initErrorCodeList() {
        String[] mustinputArr = {"E01", "E02", "E03", "E04", "E05", "E18"};
        String[] tryaginArr = {"E06", "E07", "E08", "E16", "E17", "E20", "E30", "E50"};
        String[] ticketErrorArr = {"E09", "E10", "E40"};
        String[] checkErrorArr = {"E12", "E13", "E14", "E15", "E11"};
        mustinputList.addAll(Arrays.asList(mustinputArr));
        tryagainList.addAll(Arrays.asList(tryaginArr));
        ticketErrorList.addAll(Arrays.asList(ticketErrorArr));
        checkErrorList.addAll(Arrays.asList(checkErrorArr));
    }


    //对身份信息做校验
    private void checkIdCard() {
        // Validates the ID number and, only if it passes, compares birthday and gender with it;
        // each field's mark shows its own result.
        String idCardNo = oiv_idNo.getEditTextStr();
        idNoCheck = CheckIdCard.isValidatedAllIdcard(idCardNo);
        oiv_idNo.setCheckOcrRight(idNoCheck);


        if (idNoCheck) {
            idBirthDayCheck = CheckIdCard.checkBirthDay(idCardNo, oiv_idBrithday.getEditTextStr());
            idBirthDayCheck = idNoCheck && idBirthDayCheck;
            oiv_idBrithday.setCheckOcrRight(idBirthDayCheck);
        }

        if (idNoCheck) {
            idGenderCheck = CheckIdCard.checkGender(idCardNo, oiv_idGender.getEditTextStr());
            idGenderCheck = idNoCheck && idGenderCheck;
            oiv_idGender.setCheckOcrRight(idGenderCheck);
        }

    }

    /**
     * Marks net amount, tax and total right only when net plus tax equals total. Each value loses
     * a leading ￥ and passes through makeMoneyStandard; an empty field marks all three wrong.
     */
    public void checkVat() {
        String invoiceMoney = oiv_allmoney.getEditTextStr();
        String invoiceTax = oiv_alltax.getEditTextStr();
        String sumMoney = oiv_lowercase.getEditTextStr();
        boolean isTotalRight = false;
        if (invoiceMoney.contains("￥")) {
            invoiceMoney = invoiceMoney.substring(1, invoiceMoney.length());
        }
        if (invoiceTax.contains("￥")) {
            invoiceTax = invoiceTax.substring(1, invoiceTax.length());
        }
        if (sumMoney.contains("￥")) {
            sumMoney = sumMoney.substring(1, sumMoney.length());
        }
        invoiceMoney = makeMoneyStandard(invoiceMoney);
        invoiceTax = makeMoneyStandard(invoiceTax);
        sumMoney = makeMoneyStandard(sumMoney);

        if (TextUtils.isEmpty(invoiceMoney) || TextUtils.isEmpty(invoiceTax) || TextUtils.isEmpty(sumMoney)) {
            oiv_allmoney.setCheckOcrRight(false);
            oiv_alltax.setCheckOcrRight(false);
            oiv_lowercase.setCheckOcrRight(false);
        } else {
            // Each non-empty field is parsed as a double, which keeps cents exact enough for the
            // tolerance below. Text that is no number, such as a lone ".", marks all three wrong.
            try {
                double invoiceMoney_f = Double.valueOf(invoiceMoney);
                double invoiceTax_f = Double.valueOf(invoiceTax);
                double sumMoney_f = Double.valueOf(sumMoney);
                // Compares with a 0.00001 tolerance instead of ==: 100.00 plus 17.00 against
                // 117.00 differs by 0 and all three are marked right, while against 117.01 the
                // difference is about 0.01 and all three are marked wrong.
                if (Math.abs(invoiceMoney_f + invoiceTax_f - sumMoney_f) > 0.00001) {
                    isTotalRight = false;
                } else {
                    isTotalRight = true;
                }
            } catch (NumberFormatException e) {
                isTotalRight = false;
            }
            oiv_allmoney.setCheckOcrRight(isTotalRight);
            oiv_alltax.setCheckOcrRight(isTotalRight);
            oiv_lowercase.setCheckOcrRight(isTotalRight);
        }


    }

    /**
     * Returns its argument unchanged, so checkVat parses the amounts as typed apart from the
     * removed ￥.
     */
    public String makeMoneyStandard(String moneyStr) {
        return moneyStr;
    }


    /**
     * Runs recognition on processData: the input JSON carries index "0", format "0" and the byte
     * length, the operation JSON type 9, and the options OCR type "1" for VAT or "4" for
     * MODEL_CARD. The result goes to processResult; an exception shows a long toast on the UI
     * thread instead.
     */
    private void invokeOcr() {
        JniInputBean inputBean = new JniInputBean();
        inputBean.setDataIndex("0");
        inputBean.setDataFormat("0");
        inputBean.setDataDateLen(processData.length + "");
        inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
        optJson = MyGetJsonUtils.getOperTypeJson(9);
        JniOperInfo operInfo = new JniOperInfo();
        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
            operInfo.setOcrType("1");
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            operInfo.setOcrType("4");
        }
        optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 9);

        LogUtil.i(TAG, "识别传入:" + inputJson);
        LogUtil.i(TAG, "识别传入:" + optJson);
        LogUtil.i(TAG, "识别传入:" + optInfoJson0);
        LogUtil.i(TAG, "processdata:" + processData.length);

        try {
            byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(processData, inputJson, optJson, optInfoJson0);
            processResult(tcPhotoRst);
        } catch (Exception e) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TC_OcrShowActivity.this, "识别失败", Toast.LENGTH_LONG).show();
                    LogUtil.i(TAG, "识别失败");
                }
            });
        }
    }


    /**
     * 处理返回字符串信息
     */
    private void processResult(byte[] tcPhotoRst) {
        // Unpacks the native result buffer: bytes 0-7 decode to an error value that is only
        // logged, bytes 8-23 decode to the JSON length, and that many bytes from offset 24 are
        // UTF-8 JSON text, which Gson turns into jniOcrRst.
        LogUtil.i(TAG, "开始调用processResult（）");
        LogUtil.i(TAG, "tcPhotoRst长度：" + tcPhotoRst.length);
        byte[] errorData = MyProcessResultUtils.subBytes(tcPhotoRst, 0, 8);
        int interrorData = MyProcessResultUtils.toInt2(errorData);
        LogUtil.i(TAG, "interrorData:" + interrorData);

        byte[] jsonData = MyProcessResultUtils.subBytes(tcPhotoRst, 8, 16);
        int intjsonData = MyProcessResultUtils.toInt2(jsonData);

        byte[] jsonInfo = MyProcessResultUtils.subBytes(tcPhotoRst, 24, intjsonData);
        LogUtil.i(TAG, "ocr jsonInfo = " + jsonInfo);
        try {
            ocrRstJson = new String(jsonInfo, "UTF-8");
            LogUtil.i(TAG, "ocr jsonInfoStr = " + ocrRstJson);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        jniOcrRst = gson.fromJson(ocrRstJson, JniRstBeanList.class);
    }

    /**
     * Moves the zoomed image to a recognized line and outlines it. The coordinates are scaled by
     * vatRate and shifted 100 px left and 50 px up so the box lands inside the view rather than at
     * its corner: x 200 at vatRate 2 gives a target of 300.
     */
    public void invokeAnimToArea(View view, LinesBean linesBean, int vatRate) {
        animatorToArea(view,linesBean.getX()*vatRate-100,linesBean.getY()*vatRate-50);
        drawOcrRect(linesBean.getX(), linesBean.getY(), linesBean.getWidth(), linesBean.getHeight(), vatRate);
    }

    /**
     * Animates the zoomed image's top and left margins over 1000 ms from the current offset to the
     * negative of the target, which pulls point (endX, endY) to the view's top-left. Only the
     * animated fraction is used; the animator's own values are ignored.
     */
    public void animatorToArea(final View view, final float endX, final float endY) {
        ValueAnimator animator1 = ValueAnimator.ofInt(1, 0).setDuration(1000);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_show_info.getLayoutParams();
                // Both branches give -currentX - fraction * (endX - currentX): from currentX 0 to
                // endX 300 the margin goes 0, -150, -300 at fractions 0, 0.5 and 1; from 300 back
                // to 100 it goes -300, -200, -100.
                int changeX = endX > currentX ? (int) ((currentX - endX) * fraction - currentX) : (int) ((endX - currentX) * (1 - fraction) - endX);
                int changeY = endY > currentY ? (int) ((currentY - endY) * fraction - currentY) : (int) ((endY - currentY) * (1 - fraction) - endY);
                params.setMargins(changeX, changeY, 0, 0);
                iv_show_info.setLayoutParams(params);
                // The target becomes the new start when the animation ends, so an animation
                // started mid-way begins from the last completed target.
                if (fraction == 1.0f) {
                    currentX = endX;
                    currentY = endY;
                }
            }
        });
        animator1.start();
    }

    /**
     * Draws a 10 px red outline 15 px outside the scaled box on a fresh copy of tempBmp and shows
     * it, so only the latest box is marked: x 200, y 50, width 100, height 20 at vatRate 2 give
     * the rectangle 385, 85, 615, 155. Nothing is drawn while tempBmp is null.
     */
    private void drawOcrRect(float left, float top, float width, float height, int vatRate) {
        if (tempBmp != null) {
            mutableBitmap = tempBmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(10f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left * vatRate - 15, top * vatRate - 15, left * vatRate + width * vatRate + 15, top * vatRate + height * vatRate + 15, paint);
            iv_show_info.setImageBitmap(mutableBitmap);
        }
    }

    /**
     * btn_left re-runs recognition, btn_rotate_undo and ibtn_back close the screen, tv_checkvat
     * starts the online check and tv_save returns the edits.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            reOcr();
        } else if (v.getId() == R.id.btn_rotate_undo) {
            finish();
        } else if (v.getId() == R.id.ibtn_back) {
            finish();
        } else if (v.getId() == R.id.tv_checkvat) {
            // The check needs a connection and a valid date; VAT and plane then show the progress
            // dialog and fetch a captcha.
            if (NetUtils.isConnected(this)) {
                boolean dateAvailbale = checkDateAvailable();
                if (dateAvailbale) {
                    if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                        showLoadDialog();
                        checkVatShowYzm();
                    } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                        showLoadDialog();
                        checkPlaneShowYzm();
                    }
                } else {
                    Toast.makeText(this, "请确认时间格式正确。示例：2018年01月01日", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "请先连接网络", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tv_save) {
            // Save also requires a valid date. It copies the form into identifyResult and
            // ocrLinesBeanList, then returns the list, the checked flag and the valid flag with
            // result code ConstantBean.PROCESS_SHOWOCR.
            boolean dateAvailable = checkDateAvailable();
            if (dateAvailable) {
                setLastReslt();
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(TAG_OCRRST, (Serializable) ocrLinesBeanList);
                mBundle.putBoolean(TAG_CHECKED, isChecked);
                mBundle.putBoolean("isValid", isValid);
                intent.putExtras(mBundle);
                setResult(ConstantBean.PROCESS_SHOWOCR, intent);
                finish();
            } else {
                Toast.makeText(this, "请确认时间格式正确。示例：2017年01月01日", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Re-runs recognition on ConfigUtils.processdate on a worker thread with OCR type "8", DPI
     * "200" and a config folder on external storage, then refills the form on the UI thread.
     */
    private void reOcr() {
        loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
        loadDialog.setDialogTitle("正在识别增值税票");
        loadDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                byte[] ocrDate = ConfigUtils.processdate;

                JniInputBean inputBean = new JniInputBean();
                inputBean.setDataIndex("0");
                inputBean.setDataFormat("0");
                inputBean.setDataDateLen(ocrDate.length + "");
                inputJson = MyGetJsonUtils.getInputJsonByBean(inputBean);
                optJson = MyGetJsonUtils.getOperTypeJson(9);
                JniOperInfo operInfo = new JniOperInfo();
                operInfo.setOcrType("8");
                operInfo.setOcrDpi("200");
                String configPath = Environment.getExternalStorageDirectory().getPath() + "/taudio/";
                operInfo.setConfig_path(configPath);
                optInfoJson0 = MyGetJsonUtils.getOperTypeInfoJson(operInfo, 9);

                byte[] tcPhotoRst = jni.TC_PhotoIO_Oper(ocrDate, inputJson, optJson, optInfoJson0);
                JniRst jniRst = ParserJniOcrRst.getJniRst(tcPhotoRst);
                // ParserJniOcrRst.getJniRst reads the buffer; a non-zero error code only closes
                // the progress dialog and leaves the form as it was.
                if (jniRst.getErrorCode() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                        }
                    });
                } else {
                    final JniRstBeanList jniRstBeanList = jniRst.getJniRstJson();
                    LogUtil.i(TAG, "jniRstBeanList:" + jniRstBeanList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            ocrLinesBeanList.clear();
                            for (int i = 1; i <= 30; i++) {
                                ocrLinesBeanList.add(ParserJniOcrRst.getLinesBean(jniRstBeanList, i));
                            }
                            jniOcrRst = jniRstBeanList; // the card model reads its lines from here
                            initEditResult();
                        }
                    });


                }
            }
        }.start();
    }

    /**
     * Submits the VAT fields, the captcha typed into loadDialog and windowHandle to
     * WebServiceUtil.checkfp on a worker thread; the date goes as year, month and day
     * concatenated. On success the notice shows and, 1000 ms later, resetOcrInfo copies the
     * server's values into the form; other codes go to the handler.
     */
    private void checkVatHaveYzm() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                vatFromService = WebServiceUtil.checkfp(oiv_code.getEditTextStr(),
                        oiv_no.getEditTextStr(), et_vatYear.getText().toString() + et_vatMonth.getText().toString() + et_vatDay.getText().toString(),
                        oiv_allmoney.getEditTextStr(), oiv_checkno.getEditTextStr(), loadDialog.getInputStr(),
                        windowHandle, "YOUR_USERNAME", "YOUR_PASSWORD");
                errorCode = vatFromService.getErrCode();
                errorMsg = vatFromService.getErrMsg();
                Log.i(TAG, "errorCode:" + errorCode);
                Log.i(TAG, "errorMsg:" + errorMsg);
                loadDialog.dismiss();
                currentDialogType = getCurrentDialogType(errorCode);
                if (currentDialogType == DIALOG_CHECK_SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_NOBTN);
                            loadDialog.setDialogTitle("查验成功");
                            loadDialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The form is overwritten only after the success notice has
                                    // been visible for 1000 ms.
                                    resetOcrInfo(vatFromService);
                                    loadDialog.dismiss();
                                }
                            }, 1000);

                        }
                    });

                } else {
                    handler.sendEmptyMessage(currentDialogType);
                    Log.i(TAG, "currentDialogType" + currentDialogType);
                }

            }
        }.start();
    }

    //显示提示对话框
    private void checkVatShowYzm() {
        // Waits 1000 ms on the handler, then fetches a VAT captcha on a worker thread with
        // WebServiceUtil.getKjjeMessage, sending code, number, date, net amount and check code.
        // The refresh button reuses this method, in which case the captcha dialog stays open and
        // only its picture and text change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        vatFromService = WebServiceUtil.getKjjeMessage(oiv_code.getEditTextStr(),
                                oiv_no.getEditTextStr(), et_vatYear.getText().toString() + et_vatMonth.getText().toString() + et_vatDay.getText().toString(),
                                oiv_allmoney.getEditTextStr(), oiv_checkno.getEditTextStr());

                        errorCode = vatFromService.getErrCode();
                        errorMsg = vatFromService.getErrMsg();

                        // A captcha dialog is kept open so a refresh replaces its picture instead
                        // of closing and reopening it.
                        if (loadDialog.getDialogType() != CustomDialogBuilder.TYPE_INPUT_YZM) {
                            loadDialog.dismiss();
                        }
                        currentDialogType = getCurrentDialogType(errorCode);
                        if (currentDialogType == DIALOG_CHECK_SUCCESS) {
                            // Only the part after "base64," is passed to StrUtil.stringtoBitmap; a
                            // source without that marker makes index 1 throw.
                            String imageSrc = vatFromService.getImageSrc().split("base64,")[1];
                            final Bitmap yzmBmp = StrUtil.stringtoBitmap(imageSrc);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This captcha's windowHandle must travel with the answer, so
                                    // it is stored before the dialog is shown.
                                    windowHandle = vatFromService.getWindowHandle();
                                    String colorMessage = vatFromService.getColorMessage();
                                    //过滤掉后面的style样式
                                    colorMessage = StrUtil.removeHtmlStyle(colorMessage);
                                    // When addBackgroundToYzm returns null, the plain cleaned text
                                    // is shown instead.
                                    final SpannableStringBuilder colorStyle = StrUtil.addBackgroundToYzm(colorMessage);
                                    Log.i("colorMessage", "colorMessage:" + colorMessage);
                                    // Already in captcha mode means a refresh: swap the picture
                                    // and text and stop the refresh indicator.
                                    if (loadDialog.getDialogType() == CustomDialogBuilder.TYPE_INPUT_YZM) {
                                        loadDialog.setDialogYzm(yzmBmp);
                                        if (colorStyle == null) {
                                            loadDialog.setOnlyShowContent(colorMessage);
                                        } else {
                                            loadDialog.setOnlyShowContent(colorStyle);
                                        }
                                        Log.i(TAG, "colormsg:" + colorMessage);
                                        loadDialog.setRefresh1IsWorking(false);
                                        loadDialog.show();
                                    } else {
                                        // First captcha: switch the dialog to captcha input and
                                        // wire cancel, confirm (progress, then checkVatHaveYzm)
                                        // and refresh.
                                        loadDialog.setDialogType(CustomDialogBuilder.TYPE_INPUT_YZM);
                                        loadDialog.setDialogYzm(yzmBmp);
                                        Log.i(TAG, "colormsg:" + colorMessage);
                                        if (colorStyle == null) {
                                            loadDialog.setOnlyShowContent(colorMessage);
                                        } else {
                                            loadDialog.setOnlyShowContent(colorStyle);
                                        }
                                        loadDialog.setLeftButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancel releases the server window off the UI
                                                // thread and clears windowHandle.
                                                destroyWindowHandle();
                                                loadDialog.dismiss();
                                            }
                                        });
                                        loadDialog.setRightButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
                                                loadDialog.setDialogTitle("正在查验");
                                                loadDialog.show();
                                                checkVatHaveYzm();
                                            }
                                        });
                                        loadDialog.setRefresh1Listener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDialog.setRefresh1IsWorking(true);
                                                if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                                                    checkVatShowYzm();
                                                } else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                                                    checkPlaneHaveYzm();
                                                }
                                            }
                                        });
                                        loadDialog.show();


                                    }
                                }
                            });
                        } else {
                            // A failed captcha request shows the dialog for its code through the
                            // handler.
                            handler.sendEmptyMessage(currentDialogType);
                        }


                    }
                }.start();
            }
        }, 1000);

    }


    //用验证码查验飞机票
    private void checkPlaneHaveYzm() {
        // Plane counterpart of checkVatHaveYzm: sends ticket number, passenger, typed captcha and
        // windowHandle to WebServiceUtil.checkSky; success shows for 1000 ms and then
        // resetPlaneOcrInfo fills the plane form.
        new Thread() {
            @Override
            public void run() {
                super.run();
                planeFromService = WebServiceUtil.checkSky(oiv_plane_ticketno.getEditTextStr(),
                        oiv_plane_passenger.getEditTextStr(), loadDialog.getInputStr(), windowHandle);
                errorCode = planeFromService.errCode;
                errorMsg = planeFromService.errMsg;
                Log.i(TAG, "errorCode:" + errorCode);
                Log.i(TAG, "errorMsg:" + errorMsg);
                loadDialog.dismiss();
                currentDialogType = getCurrentDialogType(errorCode);
                if (currentDialogType == DIALOG_CHECK_SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.setDialogType(CustomDialogBuilder.TYPE_INFO_NOBTN);
                            loadDialog.setDialogTitle("查验成功");
                            loadDialog.show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetPlaneOcrInfo();
                                    loadDialog.dismiss();
                                }
                            }, 1000);

                        }
                    });

                } else {
                    handler.sendEmptyMessage(currentDialogType);
                    Log.i(TAG, "currentDialogType" + currentDialogType);
                }

            }
        }.start();
    }


    //获取飞机票验证码并显示输入框
    private void checkPlaneShowYzm() {
        // Plane counterpart of checkVatShowYzm: after 1000 ms a worker fetches a captcha with
        // WebServiceUtil.getSkyImageCode, which needs no form values, and stores its windowHandle
        // at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        planeFromService = WebServiceUtil.getSkyImageCode();
                        errorCode = planeFromService.errCode;
                        errorMsg = planeFromService.errMsg;
                        windowHandle = planeFromService.windowHandle;
                        if (loadDialog.getDialogType() != CustomDialogBuilder.TYPE_INPUT_YZM) {
                            loadDialog.dismiss();
                        }
                        currentDialogType = getCurrentDialogType(errorCode);
                        if (currentDialogType == DIALOG_CHECK_SUCCESS) {
                            // The plane image source goes to StrUtil.stringtoBitmap whole, without
                            // the "base64," split used for VAT.
                            String imageSrc = planeFromService.imageSrc;
                            final Bitmap yzmBmp = StrUtil.stringtoBitmap(imageSrc);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    windowHandle = planeFromService.windowHandle;
                                    if (loadDialog.getDialogType() == CustomDialogBuilder.TYPE_INPUT_YZM) {
                                        loadDialog.setDialogYzm(yzmBmp);
                                        loadDialog.setOnlyShowContent("请输入图片内容");
                                        loadDialog.setRefresh1IsWorking(false);
                                        loadDialog.show();
                                    } else {
                                        loadDialog.setDialogType(CustomDialogBuilder.TYPE_INPUT_YZM);
                                        loadDialog.setDialogYzm(yzmBmp);
                                        loadDialog.setOnlyShowContent("请输入图片内容");
                                        loadDialog.setLeftButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                destroyWindowHandle();
                                                loadDialog.dismiss();
                                            }
                                        });
                                        // Confirm switches to progress and submits the typed
                                        // answer with checkPlaneHaveYzm.
                                        loadDialog.setRightButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
                                                loadDialog.setDialogTitle("正在查验");
                                                loadDialog.show();
                                                checkPlaneHaveYzm();
                                            }
                                        });
                                        // Refresh fetches a new captcha for the current model
                                        // while the captcha dialog stays open.
                                        loadDialog.setRefresh1Listener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadDialog.setRefresh1IsWorking(true);
                                                if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
                                                    checkVatShowYzm();
                                                } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
                                                    checkPlaneShowYzm();
                                                }
                                            }
                                        });
                                        loadDialog.show();


                                    }
                                }
                            });
                        } else {
                            handler.sendEmptyMessage(currentDialogType);
                        }
                    }
                }.start();
            }
        }, 1000);

    }


    //销毁句柄
    public void destroyWindowHandle() {
        // Releases the server session on a worker thread, since the call is a network request and
        // the callers are button clicks on the UI thread. An empty windowHandle means no session
        // is held, so nothing is sent.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!TextUtils.isEmpty(windowHandle)) {
                    VatFromService desoryWindowHandle = WebServiceUtil.desoryWindowHandle(windowHandle);
                    LogUtil.i(TAG, "销毁：" + desoryWindowHandle.toString());
                    windowHandle = "";
                }

            }
        }.start();
    }

    //销毁句柄
    public void destroyWindowHandleSameThread() {
        // Same release, but it blocks the calling thread, so it suits code already running off the
        // UI thread.
        if (!TextUtils.isEmpty(windowHandle)) {
            VatFromService desoryWindowHandle = WebServiceUtil.desoryWindowHandle(windowHandle);
            LogUtil.i(TAG, "销毁：" + desoryWindowHandle.toString());
            windowHandle = "";
        }

    }

    //根据返回结果则选择dialog类型

    private int getCurrentDialogType(String errorCode) {
        // Maps a service code to a dialog type, testing "S", "NetError" and then the four groups
        // in order; anything else gives DIALOG_CHECK_OTHER. "E10" gives DIALOG_CHECK_TICKETERROR
        // and "E18" DIALOG_CHECK_MUSTINPUT. The code must not be null, since equals is called on
        // it.
        int currentDialogType;
        if (errorCode.equals("S")) {
            currentDialogType = DIALOG_CHECK_SUCCESS;
        } else if (errorCode.equals("NetError")) {
            currentDialogType = DIALOG_CHECK_NETERROR;
        } else if (mustinputList.contains(errorCode)) {
            currentDialogType = DIALOG_CHECK_MUSTINPUT;
        } else if (tryagainList.contains(errorCode)) {
            currentDialogType = DIALOG_CHECK_TRYAGIN;
        } else if (ticketErrorList.contains(errorCode)) {
            currentDialogType = DIALOG_CHECK_TICKETERROR;
        } else if (checkErrorList.contains(errorCode)) {
            currentDialogType = DIALOG_CHECK_CHECKERROR;
        } else {
            currentDialogType = DIALOG_CHECK_OTHER;
        }
        return currentDialogType;
    }

    /**
     * Progress dialog shown while a captcha is fetched; the captcha flows then keep or replace it.
     */
    private void showLoadDialog() {
        loadDialog.setDialogType(CustomDialogBuilder.TYPE_PROGRESS_WAIT);
        loadDialog.setDialogTitle("获取验证码，请稍候");
        LogUtil.i("errorCode", "弹出加载框");
        loadDialog.show();
    }

    /**
     * Copies the form back before saving. VAT and plane update identifyResult and the matching
     * ocrLinesBeanList slots; MODEL_CARD updates identifyResult alone. VAT slot 8 receives a Gson
     * JSON array of CargosBean: the server's cargo list after a successful check, otherwise one
     * entry holding the typed goods name.
     */
    private void setLastReslt() {
        if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            String tranTime = et_trainYear.getText().toString() + et_trainMonth.getText().toString() + et_trainDay.getText().toString();
            ((TrainIdentifyResult) identifyResult).setFromStation(et_fromStation.getText().toString());
            ((TrainIdentifyResult) identifyResult).setToStation(et_toStation.getText().toString());
            ((TrainIdentifyResult) identifyResult).setDepartureTime(tranTime);
            ((TrainIdentifyResult) identifyResult).setTicketPrice(oiv_ticketPrice.getEditTextStr());
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
            String tranTime = et_vatYear.getText().toString() + et_vatMonth.getText().toString() + et_vatDay.getText().toString();
            ((VatIdentifyResult) identifyResult).setInvoiceCode(oiv_code.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setInvoiceNum(oiv_no.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setInvoiceMakeDate(tranTime);
            ((VatIdentifyResult) identifyResult).setOrderTaxpayerID(oiv_buycode.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setOrderName(oiv_buycompany.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setSellerTaxpayerID(oiv_sellcode.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setSellerName(oiv_sellcompany.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setInvoiceMoney(oiv_allmoney.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setInvoiceTax(oiv_alltax.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setSumMoney(oiv_lowercase.getEditTextStr());
            ((VatIdentifyResult) identifyResult).setGoodsName(oiv_goodsName.getEditTextStr());

            // Slots follow the VAT map used in initEditResult, so the caller reads the edited text
            // at the positions it sent.
            ocrLinesBeanList.get(0).setContent(oiv_code.getEditTextStr());
            ocrLinesBeanList.get(1).setContent(oiv_no.getEditTextStr());
            ocrLinesBeanList.get(2).setContent(tranTime);
            ocrLinesBeanList.get(3).setContent(oiv_buycompany.getEditTextStr());
            ocrLinesBeanList.get(4).setContent(oiv_buycode.getEditTextStr());
            ocrLinesBeanList.get(5).setContent(oiv_sellcompany.getEditTextStr());
            ocrLinesBeanList.get(6).setContent(oiv_sellcode.getEditTextStr());
            Gson gson = new Gson();
            List<CargosBean> data;
            if (vatFromService == null || vatFromService.getCargos() == null || vatFromService.getCargos().size() == 0) {
                data = new ArrayList<>();
                CargosBean bean = new CargosBean();
                bean.setHwmc(oiv_goodsName.getEditTextStr());
                data.add(bean);
            } else {
                data = vatFromService.getCargos();
            }
            String goods = gson.toJson(data);
            ocrLinesBeanList.get(8).setContent(goods);
            ocrLinesBeanList.get(16).setContent(oiv_allmoney.getEditTextStr());
            ocrLinesBeanList.get(17).setContent(oiv_alltax.getEditTextStr());
            ocrLinesBeanList.get(19).setContent(oiv_lowercase.getEditTextStr());
            ocrLinesBeanList.get(28).setContent(oiv_checkno.getEditTextStr());

        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            // The plane date is saved as the three boxes joined into slot 4; time and currency go
            // to identifyResult alone.
            String planeTime = et_trainYear.getText().toString() + et_trainMonth.getText().toString() + et_trainDay.getText().toString();
            ((PlaneIdentifyResultW) identifyResult).passenger = oiv_plane_passenger.getEditTextStr();
            ((PlaneIdentifyResultW) identifyResult).serialNum = oiv_plane_ticketno.getEditTextStr();
            ((PlaneIdentifyResultW) identifyResult).time = oiv_plane_time.getEditTextStr();
            ((PlaneIdentifyResultW) identifyResult).total = oiv_plane_money.getEditTextStr();
            ((PlaneIdentifyResultW) identifyResult).date = planeTime;
            ((PlaneIdentifyResultW) identifyResult).fromPosition = et_plane_fromStation.getText().toString();
            ((PlaneIdentifyResultW) identifyResult).toPosition = et_plane_toStation.getText().toString();
            ((PlaneIdentifyResultW) identifyResult).currencyType = oiv_plane_bizhong.getEditTextStr();


            ocrLinesBeanList.get(0).setContent(((PlaneIdentifyResultW) identifyResult).passenger);
            ocrLinesBeanList.get(1).setContent(((PlaneIdentifyResultW) identifyResult).serialNum);
            ocrLinesBeanList.get(2).setContent(((PlaneIdentifyResultW) identifyResult).fromPosition);
            ocrLinesBeanList.get(3).setContent(((PlaneIdentifyResultW) identifyResult).toPosition);
            ocrLinesBeanList.get(4).setContent(((PlaneIdentifyResultW) identifyResult).date);
            ocrLinesBeanList.get(6).setContent(((PlaneIdentifyResultW) identifyResult).total);
        }

        // Flags are stored as 1 or 0.
        if (isValid) {
            identifyResult.setValid(1);
        } else {
            identifyResult.setValid(0);
        }

        if (isChecked) {
            identifyResult.setIsChecked(1);
        } else {
            identifyResult.setIsChecked(0);
        }

    }

    //重新设置飞机票
    private void resetPlaneOcrInfo() {
        // Fills the plane form with the server's values after a successful check and shows the
        // check marks. Passenger, ticket number, currency and money are marked right; the date
        // goes through setTrainDate, so it changes the boxes only at 8 or 10 characters.
        oiv_plane_passenger.setEditText(planeFromService.lkxm);
        oiv_plane_passenger.setCheckOcrRight(true);
        oiv_plane_ticketno.setEditText(planeFromService.xcdh);
        oiv_plane_ticketno.setCheckOcrRight(true);
        setTrainDate(planeFromService.tkrq);
        String hj = planeFromService.hj;
        if (hj != null) {
            // The hj value is split on single spaces, with token 0 going to currency and token 3
            // to money, so it needs at least four tokens; a value without an inner space leaves
            // both fields unchanged.
            if (hj.trim().contains(" ")) {
                String[] ss = hj.split(" ");
                oiv_plane_bizhong.setEditText(ss[0]);
                oiv_plane_bizhong.setCheckOcrRight(true);
                oiv_plane_money.setEditText(ss[3]);
                oiv_plane_money.setCheckOcrRight(true);
            }
        }
        iv_checked.setVisibility(View.VISIBLE);
        mImg_position_ocr.setVisibility(View.VISIBLE);
        mImg_Data_Ocr.setVisibility(View.VISIBLE);

        oiv_plane_time.setEditText(planeFromService.sj);
        et_plane_fromStation.setText(planeFromService.qfdz);
        et_plane_toStation.setText(planeFromService.mkdz);
    }


    /**
     * Joins the date boxes for the current model and tests the result with
     * MyTimeUtils.isValidDate; other models test an empty string.
     */
    private boolean checkDateAvailable() {
        String dateStr = "";
        if (CollectActivity.currentModel == CollectActivity.MODEL_VAT) {
            dateStr = et_vatYear.getText().toString() + et_vatMonth.getText().toString() + et_vatDay.getText().toString();
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_CARD) {
            dateStr = et_trainYear.getText().toString() + et_trainMonth.getText().toString() + et_trainDay.getText().toString();
        } else if (CollectActivity.currentModel == CollectActivity.MODEL_PLANETICKET) {
            dateStr = et_trainYear.getText().toString() + et_trainMonth.getText().toString() + et_trainDay.getText().toString();
            // For the plane model the joined date is also written to slot 4, whether or not it
            // turns out valid.
            ocrLinesBeanList.get(4).setContent(dateStr);
        }
        boolean b = MyTimeUtils.isValidDate(dateStr);
        return b;
    }


    /**
     * Shows or hides the progress bar.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            pb_load.setVisibility(View.VISIBLE);
        } else {
            pb_load.setVisibility(View.GONE);
        }
    }


    /**
     * Returns available system memory in whole megabytes: 524288000 bytes divided by 1024 twice
     * gives 500. The formatted size and the heap limit are only logged.
     */
    public long getAvailableMemory() {
        ActivityManager myActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        myActivityManager.getMemoryInfo(memoryInfo);
        // 当前系统可用内存，转换为MB
        long memSize = memoryInfo.availMem;
        String leftMemSize = Formatter.formatFileSize(getBaseContext(), memSize);
        memSize = memSize / 1024 / 1024;
        LogUtil.i(TAG, "leftMemSize" + leftMemSize + "  " + memSize);
        //应用可用的最大堆内存
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        LogUtil.i(TAG, "maxMeory" + maxMemory);
        return memSize;
    }
}
