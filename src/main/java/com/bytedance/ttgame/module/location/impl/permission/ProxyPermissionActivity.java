package com.bytedance.ttgame.module.location.impl.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Asks Android for the permissions in the "permissions" extra, sends each one's grant result
 * through the "result_receiver" extra with result code 10011, and finishes.
 */
public class ProxyPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 10011;

    private String[] mPermissions;
    private ResultReceiver mResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permissions");
        mResultReceiver = getIntent().getParcelableExtra("result_receiver");
        // The same code goes back as the result code of send, not as a grant result.
        requestPermissions(mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Bundle results = new Bundle();
        // A request that was cancelled answers nothing: its permissions count as denied.
        for (String permission : mPermissions) {
            results.putInt(permission, PackageManager.PERMISSION_DENIED);
        }
        for (int i = 0; i < permissions.length; i++) {
            // Grants overwrite the denials set above, and any permission the system answers that
            // wasn't in the extra is added too.
            results.putInt(permissions[i], grantResults[i]);
        }
        // The bundle maps each permission to PERMISSION_GRANTED or PERMISSION_DENIED.
        mResultReceiver.send(REQUEST_CODE, results);
        // Finishes right after answering, so each start sends one bundle from here.
        finish();
    }
}
