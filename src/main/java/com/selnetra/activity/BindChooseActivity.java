/*
 * Lets the user pick which kind of device to add. The back control closes the screen, and each of
 * the two rows opens its own binding screen and then finishes this one, so going back from a
 * binding screen skips this chooser.
 */
package com.selnetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnetra.hangtonggps_baidu.R;

public class BindChooseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_bind_choose);

        // init must run after addContentView, because findViewById only finds the rows once the
        // layout is in place.
        init();
    }

    public void init() {
        setBaseTitleText(R.string.device_add);

        getBaseTitleLeftBack().setOnClickListener(this);
        findViewById(R.id.rl_device_tracker).setOnClickListener(this);
        findViewById(R.id.rl_device_watch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in init send clicks here, so each click matches exactly
        // one of the three cases.
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_device_tracker:
                Intent intent = new Intent(BindChooseActivity.this, BindActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_device_watch:
                Intent intentWatch = new Intent(BindChooseActivity.this, BindWatchSIMActivity.class);
                startActivity(intentWatch);
                finish();
                break;
        }
    }
}
