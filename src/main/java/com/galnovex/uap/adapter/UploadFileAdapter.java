/*
 * Grid adapter over a list of UploadFile, kept by reference, so changes to that list show at the
 * next refresh. For each position getView tries to decode the file as a downsampled picture; a
 * picture becomes a square ImageView, and anything else becomes a square TextView with the file's
 * name. A new view is built on every call, and recycled views are not used.
 */
package com.galnovex.uap.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.uap.javabean.UploadFile;

import java.io.File;
import java.util.List;

/** Grid of chosen files: a picture shows its thumbnail, another file its name. */
public class UploadFileAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<UploadFile> files;

    public UploadFileAdapter(Activity activity, List<UploadFile> files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = files.get(position).getFilePath();
        // Cell edge of 80 dp in pixels: at density 3.0 each cell is 240 by 240 px.
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes every fourth pixel in each direction, so a 4000 by 3000 photo becomes 1000 by
        // 750, a sixteenth of the memory.
        options.inSampleSize = 4;
        // decodeFile returns null for a file it cannot read as an image, which sends that entry to
        // the text branch below.
        android.graphics.Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setImageBitmap(bitmap);
            return image;
        }
        TextView name = new TextView(activity);
        name.setLayoutParams(new AbsListView.LayoutParams(size, size));
        name.setGravity(Gravity.CENTER);
        // A null path shows an empty label.
        name.setText(path == null ? "" : new File(path).getName());
        return name;
    }
}
