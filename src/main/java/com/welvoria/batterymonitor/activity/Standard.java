/*
 * Shows a live battery and uptime dashboard and adjusts the screen for the app's pro, unlocked and
 * free states. onCreate sets up the views and removes or relabels buttons according to the
 * BatteryInfo flags and BatteryUtils.isEvenMonth(). While the activity is resumed, a Handler
 * refreshes every view about once a second from the shared BatteryInfo singleton. promoCode opens
 * a code-entry dialog. A matching code stores a flag in default SharedPreferences and in
 * BatteryInfo, then relaunches the app so onCreate rebuilds the layout for the new state.
 */
package com.welvoria.batterymonitor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.util.BatteryUtils;

import java.util.Calendar;

public class Standard extends Activity {
    /**
     * These views are looked up once in onCreate and rewritten on every refresh tick. They are
     * null until onCreate has run, so no refresh message may be handled before that.
     */
    private TextView levelText;
    private TextView statusText;
    private TextView tempText;
    private TextView healthText;
    private TextView pluggedText;
    private TextView voltageText;
    private TextView technologyText;
    private TextView uptimeText;
    private TextView activeText;
    private TextView remText;
    private TextView remValueText;
    private ProgressBar batteryBar;

    /**
     * Drives the refresh loop through message what == 1. onResume starts it and onPause stops it.
     */
    private Handler handler;

    public Standard() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // which is the main thread. That is why handleMessage may touch views directly.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                // Only message 1 is acted on; any other what value is ignored.
                switch (msg.what) {
                    case 1:
                        // Both clocks are read together at the start of the tick. elapsedRealtime
                        // includes deep sleep and uptimeMillis excludes it, so the second value is
                        // never larger than the first.
                        long sinceBoot = SystemClock.elapsedRealtime();
                        long awake = SystemClock.uptimeMillis();
                        // The values come from whatever the BatteryInfo singleton currently holds.
                        // This handler only displays that state and does not collect battery data
                        // itself.
                        BatteryInfo info = BatteryInfo.getInstance(Standard.this.getApplicationContext());
                        // The bar's maximum is set to 100 in onCreate, so a level of 42 shows "42%
                        // " and fills 42 of 100 steps.
                        levelText.setText(info.getLevel() + "% ");
                        batteryBar.setProgress(info.getLevel());
                        int levelColor = BatteryUtils.colorForLevel(info.getLevel());
                        levelText.setTextColor(levelColor);
                        // In each display array, index 0 goes to setText(int), so it must be a
                        // string resource id, and index 1 is a color. Only index 0 of the plug
                        // array is used.
                        int[] statusDisplay = BatteryUtils.getStatusDisplay(info.getStatus());
                        int[] healthDisplay = BatteryUtils.getHealthDisplay(info.getHealth());
                        int[] plugDisplay = BatteryUtils.getPlugDisplay(info.getPlugged());
                        statusText.setText(statusDisplay[0]);
                        statusText.setTextColor(statusDisplay[1]);
                        remText.setText(info.getRemainingLabel());
                        remValueText.setText(info.getRemainingValue());
                        remValueText.setTextColor(Color.GREEN);
                        // The text uses the value formatted with the reported scale plus the unit
                        // string, while the color is chosen from the raw temperature value.
                        tempText.setText(BatteryUtils.formatTemperature(info.getTemperature(), info.getTemperatureScale()) + " " + info.getTemperatureUnit());
                        tempText.setTextColor(BatteryUtils.temperatureColor(info.getTemperature()));
                        healthText.setText(healthDisplay[0]);
                        healthText.setTextColor(healthDisplay[1]);
                        pluggedText.setText(plugDisplay[0]);
                        voltageText.setText(BatteryUtils.formatVoltage(info.getVoltage()));
                        technologyText.setText(info.getTechnology());
                        uptimeText.setText(BatteryUtils.formatDuration(sinceBoot));
                        activeText.setText(BatteryUtils.formatDuration(awake));
                        // The handler reposts itself 1000 ms after finishing this tick, so the
                        // period is one second plus the work time. The chain runs until onPause
                        // removes the pending message.
                        sendEmptyMessageDelayed(1, 1000L);
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.main);
        BatteryInfo info = BatteryInfo.getInstance(getApplicationContext());
        // Pro takes priority over unlocked. A user flagged as both follows only this branch, and
        // the free-user block below is skipped as well.
        if (info.isPro()) {
            View statisticsButton = findViewById(R.id.statistics);
            // Views are removed through their parent, cast to LinearLayout. If the layout gives
            // one of these views a different parent type, the cast throws.
            LinearLayout statisticsParent = (LinearLayout) statisticsButton.getParent();
            statisticsParent.removeView(statisticsButton);
            View doLikeUnlockView = findViewById(R.id.dolikeunlock);
            LinearLayout doLikeUnlockParent = (LinearLayout) doLikeUnlockView.getParent();
            doLikeUnlockParent.removeView(doLikeUnlockView);
            View promoButton = findViewById(R.id.btn_promo);
            LinearLayout promoParent = (LinearLayout) promoButton.getParent();
            promoParent.removeView(promoButton);
        } else if (info.isUnlocked()) {
            View promoButton = findViewById(R.id.btn_promo);
            LinearLayout promoParent = (LinearLayout) promoButton.getParent();
            promoParent.removeView(promoButton);
            // The same id is treated as a plain View in the pro branch but cast to TextView here,
            // so it must remain a TextView in the layout.
            TextView doLikeUnlockText = findViewById(R.id.dolikeunlock);
            if (BatteryUtils.isEvenMonth()) {
                doLikeUnlockText.setText(R.string.dolikeunlockoff);
            } else {
                doLikeUnlockText.setText(R.string.dolikeunlock2);
            }
        }
        // Free users in even months keep the promo button and see the statistics button
        // relabelled. In odd months the promo button is removed. Across all branches, the promo
        // entry is therefore visible only to free users in even months.
        if (!(info.isUnlocked() || info.isPro())) {
            if (BatteryUtils.isEvenMonth()) {
                TextView statisticsButtonText = findViewById(R.id.statistics);
                statisticsButtonText.setText(R.string.insertcode);
            } else {
                View promoButton = findViewById(R.id.btn_promo);
                LinearLayout promoParent = (LinearLayout) promoButton.getParent();
                promoParent.removeView(promoButton);
            }
        }

        // None of the refresh views is removed above, so these lookups succeed in every state.
        levelText = findViewById(R.id.level);
        batteryBar = findViewById(R.id.progressBatt);
        // A maximum of 100 matches the percentage level passed to setProgress.
        batteryBar.setMax(100);
        remText = findViewById(R.id.rem);
        remValueText = findViewById(R.id.remvalue);
        statusText = findViewById(R.id.status);
        tempText = findViewById(R.id.temp);
        healthText = findViewById(R.id.health);
        pluggedText = findViewById(R.id.plugged);
        voltageText = findViewById(R.id.voltage);
        technologyText = findViewById(R.id.technology);
        uptimeText = findViewById(R.id.uptime);
        activeText = findViewById(R.id.active);
        View rateitButton = findViewById(R.id.rateit);
        rateitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the app's store page. If no installed app handles the market link, the
                // click silently does nothing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.exampledev.batterymonitor"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no app store handles the link
                }
            }
        });
        // The list selector background gives the button pressed-state feedback; the same is
        // applied to every link button below.
        rateitButton.setBackgroundResource(android.R.drawable.list_selector_background);
        View facebookButton = findViewById(R.id.facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // This and the next two buttons open fixed web pages through ACTION_VIEW in
                // whatever app handles the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampledev"));
                startActivity(intent);
            }
        });
        facebookButton.setBackgroundResource(android.R.drawable.list_selector_background);
        View gPlusButton = findViewById(R.id.gplus);
        gPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://plus.google.com/000000000000000000000"));
                startActivity(intent);
            }
        });
        gPlusButton.setBackgroundResource(android.R.drawable.list_selector_background);

        View shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/exampledev"));
                startActivity(intent);
            }
        });
        shareButton.setBackgroundResource(android.R.drawable.list_selector_background);

        View buyNowButton = findViewById(R.id.buy_now);
        // The purchase button is wired only for non-pro users.
        if (!info.isPro()) {
            buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.exampledev.batterymonitorpro"));
                    startActivity(intent);
                }
            });
            buyNowButton.setBackgroundResource(android.R.drawable.list_selector_background);
        } else {
            // For pro users the button's whole parent row is removed from its grandparent. The
            // weight sum is then set to 5, so the remaining children's layout weights are measured
            // against 5.
            LinearLayout buyNowParent = (LinearLayout) buyNowButton.getParent();
            LinearLayout buyNowGrandParent = (LinearLayout) buyNowParent.getParent();
            buyNowGrandParent.removeView(buyNowParent);
            buyNowGrandParent.setWeightSum(5);
        }

        View appsButton = findViewById(R.id.apps);
        appsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:exampledev"));
                startActivity(intent);
            }
        });
        appsButton.setBackgroundResource(android.R.drawable.list_selector_background);
    }

    @Override
    protected void onDestroy() {
        // Nothing else needs releasing here, because the refresh chain has already been stopped in
        // onPause.
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending refresh ends the self-rescheduling loop. Without this, ticks would
        // keep updating the views of a paused activity.
        handler.removeMessages(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay starts the first refresh as soon as the main thread is free. Because
        // onPause clears pending messages first, only one refresh chain runs at a time.
        handler.sendEmptyMessageDelayed(1, 0L);
    }

    /**
     * Shows a dialog with a text field. The OK button checks the entered text against two codes,
     * each guarded by its own date condition, and either grants a state or shows an error.
     */
    public void promoCode(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.promo);
        alertDialogBuilder.setMessage(R.string.promodetails);
        // Declared final so the OK listener can read the field when tapped.
        final EditText input = new EditText(this);
        alertDialogBuilder.setView(input);
        // set positive button: check the entered code
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                String promoCode = input.getText().toString();
                // Uses a Calendar in the default time zone, so the day and year checks follow the
                // device's local date.
                final Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_YEAR);
                boolean isEvenMonth = BatteryUtils.isEvenMonth();

                // Both codes are compared after trimming and ignoring case, so padded or
                // upper-case input still matches. The first code is accepted only within a fixed
                // four-day window of day-of-year values in one specific year.
                if (promoCode.trim().equalsIgnoreCase("appoftheday")
                        && (day == 149 || day == 150 || day == 151 || day == 152)
                        && c.get(Calendar.YEAR) == 2014) {
                    dialog.cancel();
                    BatteryInfo instance = BatteryInfo.getInstance(Standard.this.getApplicationContext());
                    // commit writes synchronously, so the flag is stored before the relaunch.
                    // setPro updates the in-memory singleton that onCreate reads.
                    PreferenceManager.getDefaultSharedPreferences(Standard.this.getApplicationContext())
                            .edit().putBoolean("IS_PRO", true).commit();
                    instance.setPro(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Standard.this);
                    builder.setTitle(R.string.congrats);
                    if (BatteryUtils.isEvenMonth()) {
                        builder.setMessage(R.string.prounlocked2);
                    } else {
                        builder.setMessage(R.string.prounlocked);
                    }
                    // The dialog cannot be cancelled, so the only way out is OK, which relaunches
                    // the app.
                    builder.setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    PreferenceManager
                                            .getDefaultSharedPreferences(Standard.this
                                                    .getApplicationContext());
                                    dialog.cancel();
                                    // relaunch the app from its launch intent
                                    Intent i = Standard.this
                                            .getBaseContext()
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(
                                                    Standard.this.getBaseContext()
                                                            .getPackageName());
                                    // CLEAR_TOP with NEW_TASK restarts from the launch activity,
                                    // so onCreate runs again and removes the buttons for the new
                                    // state.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Standard.this.startActivity(i);

                                }
                            });
                    builder.show();
                }
                else if (promoCode.trim().equalsIgnoreCase("unlock") && isEvenMonth) {
                    dialog.cancel();
                    BatteryInfo instance = BatteryInfo.getInstance(Standard.this.getApplicationContext());
                    PreferenceManager.getDefaultSharedPreferences(Standard.this.getApplicationContext())
                            .edit().putBoolean("IS_UNLOCK", true).commit();
                    instance.setUnlocked(true);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Standard.this);
                    builder.setTitle(R.string.congrats);
                    if (BatteryUtils.isEvenMonth()) {
                        builder.setMessage(R.string.prounlocked2);
                    } else {
                        builder.setMessage(R.string.prounlocked);
                    }
                    builder.setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int id) {
                                    PreferenceManager
                                            .getDefaultSharedPreferences(Standard.this
                                                    .getApplicationContext());
                                    dialog.cancel();
                                    // relaunch the app from its launch intent
                                    Intent i = Standard.this
                                            .getBaseContext()
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(
                                                    Standard.this.getBaseContext()
                                                            .getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Standard.this.startActivity(i);

                                }
                            });
                    builder.show();
                }
                else {
                    // Any other input, including an empty field or a valid code outside its date
                    // condition, only shows an error and changes no stored state.
                    dialog.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(Standard.this);
                    builder.setTitle(R.string.sorry);
                    builder.setMessage(R.string.codenotvalid);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int id) {
                            PreferenceManager
                                    .getDefaultSharedPreferences(Standard.this
                                            .getApplicationContext());
                            dialog.cancel();

                        }
                    });
                    builder.show();
                }

                dialog.cancel();
            }
        });

        // show alert
        alertDialogBuilder.show();
    }
}
