/*
 * Shows a full-screen splash layout with no title bar or action bar, resets the two shared ad
 * counters in CommanUtils, then after one second opens MainActivity and finishes itself, so Back
 * does not return here.
 */
package whatsapp.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import whatsapp.group.utils.CommanUtils;

public class Spalshscreen extends AppCompatActivity {
    /** Called when the activity is first created. */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spalshscreen);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        CommanUtils.intAdmobClick = 0;
        // Both counters restart at zero on each launch; ListViewAdapter reads intAdmobJolink to
        // decide which tap shows an interstitial.
        CommanUtils.intAdmobJolink = 0;
        new Handler().postDelayed(new Runnable() {

            // Opens the main screen after the splash delay
            @Override
            public void run() {
                startActivity(new Intent(Spalshscreen.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }
}
