/*
 * Robolectric tests drive MainActivity and the screens it opens (login, About, registration and
 * sync), then check the outcome in the local database, the Options store, the data_logs table and
 * the requests the test server records. Each test starts from startMain, or from loggedInMain,
 * which also completes a first login. next takes an activity that the previous screen started,
 * type and click act on its widgets, idleUntil polls until background work shows its effect, and
 * returnResult hands a finished child's result back to its caller. The data files under dataDir
 * feed the master-data downloads, so a test that edits them restores them in a finally block.
 */
package com.example.win.wininventorycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;

import com.example.win.wininventorycontrol.controller.AboutActivity;
import com.example.win.wininventorycontrol.controller.LoginActivity;
import com.example.win.wininventorycontrol.controller.MainActivity;
import com.example.win.wininventorycontrol.controller.RegistrationActivity;
import com.example.win.wininventorycontrol.controller.SyncActivity;
import com.example.win.wininventorycontrol.gson.UserModel;
import com.example.win.wininventorycontrol.model.Options;
import com.example.win.wininventorycontrol.model.User;
import com.example.win.wininventorycontrol.model.WinFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;

/** The start, login, first location, master data, About, registration, logout, offline start. */
public class MainActivityTest extends AppTest {

    @Test
    public void startCreatesDatabaseSendsVersionAsksLicenceAndLogin() throws Exception {
        MainActivity main = startMain();

        // The app keeps its database file and its Signatures folder together under one folder in
        // external storage, and the start creates both.
        String root = Environment.getExternalStorageDirectory() + "/ADSInventoryControl/";
        assertTrue(new File(root + "ADSInventoryControlDB").exists());
        assertTrue(new File(root + "Signatures").isDirectory());
        // A fresh database is seeded with 16 option rows, while every transaction table starts
        // empty.
        assertEquals(16, count("options"));
        assertEquals(0, count("transaction_receiving_header"));
        next(main, LoginActivity.class);
        // assertRequested looks for the saveAppVersion call, keyed by this device's ID, together
        // with its reply.
        assertRequested("saveAppVersion (" + deviceId + ") -> Success");
        next(main, AboutActivity.class);
    }

    @Test
    public void loginStoresUserAndEnablesButtonsOrShowsTheServiceMessage() throws Exception {
        MainActivity main = startMain();
        LoginActivity login = next(main, LoginActivity.class);
        // A wrong password shows the message but leaves the login screen open, so the same screen
        // can be reused for the next attempts.
        type(login, R.id.txtUsername, "admin");
        type(login, R.id.txtPassword, "wrong");
        click(login, R.id.btnLogin);
        idleUntil(() -> login.findViewById(R.id.txtMessage).getVisibility() == View.VISIBLE);
        assertEquals("Wrong username or password!", text(login, R.id.txtMessage));
        assertFalse(login.isFinishing());
        // With the service down, the login call fails and the exception text ends up in the
        // message view; serviceUp restores the service before the successful attempt.
        serviceDown();
        click(login, R.id.btnLogin);
        idleUntil(() -> text(login, R.id.txtMessage).contains("ConnectException"));
        assertFalse(login.isFinishing());
        serviceUp();

        type(login, R.id.txtPassword, "admin123");
        click(login, R.id.btnLogin);
        // A good login finishes LoginActivity, and only after its result reaches main does main
        // store the user and fill the header fields.
        idleUntil(login::isFinishing);
        returnResult(main, login);

        assertEquals("admin", new User(main).getUser().getStrUserName());
        assertEquals("Adam Warehouse", text(main, R.id.txtEmployeeName));
        assertEquals("Example Logistics", text(main, R.id.txtCompanyName));
        assertTrue(main.findViewById(R.id.btnReceiving).isEnabled());
        // The login log line joins the user name, the employee name and the company name.
        assertTrue(query("SELECT strLogTeks FROM data_logs").startsWith("Login : admin - Adam Warehouse - Example Logistics"));
    }

    @Test
    public void firstLoginPicksDefaultLocationKeepsLogsAndSendsIt() throws Exception {
        loggedInMain();

        // The first login sets a default location when none is stored, logs the change and sends
        // the setup to the service with saveSetupNew.
        assertEquals("Main Warehouse", new Options(RuntimeEnvironment.getApplication()).get("DefaultLocation"));
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Update Default Location to Main Warehouse by admin"));
        assertRequested("saveSetupNew (" + deviceId + ") -> Success");
    }

    @Test
    public void masterDataDownloadsAllThenOnlyWhatChanged() throws Exception {
        MainActivity main = loggedInMain();
        // These counts match the rows in the server's data files before any edit.
        assertEquals(3, count("master_product"));
        assertEquals(2, count("master_supplier"));
        assertEquals(2, count("master_location"));
        assertEquals(2, count("master_destination"));
        Options options = new Options(main);
        // Each download stores its own LastUpdate time, and later syncs send it so that only rows
        // changed after it come back.
        for (String entry : new String[]{"LastUpdateProduct", "LastUpdateSupplier", "LastUpdateLocation", "LastUpdateDestination"}) {
            assertFalse(entry, options.get(entry).isEmpty());
        }

        // The change time is one minute ahead of now, so it is later than every stored LastUpdate
        // value and the edited rows count as changed.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 1);
        String changedAt = new WinFunction().getCalDateWithFormat("yyyy-MM-dd HH:mm:ss", later);
        String row = "\n" + changedAt + ";;4;;P004;;Rice 5kg;;SAK;;50\n";
        Path products = dataDir.resolve("data/product.txt");
        Path suppliers = dataDir.resolve("data/supplier.txt");
        // The original bytes are kept so that the finally block can put the files back even if the
        // sync fails, which keeps the other tests' data intact.
        byte[] original = Files.readAllBytes(products);
        byte[] originalSuppliers = Files.readAllBytes(suppliers);
        try {
            Files.write(products, row.getBytes(), StandardOpenOption.APPEND);
            // An existing supplier, ID 2, gets a new time and name, so the download updates that
            // row in place and the count stays at 2.
            Files.write(suppliers, new String(originalSuppliers).replace("2026-01-06 08:00:00;;2;;CV Pangan Jaya",
                    changedAt + ";;2;;CV Pangan Sejahtera").getBytes());
            // The request log is cleared so the checks below see only this sync's calls.
            server.requests.clear();
            click(main, R.id.btnUpload);
            SyncActivity sync = next(main, SyncActivity.class);
            idleUntil(sync::isFinishing);
        } finally {
            Files.write(products, original);
            Files.write(suppliers, originalSuppliers);
        }
        assertEquals(4, count("master_product"));
        assertEquals("Rice 5kg", query("SELECT strDescription FROM master_product WHERE strID = 'P004'"));
        assertRequested("getProduct (" + deviceId + ") -> 4;;P004;;Rice 5kg;;SAK;;50##");
        assertEquals(2, count("master_supplier"));
        assertEquals("CV Pangan Sejahtera", query("SELECT strName FROM master_supplier WHERE ID = '2'"));
        // Destinations did not change, so their reply is empty after the arrow.
        assertTrue(server.requests.contains("getDestination (" + deviceId + ") -> "));

        // a row with missing columns fails the download: nothing of it is kept and the time stays
        String lastUpdate = options.get("LastUpdateProduct");
        // One more minute makes these rows newer than the first change.
        later.add(Calendar.MINUTE, 1);
        changedAt = new WinFunction().getCalDateWithFormat("yyyy-MM-dd HH:mm:ss", later);
        try {
            // P005 is complete but the P006 row has only four fields. Because the count stays at
            // 4, the whole download is dropped, not just the bad row.
            Files.write(products, ("\n" + changedAt + ";;5;;P005;;Sugar 1kg;;SAK;;20\n" + changedAt + ";;6;;P006;;Salt\n").getBytes(), StandardOpenOption.APPEND);
            click(main, R.id.btnUpload);
            SyncActivity sync = next(main, SyncActivity.class);
            idleUntil(sync::isFinishing);
        } finally {
            Files.write(products, original);
        }
        assertEquals(4, count("master_product"));
        assertEquals(lastUpdate, options.get("LastUpdateProduct"));
    }

    @Test
    public void aboutShowsDeviceAndRefusalAndRegistrationAnswerComesBack() throws Exception {
        MainActivity main = startMain();
        AboutActivity about = next(main, AboutActivity.class);
        // The About message comes from a background call, so the test waits until it is filled in.
        idleUntil(() -> text(about, R.id.txtAboutMessage).length() > 0);
        assertEquals(deviceId, text(about, R.id.txtAboutAccountID));
        assertTrue(text(about, R.id.txtAboutMessage).startsWith("Your device hasn't registered yet."));
        assertTrue(about.findViewById(R.id.btnAboutRegister).isEnabled());

        click(about, R.id.btnAboutRegister);
        RegistrationActivity registration = next(about, RegistrationActivity.class);
        assertEquals(deviceId, text(registration, R.id.txtRegistrationAccountID));
        type(registration, R.id.txtCompanyName, "Example Logistics");
        click(registration, R.id.btnRegister);
        // confirm accepts the dialog that the register button opens.
        confirm();
        idleUntil(registration::isFinishing);
        returnResult(about, registration);

        // Once the registration result is back, the register button is hidden and the service's
        // reply is shown as it arrived, leading field included.
        assertEquals(View.GONE, about.findViewById(R.id.btnAboutRegister).getVisibility());
        assertEquals("0;Registration refused: the licence server issues no licence for device " + deviceId + ".", text(about, R.id.txtAboutMessage));
    }

    @Test
    public void logoutRemovesUserLogsAndAsksLoginAgain() throws Exception {
        MainActivity main = startMain();
        login(main, "budi", "secret");
        click(main, R.id.btnLogout);
        // confirm accepts the logout question.
        confirm();

        // After logout the stored user name is empty, and every main button is disabled until the
        // next login.
        assertEquals("", new User(main).getUser().getStrUserName());
        assertTrue(query("SELECT strLogTeks FROM data_logs WHERE strLogTeks LIKE 'Logout%'").startsWith("Logout : budi at "));
        assertFalse(main.findViewById(R.id.btnReceiving).isEnabled());
        assertFalse(main.findViewById(R.id.btnIssuing).isEnabled());
        assertFalse(main.findViewById(R.id.btnMore).isEnabled());
        assertFalse(main.findViewById(R.id.btnUpload).isEnabled());
        next(main, LoginActivity.class);
    }

    @Test
    public void offlineStartSetsTrialDateOnceAndGreysButtonsPastIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the app starts in offline mode.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The expected trial end is 30 days from today, in yyyyMMdd form.
        Calendar in30Days = Calendar.getInstance();
        in30Days.add(Calendar.DATE, 30);

        MainActivity main = startMain();
        assertEquals("OFFLINE", text(main, R.id.txtOnline));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtOnline).getVisibility());
        assertEquals(new WinFunction().getCalDateWithFormat("yyyyMMdd", in30Days), new Options(main).get("ExpiredDate"));
        assertTrue(main.findViewById(R.id.btnReceiving).isEnabled());

        // A past expiry date is set, and a user is stored, so the greyed buttons come from the
        // date and not from a missing login.
        new Options(app).set("ExpiredDate", "20200101");
        new User(app).insertFromWebAPI(new UserModel("admin", "Adam Warehouse", "Example Logistics"));
        MainActivity expired = startMain();
        assertFalse(expired.findViewById(R.id.btnReceiving).isEnabled());
        // The two drawables are separate objects, so the test compares the resource ID each was
        // created from.
        assertEquals(shadowOf(app.getDrawable(R.drawable.stockin_disable)).getCreatedFromResId(),
                shadowOf(((ImageButton) expired.findViewById(R.id.btnReceiving)).getDrawable()).getCreatedFromResId());
        assertTrue(ShadowToast.showedToast("You need internet connection to verify license!"));
        // The second offline start keeps the expired date, because the trial date is written only
        // when none is stored.
        assertEquals("20200101", new Options(app).get("ExpiredDate"));
    }
}
