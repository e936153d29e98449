package com.peltavio.attendance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;
import com.peltavio.databaseHelper.models.Class;
import com.peltavio.databaseHelper.models.ClassSectionSubject;
import com.peltavio.databaseHelper.models.Section;
import com.peltavio.login.LoginActivity;
import com.peltavio.utils.AppUtils;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/** Logs a seeded user in through the login screen and fills what the sync would have stored. */
final class AttendanceTestSupport {
    private AttendanceTestSupport() {
    }

    static void logIn(String userName, String password) throws Exception {
        TestServer.start();
        // The periods' manager is a singleton holding the last test's database and cached answers.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // Android creates the manifest's providers at start; Robolectric only on request.
        Robolectric.setupContentProvider(PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null));
        shadowOf(login).getNextStartedActivity();
    }

    /** Class 1 with section A (class section 1) and its students, as the sync stores them. */
    static void syncClassOneA() {
        Class c = new Class();
        c.setClass_id(1);
        c.setClass_name("Class 1");
        AppUtils.databaseHandler.addClass(c, "102");
        Section s = new Section();
        s.setSection_id(1);
        s.setClassSectionId(1);
        s.setClass_id(1);
        s.setSection_name("A");
        AppUtils.databaseHandler.addSection(s);
        String[][] students = {{"103", "1", "Sara Student"}, {"106", "2", "Ravi Rao"}, {"107", "3", "Meena Das"}};
        for (String[] row : students) {
            StudentModel m = new StudentModel();
            m.setUserId(Integer.parseInt(row[0]));
            m.setRollNo(row[1]);
            m.setStudentName(row[2]);
            AppUtils.databaseHandler.addStudent(1, m);
        }
        ClassSectionSubject css = new ClassSectionSubject();
        css.setClassSectionSubjectId(1);
        css.setClassId(1);
        css.setClassSectionId(1);
        css.setSubjectId(1);
        css.setClassName("Class 1");
        css.setSectionName("A");
        css.setSubjectName("Mathematics");
        AppUtils.databaseHandler.addClassSectionSubject(css, "102");
    }
}
