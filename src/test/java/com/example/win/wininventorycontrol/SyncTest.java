/*
 * Tests of two upload paths: the Upload button opens SyncActivity, and main started over unsent
 * data uploads it on its own. recordDoneTransactions writes two JPEG signature files and then
 * stores one Done receiving and one Done issuing, each with a single line. assertUploaded waits
 * until both headers are marked sent and no signature is pending. It then checks the fields the
 * server received and the signature files in its upload folder.
 */
package com.example.win.wininventorycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.example.win.wininventorycontrol.controller.MainActivity;
import com.example.win.wininventorycontrol.controller.SyncActivity;
import com.example.win.wininventorycontrol.model.Issuing;
import com.example.win.wininventorycontrol.model.IssuingDetailData;
import com.example.win.wininventorycontrol.model.IssuingHeaderData;
import com.example.win.wininventorycontrol.model.Receiving;
import com.example.win.wininventorycontrol.model.ReceivingDetailData;
import com.example.win.wininventorycontrol.model.ReceivingHeaderData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Sync and the automatic upload send unsent transactions and Done ones' signatures. */
public class SyncTest extends AppTest {

    @Test
    public void syncUploadsTransactionsAndSignaturesThenCloses() throws Exception {
        MainActivity main = loggedInMain();
        recordDoneTransactions(main);

        click(main, R.id.btnUpload);
        // The sync log line is written on the click, before SyncActivity starts.
        assertTrue(query("SELECT strLogTeks FROM data_logs ORDER BY _id DESC").startsWith("Sync Data By : admin at "));
        SyncActivity sync = next(main, SyncActivity.class);
        idleUntil(sync::isFinishing);
        assertUploaded(main);
    }

    @Test
    public void timerUploadsWhatIsUnsentAtStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // StartDB creates the database before main starts, so the transactions can be recorded
        // first.
        new DBCreator(app).StartDB();
        recordDoneTransactions(app);
        // Pending signatures are listed as "fileName;path". Here ISS-1's employee signature is the
        // only entry.
        assertEquals(Arrays.asList("EMP-" + deviceId + ".jpg;" + signature("EMP")), new Issuing(app).getEmployeeSignatureNotUpload());

        startMain();
        assertUploaded(app);
        // The issuing signature log line can appear after the sent flags change, so the test waits
        // for it separately.
        idleUntil(() -> !query("SELECT strLogTeks FROM data_logs WHERE strLogTeks LIKE 'Issuing # : ISS-1 driver signature%'").isEmpty());
        assertTrue(query("SELECT strLogTeks FROM data_logs WHERE strLogTeks LIKE 'Receiving # : RCV-1 has been sent%'").length() > 0);
    }

    private String signature(String who) {
        return Environment.getExternalStorageDirectory() + "/ADSInventoryControl/Signatures/" + who + "-" + deviceId + ".jpg";
    }

    /** A Done receiving RCV-1 and issuing ISS-1, each with one line and both signatures, as the screens store them. */
    private void recordDoneTransactions(Context context) throws Exception {
        // Both signature files get real JPEG content (a 20×10 bitmap), so each upload has bytes to
        // send.
        for (String who : new String[]{"EMP", "DRV"}) {
            try (FileOutputStream out = new FileOutputStream(signature(who))) {
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        Receiving receiving = new Receiving(context);
        ReceivingHeaderData header = new ReceivingHeaderData(0);
        header.setStrID("RCV-1");
        header.setStrSupplierName("PT Sumber Air");
        header.setStrEmployeeSignatureFileName("EMP-" + deviceId + ".jpg");
        header.setStrEmployeeSignaturePath(signature("EMP"));
        header.setStrDriverSignatureFileName("DRV-" + deviceId + ".jpg");
        header.setStrDriverSignaturePath(signature("DRV"));
        // Headers are stored with status "0" and unsent; closeTransaction then marks them Done, as
        // the screens do.
        header.setStrStatus("0");
        header.setStrSent("0");
        receiving.insertHeader(header);
        ReceivingDetailData line = new ReceivingDetailData(0);
        line.setStrHeaderID("RCV-1");
        line.setStrProductID("P001");
        line.setIntTotalQty(80);
        receiving.insertDetail(line);
        receiving.closeTransaction("RCV-1");

        Issuing issuing = new Issuing(context);
        IssuingHeaderData issue = new IssuingHeaderData(0);
        issue.setStrID("ISS-1");
        issue.setStrLocationToName("Store Kemang");
        issue.setStrEmployeeSignatureFileName("EMP-" + deviceId + ".jpg");
        issue.setStrEmployeeSignaturePath(signature("EMP"));
        issue.setStrDriverSignatureFileName("DRV-" + deviceId + ".jpg");
        issue.setStrDriverSignaturePath(signature("DRV"));
        issue.setStrStatus("0");
        issue.setStrSent("0");
        issuing.insertHeader(issue);
        IssuingDetailData item = new IssuingDetailData(0);
        item.setStrHeaderID("ISS-1");
        item.setStrProductID("P002");
        item.setStrAdditionalQty("5+3");
        // With no pallets, the total is just the additional quantity: 5+3 = 8.
        item.setIntTotalQty(8);
        issuing.insertDetail(item);
        issuing.closeTransaction("ISS-1");
    }

    private void assertUploaded(Context context) throws Exception {
        // The test polls until all six conditions hold at once, because the transactions and the
        // four signature lists are uploaded in separate steps.
        idleUntil(() -> query("SELECT strSent FROM transaction_receiving_header").equals("1")
                && query("SELECT strSent FROM transaction_issuing_header").equals("1")
                && new Receiving(context).getEmployeeSignatureNotUpload().isEmpty()
                && new Receiving(context).getDriverSignatureNotUpload().isEmpty()
                && new Issuing(context).getEmployeeSignatureNotUpload().isEmpty()
                && new Issuing(context).getDriverSignatureNotUpload().isEmpty());

        // The server keeps each transaction under "Type:ID". Entry 0 holds the header fields and
        // entry 1 the detail line, both indexed by position.
        List<String[]> receiving = server.transactions.get("Receiving:RCV-1");
        assertEquals("PT Sumber Air", receiving.get(0)[6]);
        assertEquals(Arrays.asList("RCV-1", "P001", "80"), Arrays.asList(receiving.get(1)[0], receiving.get(1)[1], receiving.get(1)[8]));
        List<String[]> issuing = server.transactions.get("Issuing:ISS-1");
        assertEquals("Store Kemang", issuing.get(0)[8]);
        assertEquals("1", issuing.get(0)[18]);
        assertEquals(Arrays.asList("ISS-1", "P002", "5+3", "8"), Arrays.asList(issuing.get(1)[0], issuing.get(1)[1], issuing.get(1)[7], issuing.get(1)[8]));
        // Both transactions share the same two signature files, so each file must have reached the
        // upload folder with content.
        assertTrue(Files.size(server.uploadDir.resolve("EMP-" + deviceId + ".jpg")) > 0);
        assertTrue(Files.size(server.uploadDir.resolve("DRV-" + deviceId + ".jpg")) > 0);
    }
}
