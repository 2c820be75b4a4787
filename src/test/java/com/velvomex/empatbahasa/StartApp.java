/*
 * Brings the app up under Robolectric with its launcher intent. It prints the launcher's title and
 * each list entry, then draws the decor view into a bitmap and writes it out as a PNG.
 */
package com.velvomex.empatbahasa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: launches the launcher as Android would, prints
 * its title and entries, and saves a picture of its window to target/start.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends; setup runs create,
		// start and resume, so the window is laid out.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println(activity.getTitle());
		ListAdapter entries = activity.getListAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			System.out.println("  " + entries.getItem(i));
		}
		View window = activity.getWindow().getDecorView();
		// Laid out by setup, so width and height are not zero; createBitmap throws on a zero size.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, and the stream fails with
		// FileNotFoundException when target doesn't exist there.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality of 100 has no effect on the output.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}
}
