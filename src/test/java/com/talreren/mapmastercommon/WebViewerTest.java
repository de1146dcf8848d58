/*
 * Robolectric tests of the WebViewer activity: each test starts it through open(), which puts the
 * URL and the online-check flag into a Bundle stored under GlobalGameUtils.WEBVIEW_EXTRA, and then
 * inspects the activity's WebView through its Robolectric shadow. One test checks which page is
 * loaded with and without a network, and the other checks the back key and closing.
 */
package com.talreren.mapmastercommon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.talreren.mapmasterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewerTest {

	/**
	 * setup() runs the activity through create, start and resume, so the page load has already
	 * been requested when the activity is returned.
	 */
	private WebViewer open(String url, boolean onlineCheck) {
		Bundle extras = new Bundle();
		extras.putString(GlobalGameUtils.WEBVIEW_URL, url);
		extras.putBoolean(GlobalGameUtils.WEBVIEW_ONLINE_CHECK, onlineCheck);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewer.class).putExtra(GlobalGameUtils.WEBVIEW_EXTRA, extras);
		return Robolectric.buildActivity(WebViewer.class, intent).setup().get();
	}

	private static ShadowWebView webView(WebViewer viewer) {
		return shadowOf((WebView) viewer.findViewById(R.id.content_webview));
	}

	@Test
	public void showsThePageOrTheOfflinePageWithoutAConnection() {
		assertEquals("http://en.m.wikipedia.org/wiki/Paris", webView(open("http://en.m.wikipedia.org/wiki/Paris", true)).getLastLoadedUrl());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity check fails, so a viewer started with the check
		// on should load the offline asset page. The null network stays set for the rest of the
		// test, and the last assertion relies on that.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("file:///android_asset/offline.html", webView(open("http://en.m.wikipedia.org/wiki/Paris", true)).getLastLoadedUrl());
		// Without the check the page is loaded whatever the connection.
		assertEquals("file:///android_asset/instructions.html", webView(open("file:///android_asset/instructions.html", false)).getLastLoadedUrl());
	}

	@Test
	public void backStepsThroughTheHistoryAndCloseClearsIt() {
		WebViewer viewer = open("file:///android_asset/instructions.html", false);
		// The shadow reports canGoBack as set here, so the back key takes the history path: it is
		// consumed and calls goBack once, and the activity stays open.
		webView(viewer).setCanGoBack(true);
		assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, webView(viewer).getGoBackInvocations());
		assertFalse(viewer.isFinishing());

		viewer.closeVisitedPlacesViewer(null);
		assertTrue(webView(viewer).wasClearHistoryCalled());
		assertTrue(viewer.isFinishing());
	}
}
