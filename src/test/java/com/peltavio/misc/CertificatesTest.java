/*
 * Opens the certificates screen as different users under Robolectric and checks the list it fills
 * or the refusal it shows.
 */
package com.peltavio.misc;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.certificates.activities.CertificatesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {

    private static RecyclerView list(CertificatesActivity activity) {
        return activity.findViewById(R.id.rvCertificate);
    }

    @Test
    public void studentAndParentSeeTheStudentsCertificates() throws Exception {
        Session.logIn("student", "student123");
        CertificatesActivity mine = Robolectric.buildActivity(CertificatesActivity.class).setup().get();
        assertTrue(TestServer.await(() -> list(mine).getAdapter() != null));
        // The student sees two certificates, and the parent then sees the same two for their
        // child.
        assertEquals(2, list(mine).getAdapter().getItemCount());

        Session.logIn("parent", "parent123");
        CertificatesActivity child = Robolectric.buildActivity(CertificatesActivity.class).setup().get();
        assertTrue(TestServer.await(() -> list(child).getAdapter() != null));
        assertEquals(2, list(child).getAdapter().getItemCount());
    }

    @Test
    public void refusalShowsServerMessageAndNoList() throws Exception {
        Session.logIn("staff", "staff123");
        CertificatesActivity staff = Robolectric.buildActivity(CertificatesActivity.class).setup().get();
        // The toast is the only sign that the refused request has returned, so the test waits for
        // it before checking that no adapter was ever set.
        assertTrue(TestServer.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("No student found", ShadowToast.getTextOfLatestToast());
        assertNull(list(staff).getAdapter());
    }
}
