/*
 * Tests of the options screen and its tools, each of which sits behind its own password dialog.
 * password fills in whichever dialog is showing most recently, and openOptions uses it with the
 * options password to reach OptionsActivity from main. The tests check the saved options, the
 * data_logs entries, the saveSetupNew requests and the files that reach the server. They also
 * check that a wrong password leaves the data unchanged and shows a toast.
 */
package com.example.win.wininventorycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.win.wininventorycontrol.controller.ExecuteScriptActivity;
import com.example.win.wininventorycontrol.controller.ListLogActivity;
import com.example.win.wininventorycontrol.controller.ListSelectLocationActivity;
import com.example.win.wininventorycontrol.controller.MainActivity;
import com.example.win.wininventorycontrol.controller.OptionsActivity;
import com.example.win.wininventorycontrol.controller.SignaturePadActivity;
import com.example.win.wininventorycontrol.model.DataLogs;
import com.example.win.wininventorycontrol.model.Options;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** Options behind its password, clearing data, logs, the database upload and scripts. */
public class OptionsTest extends AppTest {

    /** Types the password into the password dialog that is showing and presses OK. */
    private static void password(String text) {
        // getLatestDialog returns the dialog shown last, so this helper must run right after the
        // click that opens the password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtInput)).setText(text);
        dialog.findViewById(R.id.btnSave).performClick();
    }

    /**
     * Opening Options takes three steps: the More button, then the options password, then the
     * OptionsActivity that main starts.
     */
    private OptionsActivity openOptions(MainActivity main) throws Exception {
        click(main, R.id.btnMore);
        password("OPTIONS_PASSWORD");
        return next(main, OptionsActivity.class);
    }

    @Test
    public void optionsNeedThePasswordShowSaveAndSendTheSettings() throws Exception {
        MainActivity main = loggedInMain();
        click(main, R.id.btnMore);
        // A wrong password only shows a toast; no screen is started.
        password("guess");
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());

        OptionsActivity options = openOptions(main);
        // The screen loads the current options, including the default location set at the first
        // login.
        assertEquals("Main Warehouse", text(options, R.id.txtDefaultLocation));
        assertEquals(new Options(main).get("LastUpdateProduct"), text(options, R.id.txtLastUpdateProduct));
        type(options, R.id.txtPrefixReceiving, "RC");
        type(options, R.id.txtHeaderName, "Example Logistics");

        click(options, R.id.btnClearLocation);
        assertEquals("", text(options, R.id.txtDefaultLocation));
        click(options, R.id.btnBrowseLocation);
        ListSelectLocationActivity picker = next(options, ListSelectLocationActivity.class);
        ListView locations = picker.findViewById(R.id.listView1);
        type(picker, R.id.inputSearch, "North");
        // The search filter updates the list asynchronously, so the test waits until the list
        // holds a single row.
        idleUntil(() -> locations.getCount() == 1);
        clickRow(locations, 0);
        returnResult(options, picker);
        assertEquals("North Depot", text(options, R.id.txtDefaultLocation));

        click(options, R.id.btnSignEmployee);
        SignaturePadActivity pad = next(options, SignaturePadActivity.class);
        // The drawing view is the first child of the signature layout. A touch down followed by a
        // move draws a stroke, so saving writes a file.
        View canvas = ((LinearLayout) pad.findViewById(R.id.layoutSignature)).getChildAt(0);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 30, 0));
        click(pad, R.id.btnSave);
        returnResult(options, pad);

        click(options, R.id.btnSave);
        Options saved = new Options(main);
        assertEquals("RC", saved.get("PrefixReceiving"));
        assertEquals("North Depot", saved.get("DefaultLocation"));
        // The file name that the pad returned is stored as the default employee signature.
        assertEquals(shadowOf(pad).getResultIntent().getStringExtra("prmFileName"), saved.get("DefaultSignatureEmployeeFileName"));
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Update Option by admin at "));
        assertRequested("saveSetupNew (" + deviceId + ") -> Success");
        // There are two saveSetupNew requests: one from the first login's default location and one
        // from this save.
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("saveSetupNew (" + deviceId + ")")).count());

        serviceDown();
        click(options, R.id.btnSave);
        // String.valueOf keeps the check from failing on a null toast text while the save is still
        // running.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException"));
    }

    @Test
    public void clearingTransactionAndMasterDataNeedsItsPassword() throws Exception {
        MainActivity main = loggedInMain();
        // An unsent receiving header is inserted directly, so there is a transaction for the clear
        // to remove.
        new Options(main).executeQuery("INSERT INTO transaction_receiving_header (strID, strSent) VALUES ('RCV-9', '0')");
        OptionsActivity options = openOptions(main);

        click(options, R.id.btnClearTransactionData);
        confirm();
        password("nope");
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());
        // A wrong password after confirming leaves the row in place.
        assertEquals(1, count("transaction_receiving_header"));

        click(options, R.id.btnClearTransactionData);
        confirm();
        password("CLEAR_DATA_PASSWORD");
        assertEquals(0, count("transaction_receiving_header"));
        // Clearing transactions leaves the master data alone, so all three products remain.
        assertEquals(3, count("master_product"));
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Data transaction cleared by admin"));

        click(options, R.id.btnClearMasterData);
        confirm();
        password("CLEAR_DATA_PASSWORD");
        // Clearing master data empties all four master tables, and the screen's LastUpdate fields
        // are shown empty.
        assertEquals(0, count("master_product") + count("master_location") + count("master_supplier") + count("master_destination"));
        assertEquals("", text(options, R.id.txtLastUpdateProduct));
        assertEquals("", text(options, R.id.txtLastUpdateLocation));
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Data master cleared by admin"));
    }

    @Test
    public void logsShowNewestFirst() throws Exception {
        MainActivity main = loggedInMain();
        // A log line written after the login becomes the newest entry.
        new DataLogs(main).insert("newest line");
        OptionsActivity options = openOptions(main);
        click(options, R.id.btnLogs);
        ListLogActivity logs = next(options, ListLogActivity.class);
        ListView lines = logs.findViewById(R.id.listView1);
        assertEquals(count("data_logs"), lines.getCount());
        // getView builds a row straight from the adapter, without needing a layout pass.
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("newest line", ((TextView) first.findViewById(R.id.txtLogTeks)).getText().toString());
        View last = lines.getAdapter().getView(lines.getCount() - 1, null, lines);
        // The last row is the oldest entry, which is the login line.
        assertTrue(((TextView) last.findViewById(R.id.txtLogTeks)).getText().toString().startsWith("Login : admin"));
    }

    @Test
    public void databaseUploadReachesTheServiceAndTheReplyIsShown() throws Exception {
        MainActivity main = loggedInMain();
        OptionsActivity options = openOptions(main);
        click(options, R.id.btnUploadDatabase);
        idleUntil(() -> "Database has been uploaded successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Upload database by admin"));
        // The uploaded database file name contains the device ID between underscores.
        try (var files = Files.list(server.uploadDir)) {
            assertTrue(files.anyMatch(f -> f.getFileName().toString().contains("_" + deviceId + "_")));
        }
    }

    @Test
    public void scriptRunsBehindItsPasswordAndIsLogged() throws Exception {
        MainActivity main = loggedInMain();
        OptionsActivity options = openOptions(main);
        click(options, R.id.btnExecute);
        password("wrong");
        assertEquals("Wrong password!", ShadowToast.getTextOfLatestToast());

        click(options, R.id.btnExecute);
        password("SCRIPT_PASSWORD");
        ExecuteScriptActivity script = next(options, ExecuteScriptActivity.class);
        // The script is raw SQL, run against the local database.
        type(script, R.id.txtInput, "UPDATE master_product SET strDescription = 'Renamed' WHERE strID = 'P002'");
        click(script, R.id.btnExecute);
        assertEquals("Renamed", query("SELECT strDescription FROM master_product WHERE strID = 'P002'"));
        assertEquals("Script has been executed successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Script executed by admin"));
    }
}
