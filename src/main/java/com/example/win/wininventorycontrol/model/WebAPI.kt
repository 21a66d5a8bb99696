/*
 * Collects the server endpoint paths the app uses, labelled by the comments as GET reads, POST
 * uploads, a version check and a device-status check. Each value is only a path starting with
 * /pos/, with no scheme or host, so a server address must be put in front before a request. Every
 * member is a var in a singleton object, so any assignment changes the path for all code that
 * reads it afterward.
 */
package com.example.win.wininventorycontrol.model

object WebAPI{
    //GET
    var getItem = "/pos/system/api/master_item/get_all_data_by_last_update_datev2.php";
    /**
     * Unlike getItem, whose script name ends in v2, this and most other GET paths use the plain
     * get_all_data_by_last_update_date.php script.
     */
    var getSite = "/pos/system/api/master_site/get_all_data_by_last_update_date.php";
    var getSubinventory = "/pos/system/api/master_sub_inventory/get_all_data_by_last_update_date.php";
    var getPriceListHeader = "/pos/system/api/master_price_list/get_all_data_by_last_update_date.php";
    var getPriceListDetail = "/pos/system/api/master_price_list_detail/get_all_data_by_last_update_date.php";
    var getDiscountManual = "/pos/system/api/master_discount/get_all_data_by_last_update_date.php";
    var getDiscountAuto = "/pos/system/api/master_discount_auto/get_all_data_by_last_update_date.php";
    var getPromoAuto = "/pos/system/api/master_promo_auto/get_all_data_by_last_update_date.php";
    var getSpecialPrice = "/pos/system/api/master_special_price/get_all_data_by_last_update_date.php";
    var getInventoryStock = "/pos/system/api/inventory_stock/get_all_data_by_last_update_date.php";
    var getSalesPerson = "/pos/system/api/master_sales/get_all_data_by_last_update_date.php";
    var getPaymentType = "/pos/system/api/master_payment_type/get_all_data_by_last_update_date.php";
    var getOrderType = "/pos/system/api/master_order_type/get_all_data_by_last_update_date.php";
    var getCustomer = "/pos/system/api/master_customer/get_all_data_by_last_update_date.php";
    /**
     * getDeviceInformation and getDeviceSetup both sit under master_device but name different
     * scripts, so swapping one for the other changes which script answers.
     */
    var getDeviceInformation = "/pos/system/api/master_device/get_device_setup.php";
    var getSetupIpServer = "/pos/system/api/setup_ip_server/get_data_by_last_update_date.php";
    var getDeviceSetup = "/pos/system/api/master_device/get_data_by_last_update_date.php";
    var getUserSetup = "/pos/system/api/master_user/get_data_by_last_update_date.php";
    /**
     * getPosRetur reads from the transaction_pos_caw folder and getPosReceiptPayment from
     * transaction_pos_del; the folder, not the member name, decides which script is hit.
     */
    var getPosRetur = "/pos/system/api/transaction_pos_caw/get_data_pos_by_id_android.php";
    var getPosReceiptPayment = "/pos/system/api/transaction_pos_del/get_data_pos_by_id_android.php";
    /**
     * Sits under content_mobile instead of system/api, unlike every other GET path here.
     */
    var getOnlineReport = "/pos/content_mobile/mobile_home.php";

    //POST
    var uploadCustomer = "/pos/system/api/master_customer/post_data_customer.php";
    var uploadDeviceInformation = "/pos/system/api/master_device/post_device_information.php";
    var registerUser = "/pos/system/api/master_user/post_register_user.php";
    var loginUser = "/pos/system/api/master_user/login_by_account.php";
    var changePassword = "/pos/system/api/master_user/change_password.php";
    var uploadStockIn = "/pos/system/api/transaction_stock_in/post_data_stockin.php";
    var uploadStockOut = "/pos/system/api/transaction_stock_out/post_data_stockout.php";
    var uploadPosCaw = "/pos/system/api/transaction_pos_caw/post_data_pos_caw.php";
    var uploadPosDel = "/pos/system/api/transaction_pos_del/post_data_pos_del.php";
    var uploadRetur = "/pos/system/api/transaction_retur/post_data_retur.php";
    var uploadReceiptPayment = "/pos/system/api/transaction_receipt_payment/post_data_receipt_payment.php";
    var uploadSqlLite = "/pos/system/api/upload/file_upload.php";

    //Version
    var checkingVersion = "/pos/system/api/master_version/get_version_pos.php";
    /**
     * Targets a static APK file rather than a PHP script.
     */
    var apkDownload = "/pos/apk/DAP-MobilePos.apk";

    //Checking Device Status
    var checkingDeviceStatus = "/pos/system/api/master_device/get_status.php";
}
