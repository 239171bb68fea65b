/*
 * Shows the add-contacts screen by placing activity_add_contacts into the base activity's content
 * area.
 */
package com.selnetra.activity.settings;

import android.os.Bundle;

import com.selnetra.activity.BaseActivity;
import com.selnetra.hangtonggps_baidu.R;

public class AddcontactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addContentView(R.layout.activity_add_contacts);
    }
}
