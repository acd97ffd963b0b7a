package com.zennenor.nimble_app.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in server, and prints what the screen
 * shows. With -Dsteps=FILE it walks the steps of that file (tap ID-or-TEXT, type ID TEXT, back, wait [ms]) and
 * prints the screen after each one. Run it with the command the README gives; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            driver.launch();
            System.out.println("Stand-in server at " + driver.server.url());
            System.out.println(driver.screen());
            String steps = System.getProperty("steps");
            if (steps != null && !steps.isEmpty()) {
                for (String line : Files.readAllLines(Paths.get(steps), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                        continue;
                    }
                    System.out.println("> " + line.trim());
                    driver.step(line);
                    System.out.println(driver.screen());
                }
            }
        } finally {
            driver.stop();
        }
    }
}
