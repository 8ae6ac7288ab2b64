package com.valmevia.shopathome.shopathome.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valmevia.shopathome.shopathome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command's body: launches the app from its launcher activity as the home screen would,
 * with the replacement server running, allows the permissions its gate asks for, follows it
 * through the splash to its first screen, prints what that screen
 * shows and saves a screenshot. Its name doesn't end in Test, so "mvn test" doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppDriver.serverInSeedState();
        Activity gate = AppDriver.start(AppDriver.launcherIntent());
        System.out.println("Launcher: " + gate.getClass().getSimpleName() + " asks for "
                + String.join(", ", shadowOf(gate).getLastRequestedPermission().requestedPermissions) + "; all allowed");
        AppDriver.allowPermissions(gate);
        System.out.println("Then: " + AppDriver.followNextActivity().getClass().getSimpleName());
        Activity screen = AppDriver.followNextActivity();
        AppDriver.run(2500);

        View decor = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getSimpleName() + "  title=\"" + screen.getTitle() + "\"");
        System.out.println("It shows:");
        for (String text : AppDriver.texts(screen)) {
            System.out.println("  " + text.replace('\n', ' '));
        }

        File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png + " (" + png.length() + " bytes)");
    }
}
