/*
 * Starts the resolution screen against the rule's camera with a 100-byte movie file under
 * Novatek/Movie. It checks the first message logged under the dashed tag: four zero values and the
 * map built from them.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertEquals;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class ReslutionActivityTest {
	@Rule
	public CameraRule card = new CameraRule();

	@Test
	public void readsTheMovieInfo() throws Exception {
		File movie = new File(card.getRoot(), "Novatek/Movie/2017_0223_173101_001.MP4");
		movie.getParentFile().mkdirs();
		Files.write(movie.toPath(), new byte[100]); // no movie boxes: the camera answers zeros
		Robolectric.buildActivity(ReslutionActivity.class).setup();
		// The log entry can arrive after setup returns, so the test waits for it before reading
		// the first message.
		CameraRule.waitUntil(() -> !ShadowLog.getLogsForTag("----------------").isEmpty());
		assertEquals("0,0,0,0--------{String=0,0,0,0}", ShadowLog.getLogsForTag("----------------").get(0).msg);
	}
}
