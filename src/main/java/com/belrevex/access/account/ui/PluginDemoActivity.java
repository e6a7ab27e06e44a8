/*
 * Shows a demo layout whose button, on each press, rewrites the text view as "Demo" plus a counter
 * that starts at 1 and rises by one per press.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.account.R;

public class PluginDemoActivity extends Activity {
    TextView mTv;
    Button mBtn;
    int i = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity);
        mTv = (TextView) findViewById(R.id.demo_text);
        mBtn = (Button) findViewById(R.id.demo_btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Post-increment means the first press shows Demo1 and the next shows Demo2.
                mTv.setText("Demo"+(i++));
            }
        });

    }
}
