/*
 * Shows a help menu screen and opens HelpActivity for the chosen topic. onCreate adds the layout
 * to the base activity's content and then calls init, which sets the title and registers this
 * activity as click listener on the back view and on nine help rows. onClick maps each row's view
 * id to a fixed integer extra "position" from 1 to 9 and starts HelpActivity with it, or finishes
 * the screen on back.
 */
package com.selnetra.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnetra.activity.BaseActivity;
import com.selnetra.hangtonggps_baidu.R;

/**
 * 使用说明
 */
public class UseHelpActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before init runs, because init looks the rows up by id and
        // calls setOnClickListener on each result; a row that is not found yet gives null and a
        // NullPointerException.
        super.addContentView(R.layout.activity_use_help);
        init();

    }

    private void init() {
        super.setBaseTitleText(R.string.use_help);
        super.setBaseTitleVisible(View.VISIBLE);
        // The listener goes on whatever view the base class returns, and onClick finishes only
        // when that view's id is rl_title_back.
        super.getBaseTitleLeftBack().setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_account_login_issues)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_add_delete_device)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_apn_set_issuses)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_PT718_issuses)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_PT719_issuses)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_device_authorize)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_PT720_issuses)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_PT880_issuses)).setOnClickListener(this);
        ((LinearLayout) this.findViewById(R.id.ll_HT770_issuses)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids not matched by any case, including rows not registered in init, fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.ll_account_login_issues:
                // Each case builds a new explicit intent to the same activity, so the integer
                // extra is the only thing that tells the topics apart.
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 1);
                this.startActivity(intent);
                break;
            case R.id.ll_add_delete_device:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 2);
                this.startActivity(intent);
                break;
            case R.id.ll_apn_set_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 3);
                this.startActivity(intent);
                break;

            case R.id.ll_PT718_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 4);
                this.startActivity(intent);
                break;
            case R.id.ll_PT719_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 5);
                this.startActivity(intent);
                break;
            case R.id.ll_device_authorize:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 6);
                this.startActivity(intent);
                break;
            case R.id.ll_PT720_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 7);
                this.startActivity(intent);
                break;
            // The number follows the case, not the order of registration in init: HT770 gets 8 and
            // PT880 gets 9, although PT880 is registered before HT770.
            case R.id.ll_HT770_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 8);
                this.startActivity(intent);
                break;

            case R.id.ll_PT880_issuses:
                intent = new Intent(this, HelpActivity.class);
                intent.putExtra("position", 9);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
