package com.zaltafen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in Robolectric the way Android would: Main from its launch intent, then every screen
 * it starts, each created and resumed, until the startup settles; and reads back what a screen shows.
 */
public final class Start {

    private Start() {
    }

    /** Main's launch intent, as the launcher sends it. */
    public static Intent launchIntent() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Falls back to an explicit intent for Main when the package manager returns none.
        return intent != null ? intent : new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), Main.class);
    }

    /** Starts the activity of the intent and the screens it opens; returns the last one it opened. */
    public static Activity run(Intent intent) throws Exception {
        return run(intent, true);
    }

    private static Activity run(Intent intent, boolean follow) throws Exception {
        // setup() creates, starts, resumes and shows the screen before any waiting.
        Activity current = Robolectric.buildActivity(resolve(intent), intent).setup().get();
        settle();
        // The startup chains several requests: wait until the screen closes or asks something.
        for (int i = 0; i < 100 && !current.isFinishing() && dialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The real sleep lets background threads post their results. idle only runs what is
            // already queued on the paused main looper.
            Thread.sleep(25);
        }
        List<Intent> started = new ArrayList<>();
        Intent next;
        // Both queues are drained until empty. The short-circuit reads the application's queue
        // first, so starts made through the application are taken before the activity's own.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next = shadowOf(current).getNextStartedActivity()) != null) {
            started.add(next);
        }
        for (Intent screen : started) {
            // Only the first level is followed. The nested run gets follow false, and its own
            // drain consumes and drops whatever that screen starts. Intents without a component,
            // such as choosers, are drained and skipped. With several starts, the last one run is
            // returned.
            if (follow && screen.getComponent() != null) current = run(screen, false);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit; one without a component fails here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Lets background tasks finish and delivers their results on the main thread. */
    public static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give about one second of real time. The last idle runs what the final
        // sleep let through.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so it counts only while it is
        // showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view drops its whole subtree. Empty texts are skipped, and the order is
        // depth-first, parent before children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Prints the screen (activity, title, texts, and a dialog on it) and saves its picture. */
    public static String print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\nTitle: " + activity.getTitle() + "\nTexts: " + texts(root));
        Dialog dialog = dialog();
        if (dialog != null) out.append("\nDialog: ").append(texts(dialog.getWindow().getDecorView()));
        System.out.println(out);
        save(root, activity.getClass().getSimpleName());
        return out.toString();
    }

    private static void save(View root, String name) throws Exception {
        // Measuring and laying out the decor view at 1080 × 1920 lays out the live screen too, so
        // its views keep that size after print.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The file is named by the simple class
        // name, so printing the same screen twice overwrites it.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
