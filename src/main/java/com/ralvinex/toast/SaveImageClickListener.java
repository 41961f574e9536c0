/*
 * Saves the view it was built with, the whole toast layout, as a PNG in external storage when the
 * save button is tapped. It then shows a success or failure toast and always dismisses the
 * AccountStore.
 */
package com.ralvinex.toast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

final class SaveImageClickListener implements View.OnClickListener {
    final AccountStore owner;
    private final View view;

    SaveImageClickListener(AccountStore accountStore, View view) {
        this.owner = accountStore;
        this.view = view;
    }

    public final void onClick(View v) {
        try {
            this.view.setDrawingCacheEnabled(true);
            this.view.buildDrawingCache();
            Bitmap bitmap = this.view.getDrawingCache();
            // A null drawing cache skips the file and reports failure.
            if (bitmap != null) {
                String path = Environment.getExternalStorageDirectory().getPath();
                // The file name is the current time in milliseconds, so each tap writes a new file
                // in the storage root.
                String filePath = path + File.separator + System.currentTimeMillis() + ".png";
                File file = new File(filePath);
                try (FileOutputStream fileOutputStream =
                        new FileOutputStream(file)) {
                    // Quality 100 is the highest value compress takes.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }
                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                this.owner.context.sendBroadcast(intent);
            }
            ToastUtils.showShortToast(this.owner.context, bitmap != null ? "保存成功" : "保存失败");
        } catch (Exception e) {
            ToastUtils.showShortToast(this.owner.context, "保存失败");
        }
        // Runs after success and after failure alike, cancelling the toast and its countdown.
        this.owner.dismiss();
    }
}
