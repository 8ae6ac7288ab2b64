package com.valmevia.shopathome.shopathome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.shopathome.activities.UserPermissionsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

/**
 * Drives the app the way a user and the system would, for the job tests and the start command:
 * the replacement server up in its seed state, activities started from the intents the app itself
 * sends, and the main looper run while the app's background calls come back.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Starts the replacement server (once per JVM), puts it back to its seed state, signs out and
     * empties the app's caches, which live in static fields across the tests of one JVM where a
     * phone would start a fresh process.
     */
    public static void serverInSeedState() {
        ReplacementServer.start();
        ReplacementServer.reset();
        CookieManager.getInstance().removeAllCookies(null);
        // The host's cookie manager keeps its cookies in a plain list, which the app's network
        // threads write while the main thread reads; a phone's cookie manager is safe across threads.
        ReflectionHelpers.setField(CookieManager.getInstance(), "store", new CopyOnWriteArrayList<>());
        CacheProvider.clearAllCaches(RuntimeEnvironment.getApplication());
    }

    /** Signs in through the app's own provider, as the sign-in form does, and waits for the answer. */
    public static void signIn(String email, String password) {
        final boolean[] done = new boolean[1];
        AuthenticationProvider.signInToShopAtHome(RuntimeEnvironment.getApplication(), email, password,
                new AuthenticationProvider.ShopAtHomeSignInSignUpListener() {
                    @Override
                    public void onFailure(String[] errorMessages) {
                        done[0] = true;
                    }

                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }
                });
        until("the sign-in answer", () -> done[0]);
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 15 seconds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper, with its delayed tasks, for the given time (the app's own delays). */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an intent names, through its whole start-up (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's intent for this app, as the home screen sends it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Waits for the next activity the app starts and starts it. */
    public static Activity followNextActivity() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        until("the next activity", () -> {
            next[0] = shadowOf(app).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null) {
                System.out.println("(not an activity of the app: " + next[0] + ")");
                next[0] = null;
            }
            return next[0] != null;
        });
        return start(next[0]);
    }

    /** Whether the app has started one of its own activities since the last look. */
    public static boolean startedAnActivityOfTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Launches the app from the activity the intent names and follows it to its first screen. From
     * the launcher that is the permission gate: the four permissions are allowed as a user who
     * allows them does (unless they are granted already), and the gate opens the splash, which
     * routes on.
     */
    public static Activity launch(Intent intent) {
        Activity started = start(intent);
        if (started instanceof UserPermissionsActivity) {
            if (!started.isFinishing()) {
                allowPermissions(started);
            }
            followNextActivity();
        }
        Activity first = followNextActivity();
        run(500);
        return first;
    }

    /** Allows every permission the activity asks for in its open request. */
    public static void allowPermissions(Activity activity) {
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        answerPermissions(activity, permissions, results);
    }

    /** Answers the activity's open permission request as the system's dialog does, through the activity's own dispatch. */
    public static void answerPermissions(Activity activity, String[] permissions, int... results) {
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                // After a denial that is not for good, the system shows its dialog again when asked.
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], true);
            }
        }
        deliverPermissionsResult(activity, permissions, results);
    }

    /** Hands the activity's open permission request these results, as the system does, with no dialog and no change to the grants. */
    public static void deliverPermissionsResult(Activity activity, String[] permissions, int... results) {
        Intent request = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            request = next.intent;
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Chooses an item of the main screen's navigation drawer, as a tap on it does. */
    public static void drawer(Activity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.MainView_NavigationView);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        run(300);
    }

    /** Runs the app for the given time while the activity's window draws its frames. */
    public static void frames(Activity activity, long millis) {
        frames(activity.getWindow().getDecorView(), millis);
    }

    /** Runs the app for the given time while the window draws its frames, as the display does (pagers and scrolls move in their draws). */
    public static void frames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + millis;
        do {
            run(20);
            root.draw(canvas);
        } while (System.currentTimeMillis() < end);
    }

    /** The text view shown on screen under a view that shows exactly the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under the view (only one on screen when asked), or null. */
    public static <T extends View> T findView(View view, Class<T> type, boolean onScreen) {
        if (type.isInstance(view) && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the text views shown on screen under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The texts shown in an activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
