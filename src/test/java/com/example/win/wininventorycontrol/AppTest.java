/*
 * Base class for Robolectric tests that drive the app's screens against a local InventoryServer
 * and inspect the app's SQLite file. The server starts once per JVM on the proxy.port property,
 * using data files copied to a temp folder. Before each test the app folder is wiped and a new
 * ANDROID_ID is set. After each test the proxy port is restored and AsyncTask work is drained.
 * Static helpers start screens, follow the intents they fire, type, click, confirm dialogs and
 * poll the database or server with idleUntil.
 */
package com.example.win.wininventorycontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.win.wininventorycontrol.controller.ListSelectLocationActivity;
import com.example.win.wininventorycontrol.controller.LoginActivity;
import com.example.win.wininventorycontrol.controller.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.InventoryServer;

/**
 * Runs the app under Robolectric against the web service's stand-in (stubs/server), which the
 * JVM's proxy setting in surefire's argLine reaches; each test has a device of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the JVM.
     */
    protected static InventoryServer server;
    protected static Path dataDir;
    /**
     * Counts tests so each gets a distinct ID: "device-1", "device-2", and so on.
     */
    private static int devices;
    /**
     * Intents drained from shadows but not yet claimed by next(); they are kept across calls.
     */
    private static final List<Intent> started = new ArrayList<>();
    protected String deviceId;

    @Before
    public void setUpHost() throws Exception {
        if (server == null) {
            // The server works on copies, so the files under stubs/server stay unchanged.
            dataDir = Files.createTempDirectory("inventory-data");
            Files.createDirectories(dataDir.resolve("data"));
            for (String name : new String[]{"users.txt", "data/product.txt", "data/supplier.txt", "data/location.txt", "data/destination.txt"}) {
                Files.copy(Paths.get("stubs/server", name), dataDir.resolve(name));
            }
            server = new InventoryServer(Integer.getInteger("proxy.port"), dataDir);
        }
        File appFolder = new File(Environment.getExternalStorageDirectory(), DBInfo.INSTANCE.getDBPath());
        try (Stream<Path> files = Files.walk(appFolder.toPath())) {
            // Reverse order deletes files before the folders that hold them, since File.delete
            // fails on a non-empty folder.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (NoSuchFileException e) {
            // first test: nothing to clear
        }
        started.clear();
        deviceId = "device-" + (++devices);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // Reports every media source as 100 ms long with no preparation delay, so sounds the app
        // plays can prepare without real files.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Sends the app's service requests to a closed port, as when the service can't be reached. */
    protected static void serviceDown() throws IOException {
        // Port 0 picks a free port; the socket closes before the test continues, so connections to
        // that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Brings the service back and lets the test's background work end, so none of it reaches the next test. */
    @After
    public void serviceUp() throws InterruptedException {
        System.setProperty("http.proxyPort", System.getProperty("proxy.port"));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no AsyncTask is running or queued in the pool.
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Lets background work and the main looper run until the condition holds (10 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about 10 seconds, and idles the main looper each
        // round so callbacks from finished background work are delivered.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds, so any work it posted also runs before the
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Builds the oldest screen not yet built that the app started of this type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // An array holder, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            List<Intent> newest = new ArrayList<>();
            // Each intent drained from the shadow is inserted at the front, reversing the order
            // they come out in, before they join the shared list.
            for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) newest.add(0, intent);
            started.addAll(newest);
            for (Intent intent : started) {
                // Takes the first intent in the list whose component is the requested class; the
                // others stay for later calls.
                if (found[0] == null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) found[0] = intent;
            }
            // remove(null) changes nothing when no match was found, so polling goes on.
            started.remove(found[0]);
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it, as Android would. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Passes the child's own start intent, result code and result data to the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView listView, int position) {
        // Builds the row through the adapter, then performItemClick calls the list's item click
        // listener with that row and the adapter's item ID.
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
    }

    protected static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen that `main` asked for and hands the result back. */
    protected static void login(MainActivity main, String username, String password) throws InterruptedException {
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.txtUsername, username);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
        // Waits for the login screen to finish before its result is handed back.
        idleUntil(login::isFinishing);
        returnResult(main, login);
    }

    /** A started app with a logged-in user, master data downloaded and the first default location picked. */
    protected MainActivity loggedInMain() throws InterruptedException {
        MainActivity main = startMain();
        login(main, "admin", "admin123");
        // Waits until exactly four log rows contain this text; until the table exists, query
        // returns "" and polling continues.
        idleUntil(() -> query("SELECT COUNT(*) FROM data_logs WHERE strLogTeks LIKE '% has been updated at %'").equals("4"));
        ListSelectLocationActivity picker = next(main, ListSelectLocationActivity.class);
        // Picks the first row of the location list.
        clickRow((ListView) picker.findViewById(R.id.listView1), 0);
        returnResult(main, picker);
        return main;
    }

    protected static SQLiteDatabase db() {
        // Uses the same file path the app opens, so tests see the app's writes.
        return SQLiteDatabase.openOrCreateDatabase(Environment.getExternalStorageDirectory() + "/" + DBInfo.INSTANCE.getDBPath() + DBInfo.INSTANCE.getDBFILE(), null);
    }

    /** The first column of the first row, "" when there is none. */
    protected static String query(String sql, String... args) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } catch (Exception e) {
            // Any failure, such as a missing table, also gives "", which lets idleUntil poll
            // before the schema exists.
            return "";
        } finally {
            db.close();
        }
    }

    protected static int count(String table) {
        // Throws NumberFormatException when the query fails, since "" does not parse.
        return Integer.parseInt(query("SELECT COUNT(*) FROM " + table));
    }

    protected static void assertRequested(String line) throws InterruptedException {
        // Polls until any recorded request contains line as a substring.
        idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains(line)));
    }
}
