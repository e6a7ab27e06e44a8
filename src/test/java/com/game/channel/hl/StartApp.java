package com.game.channel.hl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: runs the app under Robolectric (AppRunner), starting the launcher and, over
 * it, the activity named by -Dactivity, then replays the script named by -Dscript: what the Unity game and
 * the player do, one line each (see README, Start). Without a script it only starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final AppRunner app = new AppRunner();

    @Test
    public void start() throws Exception {
        app.start(System.getProperty("activity", ""));
        String script = System.getProperty("script", "");
        if (script.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
            } catch (InvocationTargetException e) {
                System.out.println("threw " + e.getCause());
                app.settle();
            }
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "call":
                app.call(line.substring(5).trim());
                break;
            case "tap":
                app.tap(words[1]);
                break;
            case "type":
                app.type(words[1], words.length > 2 ? words[2] : "");
                break;
            case "grant":
            case "deny":
                app.answerPermissions(words[0].equals("grant"));
                break;
            case "back":
                app.back();
                break;
            case "shot":
                app.shot(words[1]);
                break;
            default:
                System.out.println("unknown step: " + line);
        }
    }
}
