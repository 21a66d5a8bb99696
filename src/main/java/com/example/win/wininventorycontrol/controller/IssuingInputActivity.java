/*
 * Turns the shared transaction-header screen into its issuing variant by overriding the base
 * class's hooks. With these overrides the partner spinner lists master_destination, new numbers
 * come from Issuing, and load, save, close and delete go to the Issuing model.
 * ReceivingInputActivity.initScreen and its button handlers drive the flow and call these
 * overrides. The default location fills the "from" side of the header and the chosen destination
 * fills the "to" side.
 */
package com.example.win.wininventorycontrol.controller;

import com.example.win.wininventorycontrol.model.Destination;
import com.example.win.wininventorycontrol.model.Issuing;
import com.example.win.wininventorycontrol.model.IssuingHeaderData;

/**
 * The header of one issuing transaction: the receiving screen, issued from the default location
 * to a destination picked from master_destination.
 */
public class IssuingInputActivity extends ReceivingInputActivity {
    /**
     * Both models are built at construction with this activity as context, before onCreate runs.
     */
    Issuing objIssuing = new Issuing(this);
    Destination objDestination = new Destination(this);

    @Override
    public void initScreen() {
        super.initScreen();
        // Runs after the base setup, so only the label changes; the spinner has already been
        // filled from getPartnerTable.
        txtPartnerTitle.setText("Destination");
    }

    @Override
    protected String getTransactionType() {
        return "Issuing";
    }

    @Override
    protected String getPartnerTable() {
        return "master_destination";
    }

    @Override
    protected String getNewID() {
        return objIssuing.getID();
    }

    @Override
    protected void loadHeader() {
        // The destination name goes into showHeader's partner slot so the spinner reselects it,
        // while the "from" location fills the location fields.
        IssuingHeaderData objData = objIssuing.getDataByID(strID);
        showHeader(objData.getStrReferenceNo(), objData.getDtmDateTime(), objData.getDtmDate(), objData.getStrDate(),
                objData.getStrLocationToName(), objData.getStrLocationFromName(), objData.getStrLocationFromAddress(),
                objData.getStrEmployeeName(), objData.getStrCompanyName(), objData.getStrTruckCompanyName(),
                objData.getStrDriverName(), objData.getStrNotes());
        // A stored status of "1" marks the transaction Done, which disables editing; otherwise the
        // status passed in the Intent is kept.
        strStatus = objData.getStrStatus().equals("1") ? "Done" : strStatus;
        strEmployeeSignaturePath = objData.getStrEmployeeSignaturePath();
        strEmployeeSignatureFileName = objData.getStrEmployeeSignatureFileName();
        strDriverSignaturePath = objData.getStrDriverSignaturePath();
        strDriverSignatureFileName = objData.getStrDriverSignatureFileName();
    }

    @Override
    protected void saveHeader(boolean bolInsert) {
        IssuingHeaderData objData = new IssuingHeaderData(0);
        objData.setStrID(strID);
        objData.setStrCompanyName(txtCompanyName.getText().toString());
        objData.setStrReferenceNo(txtReferenceNo.getText().toString().trim());
        objData.setDtmDateTime(dtmDateTime);
        objData.setDtmDate(dtmDate);
        objData.setStrDate(strDate);
        objData.setStrLocationFromName(txtLocationName.getText().toString());
        objData.setStrLocationFromAddress(txtLocationAddress.getText().toString());
        // The destination address is looked up by name through Destination, not read from the
        // spinner's strAddress column; with nothing selected the name is "".
        objData.setStrLocationToName(getPartner("strName"));
        objData.setStrLocationToAddress(objDestination.getLocationAddress(getPartner("strName")));
        objData.setStrEmployeeName(txtEmployeeName.getText().toString());
        objData.setStrEmployeeSignaturePath(strEmployeeSignaturePath);
        objData.setStrEmployeeSignatureFileName(strEmployeeSignatureFileName);
        objData.setStrTruckCompanyName(txtTruckCompanyName.getText().toString().trim());
        objData.setStrDriverName(txtDriverName.getText().toString().trim());
        objData.setStrDriverSignaturePath(strDriverSignaturePath);
        objData.setStrDriverSignatureFileName(strDriverSignatureFileName);
        objData.setStrNotes(txtNotes.getText().toString().trim());
        // Every save writes status "0" and sent "0", so saving again marks the header open and
        // unsent; closing is done separately through closeTransaction.
        objData.setStrStatus("0");
        objData.setStrSent("0");
        objData.setStrDeviceID(deviceID);
        objData.setStrUsername(objUser.getUser().getStrUserName());
        // bolInsert comes from saveData and is true only for the first save of a new transaction.
        if (bolInsert) {
            objIssuing.insertHeader(objData);
        } else {
            objIssuing.updateHeader(objData);
        }
    }

    @Override
    protected void closeTransaction() {
        objIssuing.closeTransaction(strID);
    }

    @Override
    protected void deleteTransaction() {
        objIssuing.deleteTransaction(strID);
    }
}
