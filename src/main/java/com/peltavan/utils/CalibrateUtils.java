/*
 * Picks camera preview and picture sizes from what the device reports, first by aspect-ratio match
 * and then by largest width. Each method filters the supported sizes to a target ratio and keeps
 * the widest match. When nothing matches, it falls back to the first reported size. The QR variant
 * matches the screen's ratio instead of a fixed one.
 */
package com.peltavan.utils;

import android.content.Context;
import android.hardware.Camera;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * 获取相机不同的校准参数
 * */
public class CalibrateUtils {
    /**
     * Each ratio is rounded to one decimal, then compared with 1.3. 640x480 gives 1.333, which
     * rounds to 1.3 and matches. 1280x1024 gives 1.25, which rounds half up to 1.3 and also
     * matches. 1280x720 gives 1.78, which rounds to 1.8 and does not.
     */
    public static Camera.Size getBestPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
        List<Camera.Size> resultList = new ArrayList<>();
        int count = previewSize.size();
        for (int i = 0; i < count; i++) {
            float result = 1.0f * previewSize.get(i).width / previewSize.get(i).height;
            BigDecimal b = new BigDecimal(result);
            float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            if (f1 == 1.3f) {
                resultList.add(previewSize.get(i));
            }
        }
        Camera.Size bestSize;
        if (resultList.size() == 0) {
            bestSize = previewSize.get(0);
        }else {
            bestSize = resultList.get(0);
            // The strict greater-than keeps the first of equally wide sizes.
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).width > bestSize.width) {
                    bestSize = resultList.get(i);
                }
            }
        }
        return bestSize;
    }

    /**
     * An exact 3264x2448 entry wins outright. Otherwise ratios rounded to two decimals must equal
     * 1.33: 1600x1200 gives 1.33 and matches, while 1280x1024 gives 1.25 and does not.
     */
    public static Camera.Size getBestPictureSize(Camera.Parameters parameters) {
        List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
        List<Camera.Size> resultList = new ArrayList<>();
        Camera.Size bestSize = null;
        int count = pictureSize.size();
        for (int i = 0; i < count; i++) {
            // Sizes taken here never enter the ratio list, so the widest-match search runs only
            // when no exact 3264x2448 entry was seen.
            if (pictureSize.get(i).width == 3264 && pictureSize.get(i).height == 2448) {
                bestSize = pictureSize.get(i);
            } else {
                float result = 1.0f * pictureSize.get(i).width / pictureSize.get(i).height;
                BigDecimal b = new BigDecimal(result);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                if (f1 == 1.33f) {
                    resultList.add(pictureSize.get(i));
                }
            }
        }
        if (bestSize == null) {
            if (resultList.size() == 0) {
                bestSize = pictureSize.get(0);
            }else {
                bestSize = resultList.get(0);
                for (int i = 0; i < resultList.size(); i++) {
                    if (resultList.get(i).width > bestSize.width) {
                        bestSize = resultList.get(i);
                    }
                }
            }
        }
        return bestSize;
    }

    /**
     * 二维码扫描预览比例大小
     * @param parameters
     * @param context
     * @return
     */
    public static Camera.Size getQCodePreviewSize(Camera.Parameters parameters,Context context) {
        // The screen ratio divides the long side by the short side, so orientation does not
        // matter. A 1080x1920 screen gives 1.78, which matches a 1280x720 preview (1.78) but not
        // 640x480 (1.33).
        List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
        List<Camera.Size> resultList = new ArrayList<>();
        int count = previewSize.size();
        for (int i = 0; i < count; i++) {
            float result = 1.0f * previewSize.get(i).width / previewSize.get(i).height;
            BigDecimal b = new BigDecimal(result);
            float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            int screenWidth = ScreenUtils.getScreenWidth(context);
            int screenHeight = ScreenUtils.getScreenHeight(context);
            result = 1.0f * Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
            b = new BigDecimal(result);
            result = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            if (f1 == result) {
                resultList.add(previewSize.get(i));
            }
        }
        // With no match, the first reported preview size is returned unchanged.
        if (resultList.size() == 0) {
            return previewSize.get(0);
        }
        Camera.Size bestSize = resultList.get(0);
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).width > bestSize.width) {
                bestSize = resultList.get(i);
            }
        }
        return bestSize;
    }
}
