/*
 * Opens the FAQ from the drawer after a Texas sign-in and checks that the WebView loaded the
 * backend's TX page, which is the faqURL the states endpoint hands out. It reads that page to
 * confirm the Texas heading, then checks that back goes back inside the WebView.
 */
package com.quavavia.newhirereporting.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quavavia.newhirereporting.AppTest;
import com.quavavia.newhirereporting.R;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.Stubs;

/** JOBS.md job 13: FAQ. */
public class FaqTest extends AppTest {

    @Test
    public void loadsTheStatesFaqAndBackStepsThroughItsPages() throws Exception {
        signIn("123456789", "Passw0rd!", "Texas");
        drawer(R.id.nav_faq);
        FaqFragment faq = waitForScreen(FaqFragment.class);
        WebView web = faq.getView().findViewById(R.id.faq_web_view);
        String page = Stubs.backend.baseUrl() + "/faq/TX.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("Texas new hire reporting FAQ"));

        // The reader follows the page's link.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(Stubs.backend.baseUrl() + "/faq/TX-2.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(shown() instanceof FaqFragment);
    }
}
