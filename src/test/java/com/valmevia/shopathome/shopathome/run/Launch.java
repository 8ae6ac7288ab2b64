package com.valmevia.shopathome.shopathome.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry point: runs AppLauncher under Robolectric and exits with its result. */
public final class Launch {
    private Launch() {
    }

    /**
     * @param args optional path of the screenshot to write
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("screenshot", args[0]);
        }
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "App started." : "App start FAILED.");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
