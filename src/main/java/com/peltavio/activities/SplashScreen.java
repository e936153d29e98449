/*
 * Launch screen that resets a few stored flags and plays the logo animations. Then, 1.5 seconds
 * after creation, it applies the saved language, routes to the next screen and finishes itself.
 * Routing first checks a serialized LoginData from an older login store, then the isLoggedIn flag.
 * Saved old credentials go to LoginActivity as extras for a backward-compatible login; a logged-in
 * user is added to the database and sent to MainActivity; anyone else goes to LoginActivity with
 * emailPopUp set. One broadcast receiver handles push registration and incoming notification
 * events; it is registered in onResume and removed in onPause. At start every string resource is
 * also checked for length.
 */
package com.peltavio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peltavio.R;
import com.peltavio.backwardCompatibility.LoginData;
import com.peltavio.backwardCompatibility.ObjectSerializer;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.login.LoginActivity;
import com.peltavio.notifications.Config;
import com.peltavio.notifications.NotificationUtils;
import com.peltavio.utils.AppUtils;
import com.yariksoffice.lingver.Lingver;

import java.io.IOException;
import java.lang.reflect.Field;

import me.leolin.shortcutbadger.ShortcutBadger;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class SplashScreen extends AppCompatActivity {

    private ImageView iv;
    /**
     * Set in onCreate only when the user preferences opened; the routing code writes emailPopUp
     * through it.
     */
    private SharedPreferences.Editor editor;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * activity is started.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        setContentView(R.layout.splash_screen);
        AppUtils.showSystemBar(this,findViewById(R.id.linearlayoutSplashScreen));
        // Walks every R.string field by reflection on each launch; it only logs, so its result
        // changes no behaviour.
        checkStringResourcesForLength();


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Mode 0 is MODE_PRIVATE; the "all diaries selected" choice is cleared on every launch.
        SharedPreferences diarySelectionPreferences = getSharedPreferences("setDiariesSelectAllData", 0);
        // This local editor shadows the field, which is why the user-preferences editor below is
        // written as this.editor.
        SharedPreferences.Editor editor = diarySelectionPreferences.edit();
        editor.putBoolean("isAllDiariesSelected", false);
        editor.apply();
        startAnimations();
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        if (AppUtils.sharedpreferences != null) {
            this.editor = AppUtils.sharedpreferences.edit();
            // The stored badge count and the launcher icon badge are both cleared, so the two
            // start again from zero together.
            this.editor.putInt("badgeCount", 0);
            this.editor.apply();
            ShortcutBadger.removeCount(this);
        }

        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {

                            // Environment.isExternalStorageManager exists only from API 30, so
                            // older versions show no toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (Environment.isExternalStorageManager()) {
                                    // perform action when allow permission success
                                    Toast.makeText(getApplicationContext(),"Permession Granted", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),"Permession Denied", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both actions arrive at this single receiver; on registrationComplete the device
                // subscribes to the "global" topic and the stored token is read again.
                if (intent.getAction().equals("registrationComplete")) {
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Peltavio notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        // Read once here as well, so Config holds whatever token was saved even if no registration
        // broadcast arrives while this screen is shown.
        displayFirebaseRegId();

        // The no-argument Handler uses the looper of the creating thread, the main thread here;
        // 1500 ms is 100 ms after the logo animation is reset at 1400 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(AppUtils.sharedpreferences!=null) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Lingver.getInstance().setLocale(SplashScreen.this, AppUtils.sharedpreferences.getString("languageSelected", "en"));
                        }
                    };
                    // This runnable already runs on the main looper, so posting again only defers
                    // the locale change until openAppropriateScreenAfterSplash has returned. By
                    // then the next activity has been started and this one finished.
                    mainHandler.post(myRunnable);
                }
                openAppropriateScreenAfterSplash();
            }
        }, 1500L);
    }


    

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void startAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout l = (LinearLayout) findViewById(R.id.linearlayoutSplashScreen);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        iv = (ImageView) findViewById(R.id.peltavio_logo);
        iv.clearAnimation();
        iv.startAnimation(anim);

        // anim was reassigned above, so a final copy of the translate animation is captured for
        // the delayed reset.
        final Animation finalAnim = anim;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalAnim.reset();
            }
        }, 1400L);
    }

    private void openAppropriateScreenAfterSplash() {
        SharedPreferences prefs = getSharedPreferences("PrerferenceLoginDetails", Context.MODE_PRIVATE);
        LoginData myobject = null;
        try {
            // An IOException or ClassNotFoundException is printed and leaves myobject null, which
            // is then handled the same as having no saved login data.
            myobject = (LoginData) ObjectSerializer.deserialize(prefs.getString("LoginData", ""));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (myobject == null) {
            boolean check = AppUtils.sharedpreferences.getBoolean("isLoggedIn", false);
            if (check) {
                    // userId is stored as a string and parsed for both id fields; a missing or
                    // non-numeric value makes parseInt throw NumberFormatException, which is not
                    // caught here.
                    AppUtils.databaseHandler.addAccount(new Account(
                            Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                            Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                            AppUtils.sharedpreferences.getString("username", ""),
                            AppUtils.sharedpreferences.getString("password", ""),
                            AppUtils.sharedpreferences.getString("name", ""),
                            AppUtils.sharedpreferences.getString("userProfilePhoto", "")));
                    startActivity(new Intent(this, MainActivity.class));
            } else {
                if ("".equalsIgnoreCase("hiralal")) {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getApplicationContext(), cls);
                    startActivity(intent);
                    finish();
                } else if ("".equalsIgnoreCase("assembly")) {
                    Class<?> cls = null;
                    try {
                        cls = Class.forName("com.peltavio.activities.SchoolInfoActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getApplicationContext(), cls);
                    startActivity(intent);
                    finish();
                } else {
                    // Reached when there is neither saved legacy login data nor a true isLoggedIn
                    // flag.
                    editor.putBoolean("emailPopUp", true).apply();
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        } else {
            // Both the stored user name and password must be non-empty for the backward-compatible
            // login; otherwise the plain login screen opens.
            if (!myobject.getUserName().equalsIgnoreCase("") && !myobject.getPassWord().equalsIgnoreCase("")) {
                Intent in = new Intent(this, LoginActivity.class);
                in.putExtra("isBackwardCompatible", true);
                in.putExtra("USERNAME", myobject.getUserName());
                in.putExtra("PASSWORD", myobject.getPassWord());
                startActivity(in);
            } else {
                editor.putBoolean("emailPopUp", true).apply();
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        // Runs on every path, so the splash never stays in the back stack behind the next screen.
        finish();
    }

    // Reads the saved Firebase registration id and keeps it as the device token
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        // regId is null when nothing was saved under "regId", and Config then holds null.
        Config.registeredDeviceToken = regId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume as well as in onCreate, so the static field points at the
        // user preferences whenever this screen is active.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering removes the receiver from every filter it was registered with, so both
        // onResume registrations end here and it never runs while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * R.string fields are static ints, so getInt(null) reads each id. Any string longer than 1000
     * characters, for example one of 1200, is logged under LargeStringCheck with its name and
     * length. An IllegalAccessException is only printed.
     */
    private void checkStringResourcesForLength() {
        Field[] fields = R.string.class.getFields();
        for (Field field : fields) {
            try {
                String resourceName = field.getName();
                String resourceValue = getString(field.getInt(null));
                if (resourceValue.length() > 1000) {
                    Log.d("LargeStringCheck", "Large string resource found: " + resourceName + ", Length: " + resourceValue.length());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
