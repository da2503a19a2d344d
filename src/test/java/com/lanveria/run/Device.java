package com.lanveria.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of a session, shared by the programs. Reads standard input one command a line:
 * {@code tap ID} clicks the view with that resource id name (or number) in the top window, {@code text ID TEXT} types
 * TEXT into it, {@code back} sends the back key to the top window, {@code key NAME} another key (ENTER, or the D-pad's
 * LEFT, RIGHT, UP, DOWN, CENTER), {@code wait MS} lets the main looper, posted work and
 * background threads run, {@code shot FILE.png} draws the screen's windows into a PNG, {@code log TAG} prints that
 * tag's log lines so far and from then on, {@code install PACKAGE/ACTIVITY} installs another app with an activity that
 * takes what is sent to it (ACTION_SEND), {@code away MS} puts the top activity in the background for MS (the home key,
 * then back to it). Every toast prints {@code toast: TEXT}; other lines go to the program's hook. The device's
 * download service fetches what the app gives DownloadManager.
 * A WebView fetches nothing here; the page's part of the top window's shown WebView: {@code page [finish|fail]}
 * prints what it loads ({@code page: URL}, or the start of its data), then ends the load through its WebViewClient as
 * loaded or failed; {@code js NAME METHOD ARGS...} calls that method of the JavascriptInterface object added under
 * NAME, on a bridge thread as the page's script does (the args split by spaces, the last takes the rest).
 */
public class Device {
    /** The program's own commands; it is handed each line the device does not know. */
    public interface Hook {
        /**
         * Called only for lines command() does not know. An exception from it ends the session.
         */
        void line(String line) throws Exception;
    }

    /**
     * Indexes into the shown toasts and the captured logs. report prints from them onward, so each
     * line is printed once.
     */
    private static int toasts;
    private static int logs;
    /**
     * Tags whose log lines are echoed, added by the log command.
     */
    private static final Set<String> TAGS = new HashSet<>();

    /** The activities the host runs, bottom to top. */
    private static final List<ActivityController<? extends Activity>> STACK = new ArrayList<>();
    /** For an activity started for a result: its caller and the request code. */
    private static final Map<Activity, Object[]> CALLERS = new HashMap<>();

    /** Starts the program's first activity, then runs the session on standard input. */
    public static void play(Class<? extends Activity> first, Hook hook) throws Exception {
        // Capture must be on before the first activity starts, or its log lines are lost.
        ShadowLog.setCaptureLogsEnabled(true);
        Thread exit = new Thread(() -> { // straight to standard output: the build tool's own hook may be closing System.out
            try {
                new FileOutputStream(FileDescriptor.out).write("exit: the process ends during the session\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        // Prints the exit line only if the process ends before the input does. It is removed after
        // a normal end.
        Runtime.getRuntime().addShutdownHook(exit);
        // Installed before the first activity, so the download service is there when the app
        // checks for it.
        system();
        start(new Intent(RuntimeEnvironment.getApplication(), first));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with "#" are skipped and not echoed.
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                if (!command(line)) {
                    hook.line(line);
                    // Device commands idle on their own. A hook line gets this one idle.
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // After every line the OS's part runs, then the new toasts and log lines are
                // printed.
                follow();
                report();
            }
        }
        Runtime.getRuntime().removeShutdownHook(exit);
    }

    /** Runs one device command; false when the line is not one. */
    public static boolean command(String line) throws Exception {
        // At most three words, so TEXT and the js call keep their spaces. A command missing its
        // argument throws.
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "tap":
                find(w[1]).performClick();
                break;
            case "text":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "key":
                int code;
                try {
                    // The name is used as given, e.g. "ENTER" gives KEYCODE_ENTER. A name found in
                    // neither form throws.
                    code = KeyEvent.class.getField("KEYCODE_" + w[1]).getInt(null);
                } catch (NoSuchFieldException e) { // the D-pad's LEFT, RIGHT, UP, DOWN, CENTER
                    code = KeyEvent.class.getField("KEYCODE_DPAD_" + w[1]).getInt(null);
                }
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "back":
                View top = top();
                // Down and up go to the same view, even if the down closes that window.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                pass(Long.parseLong(w[1]));
                break;
            case "shot":
                shot(w[1]);
                break;
            case "away":
                // Acts on the top activity of the stack, not on a dialog or popup above it.
                ActivityController<? extends Activity> away = STACK.get(STACK.size() - 1);
                away.pause().stop();
                // Only the looper's clock moves here, with no real sleep, unlike wait.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
                away.restart().start().resume();
                break;
            case "page":
                // Without finish or fail the page is only printed.
                page(web(top()), w.length > 1 ? w[1] : "");
                break;
            case "js":
                js(web(top()), w[1], w[2]);
                break;
            case "install":
                ComponentName activity = ComponentName.unflattenFromString(w[1]);
                ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
                // The added activity takes ACTION_SEND of any type, so a send or chooser intent
                // can resolve to it.
                pm.addActivityIfNotPresent(activity);
                IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
                send.addCategory(Intent.CATEGORY_DEFAULT);
                send.addDataType("*/*");
                pm.addIntentFilterForActivity(activity, send);
                break;
            case "log":
                TAGS.add(w[1]);
                // Lines up to now are printed just below from the tag's own list. report prints
                // only the later ones.
                logs = ShadowLog.getLogs().size();
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(w[1])) {
                    System.out.println("log: " + item.tag + ": " + item.msg);
                }
                break;
            default:
                return false;
        }
        // Every device command ends with the main looper idle.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Launches an activity of the app on top of the others. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The previous top is only paused, not stopped.
        if (!STACK.isEmpty()) {
            STACK.get(STACK.size() - 1).pause();
        }
        // The intent must name its component, and the class is loaded by that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        STACK.add(controller);
        return controller.get();
    }

    /**
     * The OS's part: prints each activity the app started ("start: INTENT"), launches those of the app (for another
     * app's, pauses and resumes the top one: the user goes there and comes back), hands a finished activity's result
     * to its caller, ends finished activities and resumes the one below.
     */
    public static void follow() throws Exception {
        // Repeats until a pass changes nothing. A started activity may start another, and a handed
        // result may start or finish more.
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while (!STACK.isEmpty() && (next = shadowOf(STACK.get(0).get()).getNextStartedActivityForResult()) != null) {
                // The same start is taken from the application's list too, so a later read there
                // does not see it again.
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                System.out.println("start: " + next.intent.toUri(0));
                if (Intent.ACTION_CHOOSER.equals(next.intent.getAction())) { // the one app it offers takes the intent
                    // The chooser's wrapped intent is printed as well.
                    System.out.println("start: " + next.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).toUri(0));
                }
                ComponentName component = next.intent.getComponent();
                Activity caller = STACK.isEmpty() ? null : STACK.get(STACK.size() - 1).get();
                if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    Activity started = start(next.intent);
                    // A plain start has a negative request code, and its activity hands no result.
                    if (next.requestCode >= 0 && caller != null) {
                        CALLERS.put(started, new Object[] {caller, next.requestCode});
                    }
                    changed = true;
                } else if (!STACK.isEmpty()) {
                    // Another app's activity is not run. The top one goes away and comes back.
                    STACK.get(STACK.size() - 1).pause().resume();
                }
            }
            // Walks top-down, so removing index i leaves the lower indexes valid.
            for (int i = STACK.size() - 1; i >= 0; i--) {
                Activity activity = STACK.get(i).get();
                if (activity.isFinishing()) {
                    boolean top = i == STACK.size() - 1;
                    STACK.remove(i).pause().stop().destroy();
                    Object[] caller = CALLERS.remove(activity);
                    if (caller != null) {
                        // The result reaches the caller before the caller is resumed.
                        shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1],
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    // Only a finished top uncovers the one below.
                    if (top && !STACK.isEmpty()) {
                        STACK.get(STACK.size() - 1).resume();
                    }
                    changed = true;
                }
            }
            // Runs on each pass, because an activity started or resumed in this pass may have
            // enqueued a download.
            downloads();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device's own apps that the app checks for: the download service. */
    public static void system() {
        PackageInfo downloads = new PackageInfo();
        // Only the package is installed, with no activities.
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
    }

    /**
     * The download service's part: fetches each request the app enqueued to its destination, and tells the app's
     * observers of content://downloads/my_downloads when it starts and when it ends.
     */
    public static void downloads() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Requests are read by id from 0 up to the count. A status of 0 marks a request not yet
        // handled, so each is fetched once.
        for (long id = 0; id < manager.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            if (request.getStatus() == 0) {
                request.setStatus(DownloadManager.STATUS_RUNNING);
                changed(app);
                File file = new File(request.getDestination().getPath());
                // Fetched on this thread before returning. Any failure, such as a bad URL or
                // destination, marks the request failed.
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The sizes come from the written file, so query reports them.
                    request.setTotalSize(file.length());
                    request.setBytesSoFar(file.length());
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (Exception e) {
                    request.setStatus(DownloadManager.STATUS_FAILED);
                }
                // Observers get two changes per request: one at the start and one at the end.
                changed(app);
            }
        }
    }

    private static void changed(Context app) {
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
    }

    /** DownloadManager's rows as the download provider gives them: Robolectric's own query reads the sizes as 0. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // REASON is always 0.
            MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            // Only the ids the query was filtered by are served, read from its private field.
            for (long id : (long[]) ReflectionHelpers.getField(query, "mIds")) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(getRequest(id));
                rows.addRow(new Object[] {id, request.getStatus(), 0, request.getTitle(), request.getTotalSize(),
                        request.getBytesSoFar()});
            }
            return rows;
        }
    }

    /** Lets MS of time pass, in small steps of the main looper's clock and of real time (for HTTP threads). */
    public static void pass(long ms) throws InterruptedException {
        // 20 ms steps, rounded up: pass(30) moves both clocks by 40 ms, and pass(0) moves neither.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The top window's root view: a showing dialog's or popup's, else the top activity's. */
    public static View top() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // The last window added is taken as the top one. With no window this throws.
        return views.get(views.size() - 1);
    }

    public static View find(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // An all-digit name is taken as a number, e.g. "tap 3".
        View view = name.matches("\\d+") ? numbered(Integer.parseInt(name))
                : top().findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " in the top window");
        }
        return view;
    }

    /** The view with that number for id, or else tagged with it (the activity centre's layout buttons carry theirs so). */
    private static View numbered(int id) {
        View view = top().findViewById(id);
        return view != null ? view : top().findViewWithTag(id);
    }

    /** The last shown WebView in the view tree. */
    public static WebView web(View view) {
        // Depth-first. A later shown WebView replaces an earlier one, so the last in child order
        // wins.
        WebView found = view instanceof WebView && view.isShown() ? (WebView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView child = web(((ViewGroup) view).getChildAt(i));
            found = child != null ? child : found;
        }
        return found;
    }

    private static void page(WebView web, String end) {
        ShadowWebView page = shadowOf(web);
        String data = page.getLastLoadData() == null ? null : page.getLastLoadData().data;
        String url = page.getLastLoadedUrl();
        // Prints the URL if there is one, else the first 40 characters of the data. A WebView that
        // loaded neither fails here.
        System.out.println("page: " + (url != null ? url : data.substring(0, Math.min(40, data.length()))));
        if ("finish".equals(end)) {
            page.getWebViewClient().onPageFinished(web, url);
        } else if ("fail".equals(end)) {
            // A failure is reported as a failed host lookup.
            page.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        }
    }

    private static void js(WebView web, String name, String call) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(name);
        String[] w = call.split(" ", 2);
        for (Method method : target.getClass().getMethods()) {
            // The first method found with this name and the annotation is called.
            if (method.getName().equals(w[0]) && method.isAnnotationPresent(JavascriptInterface.class)) {
                Class<?>[] types = method.getParameterTypes();
                // Splits into as many parts as there are parameters, so the last takes the rest.
                // For example, "callback 2 hi" gives 2 and "hi".
                String[] given = (w.length > 1 ? w[1] : "").split(" ", types.length);
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    String arg = i < given.length ? given[i] : null; // a missing argument is undefined: null
                    // Only int and String parameters are converted. A missing int argument throws
                    // here, before the bridge thread starts.
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(arg) : arg;
                }
                // join makes the call synchronous. What the method throws is printed, not passed
                // on.
                Thread bridge = new Thread(() -> {
                    try {
                        method.invoke(target, args);
                    } catch (Exception e) {
                        System.out.println("js: " + name + "." + w[0] + " threw " + (e.getCause() != null ? e.getCause() : e));
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                return;
            }
        }
        System.out.println("js: no " + name + "." + w[0]);
    }

    /** Draws every window, bottom to top, where the window manager puts it, dimming behind dialogs that ask. */
    public static void shot(String file) throws Exception {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The screen size is taken from the bottom window.
        Rect screen = new Rect(0, 0, windows.get(0).getWidth(), windows.get(0).getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Darkens everything drawn so far, e.g. a dimAmount of 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Gravity and the x and y offsets place each window within the screen.
            Gravity.apply(lp.gravity, view.getWidth(), view.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Prints the toasts and the echoed log lines that came since the last report. */
    public static void report() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The text is read from the toast shadow's field "text".
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (; logs < all.size(); logs++) {
            // Every captured line is looked at once, and only tags added with log are printed.
            if (TAGS.contains(all.get(logs).tag)) {
                System.out.println("log: " + all.get(logs).tag + ": " + all.get(logs).msg);
            }
        }
    }
}
