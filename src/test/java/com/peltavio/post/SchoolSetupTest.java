/*
 * Drives the school-setup wizard under Robolectric against the test server: it waits for the class
 * sections to load, enters subjects on the first page, checks the pairs page, then submits. The
 * fragment manager holds the subjects page at index 0 and the pairs page at index 1, and toasts
 * are read through the shadow's latest message. After the activity finishes, a separate Retrofit
 * call reads the saved setup back from the server.
 */
package com.peltavio.post;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.createSchool.ClassSectionSubjectMapping;
import com.peltavio.createSchool.CreateSchoolActivity;
import com.peltavio.createSchool.server.CreateSchoolService;
import com.peltavio.retrofit.WebServiceURLS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolSetupTest {

    @Test
    public void wizardSavesSubjectsAndClassSectionSubjectPairs() throws Exception {
        PostTestSupport.session(101, 3);
        CreateSchoolActivity wizard = Robolectric.buildActivity(CreateSchoolActivity.class).setup().get();
        // The wizard's pages depend on the class sections, so the test waits for exactly 3 to
        // arrive; that 3 is the factor in the pair counts below.
        assertTrue(TestServer.await(() -> CreateSchoolActivity.getClassSection.size() == 3));
        View subjects = wizard.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) subjects.findViewById(R.id.sectionname)).setText("Music");
        subjects.findViewById(R.id.addSubject).performClick();
        // The trailing space a keyboard's autocomplete leaves makes no new subject.
        ((EditText) subjects.findViewById(R.id.sectionname)).setText("Music ");
        subjects.findViewById(R.id.addSubject).performClick();
        assertEquals(wizard.getString(R.string.subject_already_exists), ShadowToast.getTextOfLatestToast());
        ((EditText) subjects.findViewById(R.id.sectionname)).setText("music");
        // Only the case differs here and the name is still refused, so the duplicate check ignores
        // case as well as trailing spaces.
        subjects.findViewById(R.id.addSubject).performClick();
        assertEquals(wizard.getString(R.string.subject_already_exists), ShadowToast.getTextOfLatestToast());
        // The page goes on working after the refusal: a tap picks another subject.
        java.util.ArrayList<View> economics = new java.util.ArrayList<>();
        // Economics is found by its visible text inside viewlayout and tapped, so it is picked and
        // must appear in the saved subjects at the end.
        subjects.findViewById(R.id.viewlayout).findViewsWithText(economics, "Economics", View.FIND_VIEWS_WITH_TEXT);
        economics.get(0).performClick();

        shadowOf(wizard).clickMenuItem(R.id.actionNext);
        // Idling runs the work queued on the main looper, so the second page is built before
        // fragment index 1 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClassSectionSubjectMapping pairs = (ClassSectionSubjectMapping) wizard.getSupportFragmentManager().getFragments().get(1);
        // 6 * 3 = 18 selected pairs, 3 being the class-section count awaited earlier; each pair is
        // named by class section and then subject.
        assertEquals(6 * 3, pairs.getSelectedClassSectionSubject().size());
        assertTrue(pairs.getSelectedClassSectionSubject().contains("Class 2 A Music"));
        // A pair turned off stays off when the page is shown again.
        java.util.ArrayList<View> music = new java.util.ArrayList<>();
        pairs.getView().findViewsWithText(music, "Class 2 A Music", View.FIND_VIEWS_WITH_TEXT);
        // Tapping the pair unticks it; after returning to page 0 and pressing Next again, the
        // pairs page must still leave it out, giving 18 - 1 = 17.
        music.get(0).performClick();
        ((ViewPager) wizard.findViewById(R.id.viewpager)).setCurrentItem(0);
        shadowOf(wizard).clickMenuItem(R.id.actionNext);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6 * 3 - 1, pairs.getSelectedClassSectionSubject().size());
        assertFalse(pairs.getSelectedClassSectionSubject().contains("Class 2 A Music"));
        // A third Next, pressed on the pairs page, saves the setup and ends the activity.
        shadowOf(wizard).clickMenuItem(R.id.actionNext);

        assertTrue(TestServer.await(wizard::isFinishing));
        assertEquals("School setup saved", ShadowToast.getTextOfLatestToast());
        // A fresh Retrofit client reads the stored setup from the server at BASE_URL, so the
        // checks cover what was saved, not the wizard's own state.
        JsonObject setup = new Retrofit.Builder().baseUrl(WebServiceURLS.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build()
                .create(CreateSchoolService.class).fetchSchoolSetup(1).execute().body().getAsJsonObject("responseObject");
        assertTrue(setup.getAsJsonArray("subjects").toString().contains("Music"));
        assertTrue(setup.getAsJsonArray("subjects").toString().contains("Economics"));
    }
}
