/*
 * Follows a shot from the processing screen through OCR to an editable result form and back.
 * ProcessPicActivityTest supplies the shared pieces: listen before each test, shoot for a
 * processing screen, await for polling, and the static result array that holds the type and JSON
 * the listener last received. ocr presses the OCR button and returns the form's launch intent.
 * give hands the finished form's result back to the processing screen. shoot(4) leads to the VAT
 * form, shoot(3) to the train form, and shoot(2) to a refusal toast.
 */
package com.peltavan.peltavan_caiji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltavan.bean.ConstantBean;
import com.peltavan.view.CustomDialogBuilder;
import com.peltavan.view.OcrInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrResultTest {

    @Before
    public void listen() {
        // Reuses ProcessPicActivityTest's setup, so its static result array is filled during these
        // tests as well.
        new ProcessPicActivityTest().listen();
    }

    /** Presses OCR on the processing screen and returns the result screen's intent. */
    static Intent ocr(TC_ProcessPicActivity p) throws Exception {
        ShadowActivity sp = shadowOf(p);
        while (sp.getNextStartedActivityForResult() != null) ; // the capture screen's plain start
        p.findViewById(R.id.btn_ocr).performClick();
        Intent[] next = new Intent[1];
        // Peeking leaves the start queued. Its intent is used both to build the form and as the
        // request that give passes back.
        ProcessPicActivityTest.await(() -> (next[0] = sp.peekNextStartedActivityForResult() == null ? null
                : sp.peekNextStartedActivityForResult().intent) != null);
        return next[0];
    }

    static void give(TC_ProcessPicActivity p, Intent request, android.app.Activity screen) {
        ShadowActivity s = shadowOf(screen);
        // The form must have set the PROCESS_SHOWOCR code. receiveResult then delivers that code
        // and intent to the processing screen as a finished activity result would, and idling runs
        // whatever it posted.
        assertEquals(ConstantBean.PROCESS_SHOWOCR, s.getResultCode());
        shadowOf(p).receiveResult(request, s.getResultCode(), s.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vatInvoiceEditReOcrSaveReachesTheListener() throws Exception {
        TC_ProcessPicActivity p = ProcessPicActivityTest.shoot(4);
        Intent request = ocr(p);
        assertEquals(TC_OcrShowActivity.class.getName(), request.getComponent().getClassName());
        TC_OcrShowActivity form = Robolectric.buildActivity(TC_OcrShowActivity.class, request).setup().get();
        TextView save = form.findViewById(R.id.tv_save);
        // Save is used as the sign that the form has loaded, so the test waits for it to become
        // enabled before reading any field.
        ProcessPicActivityTest.await(save::isEnabled);
        OcrInputView code = form.findViewById(R.id.oiv_code);
        assertEquals("", code.getEditTextStr());

        code.setEditText("3100171130");
        // The left button re-runs recognition, and the wait for the code field to empty shows the
        // typed code was replaced by the new result.
        form.findViewById(R.id.btn_left).performClick();
        ProcessPicActivityTest.await(() -> code.getEditTextStr().isEmpty());

        code.setEditText("3100171130");
        ((OcrInputView) form.findViewById(R.id.oiv_buycompany)).setEditText("上海示例建设有限公司");
        ((EditText) form.findViewById(R.id.et_vatYear)).setText("2018");
        ((EditText) form.findViewById(R.id.et_vatMonth)).setText("03");
        ((EditText) form.findViewById(R.id.et_vatDay)).setText("12");
        save.performClick();
        assertTrue(form.isFinishing());
        give(p, request, form);

        // The listener gets the type "vat" and a JSON bean. Its identifyResultBean carries the
        // typed code as invoiceCode and the typed buyer as orderName.
        assertEquals("vat", ProcessPicActivityTest.result[0]);
        JsonObject bean = JsonParser.parseString(ProcessPicActivityTest.result[1]).getAsJsonObject();
        assertEquals("增值税票", bean.get("category").getAsString());
        JsonObject vat = bean.getAsJsonObject("identifyResultBean");
        assertEquals("3100171130", vat.get("invoiceCode").getAsString());
        assertEquals("上海示例建设有限公司", vat.get("orderName").getAsString());
    }

    @Test
    public void trainTicketEditSaveReachesTheListener() throws Exception {
        TC_ProcessPicActivity p = ProcessPicActivityTest.shoot(3);
        Intent request = ocr(p);
        assertEquals(HuoChePiaoOcrActivity.class.getName(), request.getComponent().getClassName());
        HuoChePiaoOcrActivity ticket = Robolectric.buildActivity(HuoChePiaoOcrActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ticket.findViewById(R.id.tv_qidian)).setText("上海虹桥");
        ((EditText) ticket.findViewById(R.id.tv_zhongdian)).setText("北京南");
        ((EditText) ticket.findViewById(R.id.edit_nian)).setText("2018");
        ((EditText) ticket.findViewById(R.id.edit_yue)).setText("5");
        ((EditText) ticket.findViewById(R.id.edit_ri)).setText("20");
        ((EditText) ticket.findViewById(R.id.edit_piaojia)).setText("553.0");
        ticket.findViewById(R.id.btn_right).performClick();
        // Save on the train form first opens a confirmation dialog, fetched here with getInstance
        // for this activity. Only its right button finishes the form.
        CustomDialogBuilder confirm = CustomDialogBuilder.getInstance(ticket);
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        assertTrue(ticket.isFinishing());
        give(p, request, ticket);

        assertEquals("train", ProcessPicActivityTest.result[0]);
        JsonObject train = JsonParser.parseString(ProcessPicActivityTest.result[1]).getAsJsonObject().getAsJsonObject("identifyResultBean");
        assertEquals("上海虹桥", train.get("fromStation").getAsString());
        // The boxes 2018, 5 and 20 become departureTime 20180520, so the single-digit month comes
        // out padded to 05.
        assertEquals("20180520", train.get("departureTime").getAsString());
        assertEquals("553.0", train.get("ticketPrice").getAsString());
    }

    @Test
    public void ocrOfAnUnsupportedModeShowsTheToast() throws Exception {
        TC_ProcessPicActivity p = ProcessPicActivityTest.shoot(2);
        while (shadowOf(p).getNextStartedActivityForResult() != null) ;
        p.findViewById(R.id.btn_ocr).performClick();
        assertEquals("目前仅支持增值税发票、飞机票和火车票的识别", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivityForResult());
    }
}
