package com.tortetec;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.view.CustomDialog;
import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;

/**
 * Shows the phone's current Wi-Fi network and a connect button. Connect checks the camera through
 * NVTKitModel and, when it answers, opens MainActivity.
 */
public class ConnectionActivity extends Activity {

    private TextView wifiTextView;
    private TextView stateTextView;
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        wifiTextView = (TextView) findViewById(R.id.connection_wifi);
        stateTextView = (TextView) findViewById(R.id.connection_state);
        dialog = new CustomDialog(this);
        dialog.setCancelable(false);
        findViewById(R.id.connection_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connect();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have joined another network in the meantime.
        wifiTextView.setText(getString(R.string.connection_wifi, getSSID()));
    }

    private String getSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // From API 17 the name comes wrapped in double quotes.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private void connect() {
        stateTextView.setText("");
        dialog.show();
        // The constructor blocks until InitTask has checked the camera, so it runs off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new NVTKitModel(ConnectionActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        if (NVTKitModel.getInitState() == NVTKitModel.INIT_SUCCESS) {
                            MyApp.SSID = getSSID();
                            startActivity(new Intent(ConnectionActivity.this, MainActivity.class));
                            finish();
                        } else {
                            stateTextView.setText(R.string.connection_fail);
                        }
                    }
                });
            }
        }).start();
    }
}
