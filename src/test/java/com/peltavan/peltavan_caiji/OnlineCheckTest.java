/*
 * Tests the OCR result form's online check against an OcrSoapServer that is started before and
 * stopped after each test. form and open build the form for a capture mode directly. They set the
 * static model and ConfigUtils.processdate, pass a 30-line list with chosen lines filled in, and
 * wait until save is enabled. vat fills in the VAT check fields. answerCaptcha taps the check
 * button and answers the captcha with the server's own answer or a given text. The tests cover
 * successful checks, date and amount handling, a refused captcha, an unknown invoice, and cases
 * blocked before any request.
 */
package com.peltavan.peltavan_caiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draveto.mobile.portal.server.soap.OcrSoapServer;
import com.google.gson.Gson;
import com.peltavan.bean.JniRstBeanList;
import com.peltavan.bean.LinesBean;
import com.peltavan.utils.ConfigUtils;
import com.peltavan.view.CustomDialogBuilder;
import com.peltavan.view.OcrInputView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineCheckTest {
    private OcrSoapServer server;

    @Before
    public void startServices() throws Exception {
        server = OcrSoapServer.start();
    }

    @After
    public void stopServices() {
        server.stop();
    }

    /** The result form as the processing screen opens it after an OCR pass that found no text. */
    static TC_OcrShowActivity form(int model) throws Exception {
        // An empty intent carries no earlier engine result and no error code.
        return open(model, new Intent()).get();
    }

    /** The same, with these extras and the given line texts (index, text, ...) in the list. */
    static ActivityController<TC_OcrShowActivity> open(int model, Intent intent, Object... lineTexts) throws Exception {
        // currentModel is static and is read by the form, so it must be set before the build.
        // processdate gets the PhoneCamera scene JPEG bytes.
        CollectActivity.currentModel = model;
        ConfigUtils.processdate = PhoneCamera.scene();
        ArrayList<LinesBean> lines = new ArrayList<>();
        for (int i = 0; i < 30; i++) lines.add(new LinesBean());
        for (int i = 0; i < lineTexts.length; i += 2) lines.get((Integer) lineTexts[i]).setContent((String) lineTexts[i + 1]);
        intent.putExtra("ocrshowactivity_ocrlinesbeanlist", lines);
        ActivityController<TC_OcrShowActivity> f = Robolectric.buildActivity(TC_OcrShowActivity.class, intent).setup();
        TextView save = f.get().findViewById(R.id.tv_save);
        ProcessPicActivityTest.await(save::isEnabled);
        return f;
    }

    /**
     * Fills in the fields the VAT check uses: code, number, the date split over three boxes, the
     * pre-tax amount and the check code.
     */
    static TC_OcrShowActivity vat(String code, String no, String y, String m, String d, String money, String jym) throws Exception {
        TC_OcrShowActivity f = form(CollectActivity.MODEL_VAT);
        ((OcrInputView) f.findViewById(R.id.oiv_code)).setEditText(code);
        ((OcrInputView) f.findViewById(R.id.oiv_no)).setEditText(no);
        ((EditText) f.findViewById(R.id.et_vatYear)).setText(y);
        ((EditText) f.findViewById(R.id.et_vatMonth)).setText(m);
        ((EditText) f.findViewById(R.id.et_vatDay)).setText(d);
        ((OcrInputView) f.findViewById(R.id.oiv_allmoney)).setEditText(money);
        ((OcrInputView) f.findViewById(R.id.oiv_checkno)).setEditText(jym);
        return f;
    }

    /** Taps 查验, waits for the captcha dialog and answers it. */
    CustomDialogBuilder answerCaptcha(TC_OcrShowActivity f, String answer) throws Exception {
        f.findViewById(R.id.tv_checkvat).performClick();
        CustomDialogBuilder d = CustomDialogBuilder.getInstance(f);
        // The wait ends only once the dialog is the captcha input type and is showing, and the
        // captcha image must then have a drawable.
        ProcessPicActivityTest.await(() -> d.getDialogType() == CustomDialogBuilder.TYPE_INPUT_YZM && d.isShowing());
        assertNotNull(((ImageView) d.findViewById(R.id.iv_yzm)).getDrawable());
        ((EditText) d.findViewById(R.id.et_input)).setText(answer == null ? server.lastCaptcha() : answer);
        d.findViewById(R.id.btn_dialog_right).performClick();
        return d;
    }

    /**
     * Reads a TextView's text under any root; the tests pass either a decor view or a dialog
     * panel.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void vatInvoiceCheckFillsAndLocksTheForm() throws Exception {
        TC_OcrShowActivity f = vat("3100171130", "02378861", "2018", "03", "12", "100.00", "427791");
        answerCaptcha(f, null);
        View checked = f.findViewById(R.id.iv_checked);
        // A passed check shows iv_checked. The server's reply fills the buyer and a total of
        // 116.00, while the typed 100.00 is the pre-tax amount.
        ProcessPicActivityTest.await(() -> checked.getVisibility() == View.VISIBLE);
        OcrInputView buyer = f.findViewById(R.id.oiv_buycompany);
        assertEquals("上海示例建设有限公司", buyer.getEditTextStr());
        assertEquals("116.00", ((OcrInputView) f.findViewById(R.id.oiv_lowercase)).getEditTextStr());

        f.findViewById(R.id.tv_save).performClick();
        assertTrue(shadowOf(f).getResultIntent().getBooleanExtra("isValid", false));
        List<LinesBean> lines = (List<LinesBean>) shadowOf(f).getResultIntent().getSerializableExtra(TC_OcrShowActivity.TAG_OCRRST);
        assertEquals("20180312", lines.get(2).getContent());  // the date boxes' date
        assertEquals("427791", lines.get(28).getContent());  // the check code, where it was read from
    }

    @Test
    public void recognisedPlaneDateAndARepeatedCardRecognitionFillTheForm() throws Exception {
        TC_OcrShowActivity plane = open(CollectActivity.MODEL_PLANETICKET, new Intent(), 4, "20180520").get();
        assertEquals("2018", text(plane.getWindow().getDecorView(), R.id.et_planeYear));
        assertEquals("20", text(plane.getWindow().getDecorView(), R.id.et_planeDay));

        // The earlier engine result has one line with sn_inner 1, and its content fills the card
        // form's from-station field.
        JniRstBeanList earlier = new Gson().fromJson("{dataList:[{regions:[{lines:[{sn_inner:1,content:'上海虹桥'}]}]}]}", JniRstBeanList.class);
        TC_OcrShowActivity card = open(CollectActivity.MODEL_CARD, new Intent().putExtra("jniOcrRst", earlier)).get();
        assertEquals("上海虹桥", text(card.getWindow().getDecorView(), R.id.et_fromStation));
        card.findViewById(R.id.btn_left).performClick();  // recognised again: the engine finds no text this time
        // The field is polled until the second recognition has emptied it.
        ProcessPicActivityTest.await(() -> text(card.getWindow().getDecorView(), R.id.et_fromStation).isEmpty());
    }

    @Test
    public void amountsAddUpToTheCentAndTextThatIsNoNumberIsMarkedWrong() throws Exception {
        TC_OcrShowActivity f = form(CollectActivity.MODEL_VAT);
        OcrInputView sum = f.findViewById(R.id.oiv_lowercase);
        ((OcrInputView) f.findViewById(R.id.oiv_allmoney)).setEditText("2345.67");
        ((OcrInputView) f.findViewById(R.id.oiv_alltax)).setEditText("304.94");
        // 2345.67 + 304.94 = 2650.61 exactly, so the mark beside the total turns green.
        sum.setEditText("2650.61");
        assertEquals(Color.GREEN, ((ColorDrawable) sum.findViewById(R.id.iv_check_ocr).getBackground()).getColor());
        // "." is not a number, so the mark turns red.
        sum.setEditText(".");
        assertEquals(Color.RED, ((ColorDrawable) sum.findViewById(R.id.iv_check_ocr).getBackground()).getColor());
    }

    @Test
    public void leavingBeforeTheEarlierResultReappearsShowsNothing() throws Exception {
        // The form is opened with the errorCode extra E09.
        ActivityController<TC_OcrShowActivity> f = open(CollectActivity.MODEL_VAT, new Intent().putExtra("errorCode", "E09"));
        CustomDialogBuilder d = CustomDialogBuilder.getInstance(f.get());
        f.pause().stop().destroy();
        // The form is destroyed first, and then three seconds of posted main-looper work run. The
        // dialog must not be showing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(d.isShowing());
    }

    @Test
    public void airItineraryCheckFillsTheForm() throws Exception {
        // The air itinerary check takes the ticket number, the passenger and the three date boxes.
        TC_OcrShowActivity f = form(CollectActivity.MODEL_PLANETICKET);
        ((OcrInputView) f.findViewById(R.id.oiv_plane_ticketno)).setEditText("31208812345");
        ((OcrInputView) f.findViewById(R.id.oiv_plane_passenger)).setEditText("张三");
        ((EditText) f.findViewById(R.id.et_planeYear)).setText("2018");
        ((EditText) f.findViewById(R.id.et_planeMonth)).setText("05");
        ((EditText) f.findViewById(R.id.et_planeDay)).setText("20");
        answerCaptcha(f, null);
        OcrInputView money = f.findViewById(R.id.oiv_plane_money);
        // The fare 1050.00 comes from the server's reply, as do the departure station and the CNY
        // currency checked below.
        ProcessPicActivityTest.await(() -> "1050.00".equals(money.getEditTextStr()));
        assertEquals("上海虹桥", ((EditText) f.findViewById(R.id.et_plane_fromStation)).getText().toString());
        assertEquals("CNY", ((OcrInputView) f.findViewById(R.id.oiv_plane_bizhong)).getEditTextStr());
    }

    @Test
    public void wrongCaptchaIsRefusedAndTheWindowReleased() throws Exception {
        TC_OcrShowActivity f = vat("3100171130", "02378861", "2018", "03", "12", "100.00", "427791");
        // The server rejects the answer "0000", and the dialog becomes a single-button info dialog
        // titled E12.
        CustomDialogBuilder d = answerCaptcha(f, "0000");
        ProcessPicActivityTest.await(() -> d.isShowing() && d.getDialogType() == CustomDialogBuilder.TYPE_INFO_SINGLEBTN);
        assertEquals("E12,查验失败", text(d.findViewById(R.id.parentPanel), R.id.tv_dialog_title));
        d.findViewById(R.id.btn_dialog_left).performClick();
        // Dismissing it must bring the server's open-window count back to 0, and the check mark
        // stays hidden.
        ProcessPicActivityTest.await(() -> server.openWindows() == 0);
        assertEquals(View.GONE, f.findViewById(R.id.iv_checked).getVisibility());
    }

    @Test
    public void unknownInvoiceOffersRetryAndCancelReleasesTheWindow() throws Exception {
        // The server does not know this code and number, so the result is E09 in a three-button
        // dialog while one server window stays open. The left button must close that window.
        TC_OcrShowActivity f = vat("1234567890", "00000001", "2018", "03", "12", "100.00", "427791");
        CustomDialogBuilder d = answerCaptcha(f, null);
        ProcessPicActivityTest.await(() -> d.isShowing() && d.getDialogType() == CustomDialogBuilder.TYPE_INFO_THREEBTN);
        assertEquals("E09,查验失败", text(d.findViewById(R.id.parentPanel), R.id.tv_dialog_title));
        assertEquals(1, server.openWindows());
        d.findViewById(R.id.btn_dialog_left).performClick();
        ProcessPicActivityTest.await(() -> server.openWindows() == 0);
    }

    @Test
    public void invalidDateOrNoNetworkAsksNothingOfTheServer() throws Exception {
        // Month 13 fails the local date check, which shows the format toast before any request is
        // made.
        TC_OcrShowActivity f = vat("3100171130", "02378861", "2018", "13", "12", "100.00", "427791");
        f.findViewById(R.id.tv_checkvat).performClick();
        assertEquals("请确认时间格式正确。示例：2018年01月01日", ShadowToast.getTextOfLatestToast());

        ((EditText) f.findViewById(R.id.et_vatMonth)).setText("03");
        ConnectivityManager cm = (ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the second tap stops at the connect-first toast, and neither
        // attempt opened a server window.
        shadowOf(cm).setActiveNetworkInfo(null);
        f.findViewById(R.id.tv_checkvat).performClick();
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.openWindows());
    }
}
