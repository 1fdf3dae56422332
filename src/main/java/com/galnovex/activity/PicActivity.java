/*
 * Shows a zoomable image, starting from a thumbnail unless the original URL is already in the
 * "cache" list kept by SP, in which case the original loads at once. While the thumbnail is shown,
 * a background thread reads the original's size for a "view original" label. Tapping that label
 * loads the original through Glide, replaces the image and adds the URL to the stored list, so
 * later opens skip the thumbnail. The download icon runs an AsyncTask that fetches the original
 * through Glide, shows it, copies the file into the app's "picture" folder and saves the bitmap to
 * the gallery. Tapping the image closes the screen.
 */
package com.galnovex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galnovex.uap.util.FileUtil;
import com.galnovex.uap.util.ImageUtil;
import com.galnovex.uap.util.SP;
import com.galnovex.uap.util.UIImplements;
import com.galnovex.uap.util.Util;
import com.draveto.mobile.portal.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PicActivity extends BaseActivity {
    PhotoView photoView;
    TextView view;
    ImageView download;
    /**
     * Both are overwritten from the launching Intent's extras in onCreate, so a missing extra
     * replaces the empty default with null.
     */
    String thumbnailUrl = "", originalUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        Intent intent = getIntent();
        thumbnailUrl = intent.getStringExtra("thumbnailUrl");
        originalUrl = intent.getStringExtra("originalUrl");
        view = (TextView) findViewById(R.id.view);
        download = (ImageView) findViewById(R.id.download);
        photoView = (PhotoView) findViewById(R.id.photoview);
        // A single tap on the image closes the viewer.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Turns on PhotoView's gesture zooming, which the next line limits to a tenfold scale.
        photoView.enable();

        photoView.setMaxScale(10);

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Holds the original URLs already opened in full on this device; an empty list is the
        // default when nothing has been stored yet.
        ArrayList<String> caches = (ArrayList<String>) SP.readObject("cache", new ArrayList<String>());
        // A recorded URL loads the original directly and hides the size label; otherwise the
        // thumbnail is shown while getLength fills in the label in the background.
        if (caches.contains(originalUrl)) {
            Glide.with(this).load(originalUrl).asBitmap().into(photoView);
            view.setVisibility(View.GONE);
        } else {
            getLength(originalUrl);
            Glide.with(this).load(thumbnailUrl).asBitmap().into(photoView);
        }
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always downloads originalUrl, whichever version is currently on screen.
                new getImageCacheAsyncTask(PicActivity.this).execute(originalUrl);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DiskCacheStrategy.SOURCE keeps the unmodified source data in Glide's disk cache,
                // so later loads of the same URL can read it from disk instead of fetching it
                // again.
                Glide.with(PicActivity.this).load(originalUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        photoView.setImageBitmap(resource);
                        view.setVisibility(View.GONE);
                        // Re-reads the stored list when the load finishes, appends this URL and
                        // writes the list back, so the next open of this image skips the
                        // thumbnail.
                        ArrayList<String> caches = (ArrayList<String>) SP.readObject("cache", new ArrayList<String>());
                        caches.add(originalUrl);
                        SP.writeObject("cache", caches);
                    }
                });
            }
        });
    }


    /**
     * Opens an HTTP connection on a plain thread only to read the Content-Length header, then
     * posts the label update to the UI through Util.delayUI with zero delay.
     */
    private void getLength(final String fileUrl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(fileUrl);
                    HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
                    // Asking for identity encoding stops the server from compressing the body, so
                    // the reported length is the real file size and not a gzip size.
                    urlcon.setRequestProperty("Accept-Encoding", "identity");
                    // getContentLength returns -1 when the server sends no length, and integer
                    // division then shows 0K; for example, 250000 bytes / 1024 shows 244K.
                    final int fileLength = urlcon.getContentLength();
                    urlcon.disconnect();
                    Util.delayUI(PicActivity.this, 0, new UIImplements() {
                        @Override
                        public void deal() {
                            view.setText("查看原图(" + fileLength / 1024 + "K）");
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    // On any failure the label still appears, without a size, so the user can
                    // still load the original.
                    e.printStackTrace();
                    Util.delayUI(PicActivity.this, 0, new UIImplements() {
                        @Override
                        public void deal() {
                            view.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Downloads the original through Glide on a worker thread and handles the resulting file on
     * the UI thread.
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {

        private final Context context;


        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String imgUrl = params[0];
            File file = null;
            try {
                // With SIZE_ORIGINAL, downloadOnly returns the source file without resizing; get()
                // blocks until the download ends, which is why this runs in doInBackground, and
                // any failure leaves file null.
                file = Glide.with(context).load(imgUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

            } catch (Exception ex) {

            }
            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // A null result from a failed download is dropped without a message.
            if (result != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(result.getAbsolutePath());
                photoView.setImageBitmap(bitmap);
                // The saved name is the last segment of Glide's cache file path with ".png"
                // appended.
                String[] ss = result.getAbsolutePath().split("/");
                String name = ss[ss.length - 1] + ".png";
                // Files go under the app-specific external "picture" directory, and mkdirs runs
                // only when that directory is missing.
                String filePath = getExternalFilesDir("picture").getAbsolutePath();
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String savePath = filePath + "/" + name;
                // The copy runs before the gallery save, so an IOException from copyFile skips
                // both the gallery save and the notice.
                try {
                    FileUtil.copyFile(result, new File(savePath));
                    ImageUtil.saveImageToGallery(context, bitmap);
                    Util.notice(PicActivity.this, "图片已经保存在" + savePath);
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
        }


    }

}
