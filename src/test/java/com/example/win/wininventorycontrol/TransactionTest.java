/*
 * Tests of the receiving and issuing screens. Both follow one flow: number, save, finish, list,
 * search and delete. recordTransactions runs that flow for either type, given the main button, the
 * list and input activity classes, the ID prefix, the table prefix and the partner field.
 * IssuingInputActivity is passed where a ReceivingInputActivity subclass is required, so one input
 * type serves both. Other tests cover the item screen's totals, checks and edits, and the
 * signature pad's file result.
 */
package com.example.win.wininventorycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.win.wininventorycontrol.controller.AddItemActivity;
import com.example.win.wininventorycontrol.controller.IssuingInputActivity;
import com.example.win.wininventorycontrol.controller.ListSelectIssuingActivity;
import com.example.win.wininventorycontrol.controller.ListSelectProductActivity;
import com.example.win.wininventorycontrol.controller.ListSelectReceivingActivity;
import com.example.win.wininventorycontrol.controller.MainActivity;
import com.example.win.wininventorycontrol.controller.ReceivingInputActivity;
import com.example.win.wininventorycontrol.controller.SignaturePadActivity;
import com.example.win.wininventorycontrol.model.Options;

import org.junit.Test;

import java.io.File;

/** Receiving and issuing transactions, their items and signatures. */
public class TransactionTest extends AppTest {

    @Test
    public void receivingIsNumberedSavedFinishedSearchedAndDeleted() throws Exception {
        // Receiving names its partner by supplier; the address is checked in strSupplierAddress.
        recordTransactions(R.id.btnReceiving, ListSelectReceivingActivity.class, ReceivingInputActivity.class,
                "Receiving", "RCV-", "transaction_receiving", R.id.txtSupplierName, "PT Sumber Air", "strSupplierAddress", "Jl. Industri 1, Bekasi");
    }

    @Test
    public void issuingIsNumberedSavedFinishedSearchedAndDeleted() throws Exception {
        // Issuing names its partner by destination location; the address is checked in
        // strLocationToAddress.
        recordTransactions(R.id.btnIssuing, ListSelectIssuingActivity.class, IssuingInputActivity.class,
                "Issuing", "ISS-", "transaction_issuing", R.id.txtLocationToName, "Store Kemang", "strLocationToAddress", "Jl. Kemang Raya 10, Jakarta");
    }

    private void recordTransactions(int button, Class<? extends Activity> listType, Class<? extends ReceivingInputActivity> inputType,
                                    String type, String prefix, String table, int partnerView, String partner,
                                    String addressColumn, String address) throws Exception {
        MainActivity main = loggedInMain();
        // The options "Prefix"+type and "StartNumber"+type set the numbering, so the first new
        // transaction is prefix+"100" and the next is prefix+"101".
        new Options(main).set("Prefix" + type, prefix);
        new Options(main).set("StartNumber" + type, "100");
        click(main, button);
        Activity list = next(main, listType);

        shadowOf(list).clickMenuItem(R.id.action_new);
        ReceivingInputActivity input = next(list, inputType);
        assertEquals(prefix + "100", text(input, R.id.txtID));
        // The header is filled in from the default location and from the logged-in user.
        assertEquals("Main Warehouse", text(input, R.id.txtLocationName));
        assertEquals("Jl. Gudang 5, Jakarta", text(input, R.id.txtLocationAddress));
        assertEquals("Adam Warehouse", text(input, R.id.txtEmployeeName));
        assertEquals("Example Logistics", text(input, R.id.txtCompanyName));
        type(input, R.id.txtReferenceNo, "REF-7");
        type(input, R.id.txtTruckCompanyName, "Fast Trucks");
        type(input, R.id.txtDriverName, "Joko");
        ((Spinner) input.findViewById(R.id.spnPartner)).setSelection(1);

        click(input, R.id.btnItems);
        AddItemActivity items = next(input, AddItemActivity.class);
        addItem(items, 0, "3", "5+3");
        assertEquals("80", query("SELECT intTotalQty FROM " + table + "_detail WHERE strHeaderID = ?", prefix + "100"));
        // Saving items does not finish the transaction; the header keeps status "0" until Done.
        assertEquals("0", query("SELECT strStatus FROM " + table + "_header WHERE strID = ?", prefix + "100"));

        click(input, R.id.btnDone);
        returnResult(list, input);
        ListView rows = list.findViewById(R.id.listView1);
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(prefix + "100", text(row, R.id.txtID));
        assertEquals(partner, text(row, partnerView));
        assertEquals("Fast Trucks", text(row, R.id.txtTruckCompanyName));
        assertEquals("Done", text(row, R.id.txtStatus));
        assertEquals("Not Sent", text(row, R.id.txtSent));
        assertEquals(address, query("SELECT " + addressColumn + " FROM " + table + "_header WHERE strID = ?", prefix + "100"));

        // A reopened Done transaction shows its stored fields, and every editing button is
        // disabled.
        clickRow(rows, 0);
        ReceivingInputActivity done = next(list, inputType);
        assertEquals("REF-7", text(done, R.id.txtReferenceNo));
        assertEquals("Joko", text(done, R.id.txtDriverName));
        assertEquals(partner, ((TextView) ((Spinner) done.findViewById(R.id.spnPartner)).getSelectedView()).getText().toString());
        for (int id : new int[]{R.id.btnSave, R.id.btnItems, R.id.btnDone, R.id.btnDelete}) {
            assertFalse(done.findViewById(id).isEnabled());
        }
        shadowOf(done).clickMenuItem(R.id.action_back);
        returnResult(list, done);

        shadowOf(list).clickMenuItem(R.id.action_new);
        ReceivingInputActivity second = next(list, inputType);
        // The number moves on by one for each new transaction.
        assertEquals(prefix + "101", text(second, R.id.txtID));
        click(second, R.id.btnSave);
        shadowOf(second).clickMenuItem(R.id.action_back);
        returnResult(list, second);
        assertEquals(2, rows.getCount());
        // A header saved without Done shows as Hold and is listed before the older Done one.
        assertEquals("Hold", text(rows.getAdapter().getView(0, null, rows), R.id.txtStatus));

        // The search also matches the status text, so "Done" leaves only the finished transaction.
        type(list, R.id.inputSearch, "Done");
        idleUntil(() -> rows.getCount() == 1);
        assertEquals(prefix + "100", text(rows.getAdapter().getView(0, null, rows), R.id.txtID));

        clickRow(rows, 0);
        ReceivingInputActivity deleted = next(list, inputType);
        click(deleted, R.id.btnDelete);
        confirm();
        returnResult(list, deleted);
        assertEquals(1, rows.getCount());
        // Deleting removes both the header and its detail lines; query returns "" when no row
        // matches.
        assertEquals("", query("SELECT strID FROM " + table + "_header WHERE strID = ?", prefix + "100"));
        assertEquals("", query("SELECT strHeaderID FROM " + table + "_detail WHERE strHeaderID = ?", prefix + "100"));
    }

    /** Picks the product at this row of the picker, enters the quantities and saves the line. */
    private void addItem(AddItemActivity items, int product, String pallets, String additional) throws Exception {
        click(items, R.id.btnBrowseProduct);
        ListSelectProductActivity products = next(items, ListSelectProductActivity.class);
        clickRow((ListView) products.findViewById(R.id.listView1), product);
        returnResult(items, products);
        type(items, R.id.txtQtyPallet, pallets);
        type(items, R.id.txtAdditionalQty, additional);
        click(items, R.id.btnSave);
    }

    @Test
    public void itemsAreTotalledChangedDeletedAndLeftOutOfTheProductSearch() throws Exception {
        MainActivity main = loggedInMain();
        click(main, R.id.btnIssuing);
        ListSelectIssuingActivity list = next(main, ListSelectIssuingActivity.class);
        shadowOf(list).clickMenuItem(R.id.action_new);
        IssuingInputActivity input = next(list, IssuingInputActivity.class);
        String id = text(input, R.id.txtID);
        click(input, R.id.btnItems);
        AddItemActivity items = next(input, AddItemActivity.class);

        click(items, R.id.btnSave);
        // Saving with no product chosen shows the message and stores nothing.
        assertEquals("You should select product!", text(items, R.id.txtMessage));
        assertEquals(View.VISIBLE, items.findViewById(R.id.txtMessage).getVisibility());

        click(items, R.id.btnBrowseProduct);
        ListSelectProductActivity products = next(items, ListSelectProductActivity.class);
        clickRow((ListView) products.findViewById(R.id.listView1), 0);
        returnResult(items, products);
        assertEquals("P001", text(items, R.id.txtProductID));
        assertEquals("24", text(items, R.id.txtQtyPerPallet));
        type(items, R.id.txtQtyPallet, "");
        // Minus on an empty field keeps it empty, and plus from empty gives 1.
        click(items, R.id.btnQtyPalletMinus);
        assertEquals("", text(items, R.id.txtQtyPallet));
        click(items, R.id.btnQtyPalletPlus);
        assertEquals("1", text(items, R.id.txtQtyPallet));
        type(items, R.id.txtQtyPallet, "3");
        type(items, R.id.txtAdditionalQty, "5++3");
        click(items, R.id.btnSave);
        // "5++3" is rejected, so no detail row is written.
        assertEquals("Invalid additional quantity!", text(items, R.id.txtMessage));
        assertEquals(0, count("transaction_issuing_detail"));
        type(items, R.id.txtAdditionalQty, "5+3");
        // The total is recalculated as the quantities are typed: 3×24+5+3 = 80.
        assertEquals("80", text(items, R.id.txtTotalQty));
        click(items, R.id.btnSave);
        assertEquals("Total Product : 1", text(items, R.id.txtTotalProduct));

        // Saving starts the product picker again. P001 is already in this transaction, so only 2
        // of the 3 products are offered.
        ListSelectProductActivity search = next(items, ListSelectProductActivity.class);
        ListView found = search.findViewById(R.id.listView1);
        assertEquals(2, found.getCount());
        type(search, R.id.inputSearch, "P00");
        // "P00" matches both remaining products; the filter runs asynchronously, so the test
        // waits.
        idleUntil(() -> found.getCount() == 2);
        assertEquals("P002", text(found.getAdapter().getView(0, null, found), R.id.txtID));

        ListView lines = items.findViewById(R.id.list_view);
        // Tapping a line loads it for editing and shows the Delete button.
        clickRow(lines, 0);
        assertEquals(View.VISIBLE, items.findViewById(R.id.btnDelete).getVisibility());
        assertEquals("3", text(items, R.id.txtQtyPallet));
        type(items, R.id.txtQtyPallet, "1");
        // Saving an edited line updates it instead of adding one: 1×24+8 = 32, and the count stays
        // at 1.
        click(items, R.id.btnSave);
        assertEquals(1, count("transaction_issuing_detail"));
        assertEquals("32", query("SELECT intTotalQty FROM transaction_issuing_detail WHERE strHeaderID = ?", id));
        assertEquals("5+3", query("SELECT strAdditionalQty FROM transaction_issuing_detail WHERE strHeaderID = ?", id));

        clickRow(lines, 0);
        click(items, R.id.btnDelete);
        confirm();
        assertEquals(0, count("transaction_issuing_detail"));
        assertEquals("Total Product : 0", text(items, R.id.txtTotalProduct));
    }

    @Test
    public void signaturePadSavesTheDrawingAndReturnsItsFile() throws Exception {
        MainActivity main = loggedInMain();
        click(main, R.id.btnReceiving);
        ListSelectReceivingActivity list = next(main, ListSelectReceivingActivity.class);
        shadowOf(list).clickMenuItem(R.id.action_new);
        ReceivingInputActivity input = next(list, ReceivingInputActivity.class);

        click(input, R.id.btnSignDriver);
        SignaturePadActivity pad = next(input, SignaturePadActivity.class);
        View canvas = ((LinearLayout) pad.findViewById(R.id.layoutSignature)).getChildAt(0);
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        // Down, move and up make one complete stroke, so the saved image is not empty.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        click(pad, R.id.btnSave);

        // The pad returns the file name and path of the image it saved in the Signatures folder.
        String fileName = shadowOf(pad).getResultIntent().getStringExtra("prmFileName");
        File file = new File(shadowOf(pad).getResultIntent().getStringExtra("prmPath"));
        assertTrue(file.length() > 0);
        assertEquals(fileName, file.getName());
        assertEquals("Signatures", file.getParentFile().getName());
        returnResult(input, pad);
        // Saving the header stores the driver signature's name and path that came back from the
        // pad.
        click(input, R.id.btnSave);
        assertEquals(fileName, query("SELECT strDriverSignatureFileName FROM transaction_receiving_header"));
        assertEquals(file.getPath(), query("SELECT strDriverSignaturePath FROM transaction_receiving_header"));
    }

    /**
     * Reads a TextView's text from an adapter row view instead of from an activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
