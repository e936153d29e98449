/*
 * Runs once when the process starts, before any activity, and sets up state the rest of the app
 * reads. That covers Firebase, an inspection bridge for debuggable builds only, a default font for
 * inflated views, and the user and class-section preferences and database handler kept in static
 * AppUtils fields. It also covers the saved UI language and every module's REST client. It keeps
 * static references to itself and its application context for callers without a Context of their
 * own. The preferences are opened before the language lookup, which reads languageSelected from
 * them.
 */
package com.peltavio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;
import com.google.firebase.FirebaseApp;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.server.FetchAttendanceReportRestClient;
import com.peltavio.attendanceModule.normalAttendance.server.GetNormalAttendanceStudentListRestClient;
import com.peltavio.attendanceModule.normalAttendanceReport.server.NormalAttendanceReportRestClient;
import com.peltavio.busTrack.connectTrakkerz.server.ConnectTrakkerzRestClient;
import com.peltavio.busTrack.groupLists.server.GetGroupListRestClient;
import com.peltavio.busTrack.registerUser.server.CreateMinifiedPersonProfileRestClient;
import com.peltavio.createDiary.server.CreateDiaryRestClient;
import com.peltavio.createDiary.validateDiaryName.server.server.ValidateDiaryNameRestClient;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.feesModule.server.PayFeesClient;
import com.peltavio.library.retrofit.BookApiClient;
import com.peltavio.library.retrofit.PeltavioLibraryClient;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.NetworkChangeReceiver;
import com.yariksoffice.lingver.Lingver;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.Locale;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate; both static fields are null until the Application has been created.
     */
    private static App mInstance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
        // The application context, not an activity, goes into the static field, so holding it does
        // not keep any screen alive.
        this.context = getApplicationContext();
        FirebaseApp.initializeApp(this.context);
        // FLAG_DEBUGGABLE is set only for debuggable builds, so Stetho is started only in those.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Stetho.initializeWithDefaults(this);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Every view inflated through ViewPump gets the Roboto regular font unless its fontPath
        // attribute names another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Roboto-RobotoRegular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, MODE_PRIVATE);
        AppUtils.classSectionsharedpreferences = getSharedPreferences(AppUtils.CLASS_SECTION_PREFERENCES, MODE_PRIVATE);
        AppUtils.databaseHandler = DatabaseHandler.getInstance(this);
        if (AppUtils.databaseHandler != null) {
            // Skipped if getInstance returned null; otherwise runs once per process start with the
            // statuses "uploading" and "pending" and 0L.
            AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", 0L);
        }
        // The comparison is strict, so this runs from API 25 up. A VmPolicy.Builder with nothing
        // enabled detects nothing, so setting it replaces the VM policy in force, including the
        // file-URI exposure check Android applies by default, with an empty one.
        if(Build.VERSION.SDK_INT>24){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // English is the fallback locale; the next line then applies the saved choice over it.
        Lingver.init(this, Locale.ENGLISH);
        // Falls back to "en" when no language was saved.
        Lingver.getInstance().setLocale(context, AppUtils.sharedpreferences.getString("languageSelected", "en"));

        // Each client receives the Application here so later requests need no Context of their
        // own; all of them are initialized before any activity runs.
        PeltavioRestClient.initialize(this);
        BackgroundRestClient.initialize(this);
        AdmissionEnquiryRestClient.initialize(this);
        GetNormalAttendanceStudentListRestClient.initialize(this);
        NormalAttendanceReportRestClient.initialize(this);
        MarksRestClient.initialize(this);
        com.peltavio.newexaminationmodule.restClient.ExaminationRestClient.initialize(this);
        ValidateDiaryNameRestClient.initialize(this);
        CreateDiaryRestClient.initialize(this);
        FetchAttendanceReportRestClient.initialize(this);
        ConnectTrakkerzRestClient.initialize(this);
        CreateMinifiedPersonProfileRestClient.initialize(this);
        BookApiClient.initialize(this);
        GetGroupListRestClient.initialize(this);
        PeltavioLibraryClient.initialize(this);
        PayFeesClient.initialize(this);
        // This is a second class named GetGroupListRestClient, from the createGroups package, so
        // it is written with its full name to avoid clashing with the imported one.
        com.peltavio.busTrack.createGroups.server.GetGroupListRestClient.initialize(this);
    }

    /**
     * synchronized only guards this read; it returns null before onCreate has run.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }
    public static Context getContext() {
        return context;
    }

    /**
     * The listener lives in a static field of NetworkChangeReceiver, so only one is held at a time
     * and each call replaces the previous one.
     */
    public void setConnectivityListener(NetworkChangeReceiver.NetworkChangeListener network_change_listener){
        // assign it to the listener that needs to be called on network state change
        NetworkChangeReceiver.networkChangeListener = network_change_listener;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
