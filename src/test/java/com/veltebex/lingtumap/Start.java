package com.veltebex.lingtumap;

import android.graphics.Bitmap;

import com.veltebex.mapapi.MapView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The start (README): the launcher activity as Android creates it, and a picture of its window. */
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		VeltebexHandmapActivity activity = startMap();
		waitFor(activity, () -> MapView.tiles.size() >= 4, 20000);
		Bitmap picture = draw(activity);
		File file = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the started app: " + file);
	}
}
