/*
 * Drives Avatar through the game's message 20484 with uid 7. The tests cover the dialog items, the
 * album and camera paths that save 7.mypng, a cancelled pick, the missing SD card, and the removal
 * of old avatars at start.
 */
package com.syrevex.sz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import device.Launcher;

import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AvatarTest extends AppTest {
	private static final String PICTURE = "src/main/res/drawable/icon.png";
	private File dir;

	@Before
	public void storage() {
		Launcher.device();
		dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		// avaterStatus is static and survives between tests, so it is reset to see only this
		// test's change.
		JMZJH.avaterStatus = 0;
	}

	private IntentForResult choose(int item) {
		// The obj 7 is the uid, so a saved avatar is named 7.mypng.
		send(20484, 7, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("拍照", "从相册选择"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(item);
		// null when the click started no activity for result, as in the no-SD-card case.
		return shadowOf(app).getNextStartedActivityForResult();
	}

	private void assertSaved() throws Exception {
		File saved = new File(dir, "7.mypng");
		assertEquals(saved.getPath(), JMZJH.avaterFile);
		assertEquals(1, JMZJH.avaterStatus);
		// The first four bytes that every PNG file starts with.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
	}

	@Test
	public void albumPictureIsSavedForTheGame() throws Exception {
		IntentForResult album = choose(1);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Launcher.back(app, album.intent, PICTURE);
		assertSaved();
	}

	@Test
	public void cameraPictureIsSavedForTheGame() throws Exception {
		IntentForResult camera = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Launcher.back(app, camera.intent, PICTURE);
		assertSaved();
	}

	@Test
	public void cancelledChangesNothing() throws Exception {
		// Answering with "cancel" instead of a picture must leave the status at 0 and write no
		// file.
		Launcher.back(app, choose(1).intent, "cancel");
		assertEquals(0, JMZJH.avaterStatus);
		assertFalse(new File(dir, "7.mypng").exists());
	}

	@Test
	public void noSdCardNoCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed, takePhoto shows its toast and starts nothing, so no intent is
		// captured.
		assertEquals(null, choose(0));
		assertEquals("没有SD卡，无法拍照", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startDeletesAvatarsOlderThan30WholeDays() throws Exception {
		// Per the test name, the numbers are ages in days. At 31.1 days a file is past 30 whole
		// days and must go, while 30.9 days is not. The file in a dot folder and the .png file
		// stay despite their age.
		File old = Launcher.file("sub/1.mypng", 31.1);
		File young = Launcher.file("2.mypng", 30.9);
		File hidden = Launcher.file(".cache/3.mypng", 40);
		File other = Launcher.file("4.png", 40);
		app.rotateAvatar();
		until(() -> !old.exists());
		// Deletion runs on another thread, so once the old file is gone the test waits a little
		// longer to catch any late deletion of the others.
		Thread.sleep(200);
		assertTrue(young.exists() && hidden.exists() && other.exists());
	}
}
