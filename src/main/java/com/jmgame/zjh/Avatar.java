/*
 * Shows a two-item dialog, gets a picture from the camera app or the album through
 * startActivityForResult, and writes it for the game as a 96-pixel square PNG. showAvatarDialog
 * must run first, because it stores the uid that later names the file. The host activity must pass
 * its results to onActivityResult. The camera writes into camera.jpg in the same folder that
 * receives the avatar.
 */
package com.jmgame.zjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.syrevex.sz.JMZJH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the player take an avatar with the camera or pick one from the album, and saves it as
 * external storage/<package>/<uid>.mypng, where JMZJH.avaterFile and avaterStatus tell the game.
 */
public class Avatar {
	private static final String TAG = "Avatar";
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	private static final int SIZE = 96;

	private Activity activity = null;
	/**
	 * Set by showAvatarDialog and read when the result comes back; uid 7 gives the file 7.mypng.
	 */
	private int uid = 0;

	public void init(Handler handler, Activity activity) {
		this.activity = activity;
	}

	public void showAvatarDialog(int uid) {
		this.uid = uid;
		new AlertDialog.Builder(activity).setTitle("设置头像")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera entry and item 1 the album entry.
						if (which == 0) {
							takePhoto();
						} else {
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), ALBUM);
						}
					}
				}).show();
	}

	private void takePhoto() {
		if (!JMZJH.hasSdcard()) {
			Toast.makeText(activity, "没有SD卡，无法拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full picture to this file instead of returning it in the
		// result Intent, so onActivityResult reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file("camera.jpg")));
		activity.startActivityForResult(intent, CAMERA);
	}

	private File file(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), GameJniHelper.getPackageName());
		dir.mkdirs();
		return new File(dir, name);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Bitmap picture = null;
			if (requestCode == CAMERA) {
				picture = BitmapFactory.decodeFile(file("camera.jpg").getPath());
			} else if (requestCode == ALBUM && data != null && data.getData() != null) {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				picture = BitmapFactory.decodeStream(in);
				in.close();
			}
			// A cancelled album pick leaves data null, and so picture stays null; returning here
			// keeps avaterStatus and any earlier avatar as they were.
			if (picture == null) {
				return;
			}
			File avatarFile = file(uid + ".mypng");
			FileOutputStream out = new FileOutputStream(avatarFile);
			// PNG is lossless, so the quality of 100 has no effect. The picture is stretched to
			// SIZE by SIZE without keeping its aspect ratio.
			Bitmap.createScaledBitmap(picture, SIZE, SIZE, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The game is told only after the file has been written and closed.
			JMZJH.avaterFile = avatarFile.getPath();
			JMZJH.avaterStatus = 1;
		} catch (IOException e) {
			Log.w(TAG, "avatar not saved: " + e);
		}
	}
}
