/*
 * Tests the OBB download in ObbFilePlugin and the storage and app permission screens. A local
 * HttpServer serves each part, and its answers can be changed per test to fail one part or hold
 * one back. setUp starts that server on a free loopback port, and parts() reads the port back, so
 * parts() only works after setUp. The plugin listener and the PgpLink permission listener append
 * short strings to events, and tests assert on that exact sequence. The server handler appends
 * each requested path to requests, which shows which parts were fetched again.
 */
package com.zentevik.nanse.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardetor.android.ui.sdk.MAppPermission.AppPermissionCheckActivity;
import com.gardetor.android.ui.sdk.PgpLink;
import com.gardetor.android.ui.sdk.obbfile.ObbFileListener;
import com.gardetor.android.ui.sdk.obbfile.ObbFilePermissionCheckActivity;
import com.gardetor.android.ui.sdk.obbfile.ObbFilePlugin;
import com.gardetor.android.ui.sdk.pgmp2sdk.Pgmp2Sdk;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OBB file download and the two permission screens. */
@RunWith(RobolectricTestRunner.class)
public class ObbPermissionTest {
	/**
	 * Both storage permissions. Tests that grant them up front skip the storage screen and
	 * download at once.
	 */
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private AppHost host;
	private MainActivity main;
	private HttpServer partServer;
	/**
	 * Written from the HttpServer's own thread, because no executor is set before start().
	 */
	private final List<String> events = new ArrayList<String>();
	private final List<String> requests = new ArrayList<String>();
	/**
	 * When true, the server answers /part2 with status 500, which the plugin reports through its
	 * fail callback.
	 */
	private boolean part2Fails = false;
	/**
	 * When not null, a /part1 request blocks on this latch for up to 20 seconds; null means parts
	 * are served at once.
	 */
	private CountDownLatch part1Held = null;

	/**
	 * Records each plugin callback as "granted", "complete <path>" or "fail". The fail reason is
	 * dropped, so assertions can match the list exactly.
	 */
	private final ObbFileListener listener = new ObbFileListener() {
		public void ObbFileDownloadMAppPermissionAllGrantListener() { events.add("granted"); }
		public void ObbFileDownloadCompleteListener(String filePath) { events.add("complete " + filePath); }
		public void ObbFileDownloadFailListener(String reason) { events.add("fail"); }
	};

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		main = host.launch();
		// Port 0 lets the system pick a free port, and backlog 0 uses the system default.
		partServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		partServer.createContext("/", exchange -> {
			String part = exchange.getRequestURI().getPath();
			requests.add(part);
			try {
				// Only /part1 waits. If the latch is never counted down, the await times out after
				// 20 seconds and the part is still served.
				if (part1Held != null && part.equals("/part1")) part1Held.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Rethrown as IOException because the handler may only throw that checked
				// exception.
				throw new IOException(e);
			}
			// The body is the path in angle brackets: "/part1" gives "</part1>". A joined file
			// therefore reads "</part1></part2>" and shows both the content and the order of the
			// parts.
			byte[] body = ("<" + part + ">").getBytes("UTF-8");
			// The length header matches the body even for a 500 answer, so the failing part still
			// has a body.
			exchange.sendResponseHeaders((part2Fails && part.equals("/part2")) ? 500 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		partServer.start();
	}

	@After
	public void tearDown() {
		// stop(0) closes the server without waiting for exchanges that are still open.
		partServer.stop(0);
		host.stop();
	}

	private String[] parts() {
		String base = "http://127.0.0.1:" + partServer.getAddress().getPort();
		return new String[]{base + "/part1", base + "/part2"};
	}

	/**
	 * Starts a download into "obb/main.obb", then polls every 25 ms up to 200 times (about 5 s).
	 * It stops once a new event arrives or another activity comes on top, such as a permission
	 * screen, so permission tests can go on with that screen open.
	 */
	private void download() throws Exception {
		// Events are compared with this count rather than with empty, so a second download() waits
		// for its own callback.
		int before = events.size();
		ObbFilePlugin.getInstance().obbFileDownload(main, "obb", "main.obb", parts(), listener, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		for (int i = 0; i < 200 && events.size() == before && host.top() == main; i++) {
			Thread.sleep(25);
			host.idle();
		}
	}

	private void recordPermissionEvents() {
		PgpLink.setMAppPermissionListener(new PgpLink.Pgmp2MAppPermissionListener() {
			public void OnMAppPermissionAllGrantsGameStartListener() { events.add("game start"); }
			public void OnMAppPermissionAllGrantsClientGameListener() { events.add("client game"); }
			public void OnMAppPermissionActivityCloseListener() { events.add("close"); }
		});
	}

	@Test
	public void partsAreJoinedIntoTheFile() throws Exception {
		// With storage already granted, the download runs without a permission screen.
		shadowOf(host.app).grantPermissions(STORAGE);
		download();
		// The file lands under the app's files directory, at the folder and name passed to
		// obbFileDownload.
		File file = new File(host.app.getFilesDir(), "obb/main.obb");
		assertEquals(Arrays.asList("complete " + file.getAbsolutePath()), events);
		assertEquals("</part1></part2>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// After a full success the test expects the resume index back at 0.
		assertEquals(0, ObbFilePlugin.getInstance().obbFileGetPrefContinueIndex("main.obb"));
	}

	@Test
	public void sdkCallsAnswerWhileADownloadWaitsForAPart() throws Exception {
		shadowOf(host.app).grantPermissions(STORAGE);
		// Holds /part1 so the download is still waiting while the login below runs.
		part1Held = new CountDownLatch(1);
		ObbFilePlugin.getInstance().obbFileDownload(main, "obb", "main.obb", parts(), listener, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		LoginTest.guestLogin(host);
		assertTrue("guest login answers before the part is sent", Pgmp2Sdk.getInstance().isLogined());
		// The latch is counted down only after the login assertion, so the login finished while
		// the part was held.
		part1Held.countDown();
		// Polls on events.isEmpty() the same way download() does, since download() was not used
		// here.
		for (int i = 0; i < 200 && events.isEmpty(); i++) {
			Thread.sleep(25);
			host.idle();
		}
		assertEquals("complete " + new File(host.app.getFilesDir(), "obb/main.obb").getAbsolutePath(), events.get(0));
	}

	@Test
	public void aFailedDownloadResumesAtThePartThatFailed() throws Exception {
		shadowOf(host.app).grantPermissions(STORAGE);
		part2Fails = true;
		download();
		assertEquals(Arrays.asList("fail"), events);
		// Index 1 is the part that failed, counting from 0: part1 at index 0 succeeded and part2
		// at index 1 got the 500.
		assertEquals(1, ObbFilePlugin.getInstance().obbFileGetPrefContinueIndex("main.obb"));
		File file = new File(host.app.getFilesDir(), "obb/main.obb");
		// The bytes of part1 stay in the file after the failure.
		assertEquals("</part1>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		part2Fails = false;
		download();
		assertEquals("complete " + file.getAbsolutePath(), events.get(1));
		// /part1 is requested once and /part2 twice: the second run started at the stored index
		// instead of fetching again from the start.
		assertEquals(Arrays.asList("/part1", "/part2", "/part2"), requests);
		assertEquals("</part1></part2>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void storagePermissionScreenAsksAndReportsTheGrant() throws Exception {
		// Nothing is granted here, so download() returns once ObbFilePermissionCheckActivity is on
		// top.
		download();
		assertTrue(host.top() instanceof ObbFilePermissionCheckActivity);
		// "계속" (Continue) leads to the system request, which answerPermissions(true) grants; the
		// listener then reports "granted".
		assertTrue(host.tap("계속"));
		host.answerPermissions(true);
		assertEquals(Arrays.asList("granted"), events);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void storageDeniedForGoodOffersTheSettings() throws Exception {
		download();
		host.tap("계속");
		// The rationale flag is not set in this test, and the test treats this denial as final.
		// The screen then offers "설정" (Settings), which opens the app-details settings for this
		// package without any listener event.
		host.answerPermissions(false);
		assertTrue(host.tap("설정"));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.otherIntents.get(0).getAction());
		assertEquals("package:com.zentevik.nanse.google", host.otherIntents.get(0).getDataString());
		assertTrue(events.isEmpty());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void askingAgainAfterADenialReachesTheGrant() throws Exception {
		// Setting the rationale flag for both storage permissions and GET_ACCOUNTS makes a denial
		// askable again, so the screen offers "권한 요청" (Request permission). GET_ACCOUNTS is used
		// in the second half of this test.
		for (String permission : new String[]{STORAGE[0], STORAGE[1], Manifest.permission.GET_ACCOUNTS}) shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		download();
		host.tap("계속");
		host.answerPermissions(false);
		assertTrue(host.tap("권한 요청"));
		host.answerPermissions(true);
		assertEquals(Arrays.asList("granted"), events);
		assertTrue(host.top() instanceof MainActivity);

		recordPermissionEvents();
		// Request code 7101 with no image name opens the app permission screen. The same
		// deny-then-ask path then ends in "game start".
		Pgmp2Sdk.getInstance().isMAppPermissionPass(main, 7101, new String[]{Manifest.permission.GET_ACCOUNTS}, null);
		host.idle();
		host.tap("계속");
		host.answerPermissions(false);
		assertTrue(host.tap("권한 요청"));
		host.answerPermissions(true);
		assertEquals(Arrays.asList("granted", "game start"), events);
	}

	@Test
	public void agreementPermissionsAreAskedBeforeTheDownload() throws Exception {
		shadowOf(host.app).grantPermissions(STORAGE);
		// CAMERA is added as a permission to agree to before the download, so the check screen
		// still opens although storage is granted.
		ObbFilePlugin.getInstance().useMPermmsionAgree(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, new String[]{Manifest.permission.CAMERA});
		download();
		assertTrue(host.top() instanceof ObbFilePermissionCheckActivity);
		// Unlike the storage screen, no tap comes before the answer here.
		host.answerPermissions(true);
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void gameStartPermissionsAreAskedAndGranted() {
		recordPermissionEvents();
		String[] permissions = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO};
		// Returns false while any of the permissions is missing, and AppPermissionCheckActivity
		// appears after idle.
		assertFalse(Pgmp2Sdk.getInstance().isMAppPermissionPass(main, 7101, permissions, null));
		host.idle();
		assertTrue(host.top() instanceof AppPermissionCheckActivity);
		assertTrue(host.tap("계속"));
		// The system request carries exactly the given permissions, in the given order.
		assertArrayEquals(permissions, shadowOf(host.top()).getLastRequestedPermission().requestedPermissions);
		host.answerPermissions(true);
		assertEquals(Arrays.asList("game start"), events);
		// With everything granted, the same call returns true.
		assertTrue("all granted: nothing to open", Pgmp2Sdk.getInstance().isMAppPermissionPass(main, 7101, permissions, null));
	}

	@Test
	public void clientGameImageAsksAndFinishesAfterADenial() {
		recordPermissionEvents();
		// Code 7001 with a drawable name shows that image in place of buttons. The image is the
		// first child of the content view's first child.
		assertFalse(Pgmp2Sdk.getInstance().isMAppPermissionPass(main, 7001, new String[]{Manifest.permission.CAMERA}, "pgmpsdk_widget_menu"));
		host.idle();
		ViewGroup content = (ViewGroup) host.top().findViewById(android.R.id.content);
		ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// Checks that the drawable name was resolved to R.drawable.pgmpsdk_widget_menu.
		assertEquals(R.drawable.pgmpsdk_widget_menu, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		host.answerPermissions(false);
		// After a denial, "종료" (Exit) closes the screen and reports "close".
		assertTrue(host.tap("종료"));
		assertEquals(Arrays.asList("close"), events);
		assertTrue(host.top() instanceof MainActivity);
	}
}
