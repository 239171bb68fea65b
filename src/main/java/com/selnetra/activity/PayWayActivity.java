/*
 * Shows a fixed layout inside the base activity's frame, with no listeners or behaviour of its
 * own.
 */
package com.selnetra.activity;

import android.os.Bundle;

import com.selnetra.hangtonggps_baidu.R;

public class PayWayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pay_way);
    }
}
