/*
 * Runs the app under Robolectric from a plain main method: JUnitCore runs the single play test,
 * which starts the activity and feeds each input line to Page.call as a bridge call's name and its
 * params. ShadowLog is pointed at standard output first, so Android's log lines, including what
 * the page receives, print as they happen.
 */
package com.norrorix.shoufu.play;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android's part under Robolectric. Starts MainActivity on a device with GL ES 2.0,
 * then plays the game page's lines "NAME PARAMS" from the file in -Dplay.file, or from standard
 * input, and prints the log, with every message that the page gets ("I/EgretPage: NAME MESSAGE").
 * mvn -q test-compile exec:java [-Dplay.file=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric's threads would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws IOException {
		ShadowLog.stream = System.out;
		Page.start(Page.GL_ES_2);
		String file = System.getProperty("play.file");
		try (BufferedReader in = new BufferedReader(file == null
				? new InputStreamReader(System.in, StandardCharsets.UTF_8)
				: new FileReader(file, StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Splits at the first space only, so params may hold spaces: "setPasteboard a b"
				// gives the name setPasteboard and the params "a b".
				String[] call = line.trim().split(" ", 2);
				// Blank lines are skipped; a name the bridge does not know is reported, and play
				// goes on with the next line.
				if (call[0].length() > 0 && !Page.call(call[0], call.length > 1 ? call[1] : "")) {
					System.out.println("no bridge call " + call[0]);
				}
			}
		}
	}
}
