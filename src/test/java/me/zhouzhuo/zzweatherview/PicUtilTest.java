/*
 * Checks that PicUtil.getDayWeatherPic maps weather text to drawable ids and gives -1 for empty
 * text.
 */
package me.zhouzhuo.zzweatherview;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicUtilTest {

    @Test
    public void weatherTextPicksTheIconThroughTheFixedIds() {
        // Entry names are compared rather than ids, so generated id values do not matter.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // 多云 is tested before 晴, so the first hit wins
        assertEquals("weather_new_duoyun", res.getResourceEntryName(PicUtil.getDayWeatherPic("晴转多云")));
        assertEquals("weather_new_qing", res.getResourceEntryName(PicUtil.getDayWeatherPic("晴")));
        assertEquals(-1, PicUtil.getDayWeatherPic(""));
    }
}
