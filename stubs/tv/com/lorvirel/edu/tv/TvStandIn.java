/*
 * The TV stand-in's start: runs a session under Robolectric (GraphicsMode NATIVE, a 1280x720
 * landscape TV) and reads commands from standard input, one a line: a key name (UP, DOWN, LEFT,
 * RIGHT, ENTER, BACK or any KEYCODE_ name), "type TEXT", "start CLASS", "shot FILE.png", "quit".
 * After each command it prints what the screen shows.
 */
package com.lorvirel.edu.tv;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = { PlatformTabHost.class, PlatformTabHost.PlatformTabSpec.class })
public class TvStandIn {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(TvStandIn.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		Tv tv = Tv.launch();
		System.out.print(tv.describe());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				if (line.equals("quit")) {
					break;
				} else if (line.startsWith("type ")) {
					tv.type(line.substring(5));
				} else if (line.startsWith("start ")) {
					tv.start(line.substring(6).trim());
				} else if (line.startsWith("shot ")) {
					tv.shot(new File(line.substring(5).trim()));
				} else {
					tv.press(line);
				}
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
			System.out.print(tv.describe());
			System.out.flush();
		}
	}
}
