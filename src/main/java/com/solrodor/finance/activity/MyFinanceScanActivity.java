/*
 * A scan screen that sets its own layout. On the first code the base class decodes, it returns
 * RESULT_OK with the code's text as SCAN_RESULT and its barcode format's enum name as
 * SCAN_RESULT_FORMAT, then closes.
 */
package com.solrodor.finance.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.solrodor.finance.R;
import com.solrodor.finance.common.activity.ScanBaseActivity;

/**
 * The scan screen of the BarcodeScanner plug-in: returns the first code found; back cancels.
 */
public class MyFinanceScanActivity extends ScanBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the preview_view surface that ScanBaseActivity looks up in
        // onResume.
        setContentView(R.layout.activity_finance_scan);
    }

    @Override
    protected void handleDecode(Result result) {
        Intent data = new Intent();
        data.putExtra("SCAN_RESULT", result.getText());
        data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().name());
        setResult(RESULT_OK, data);
        finish();
    }
}
