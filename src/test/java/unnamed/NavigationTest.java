/*
 * Drives NavigationController against one AppMidlet that runs in a headless emulator. Each test
 * gets a new controller on the host's shared session, plus a RequestQueue that never runs, so
 * submitted messages stay in its messages vector; tearDown writes the saved static settings back.
 * Replies are built with DataOutputStream and passed straight to onBinaryMessage or
 * onMessageError. Screens are read after the display's serial queue drains. queueFraming and
 * loginThenRequestAgain instead run a real queue on a TaskRunner against a local HttpServer.
 */
package unnamed;

import static org.junit.Assert.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.*;
import org.junit.*;

public class NavigationTest implements RequestListener {
	static AppHost host;
	/**
	 * Every declared field of the five settings classes, read before each test and written back in
	 * tearDown so that no test's changes reach the next.
	 */
	Map<Field, Object> saved = new HashMap<>();
	NavigationController nc;
	NavigationSession s;
	HttpServer srv;
	TaskRunner run;
	RequestQueue q = new RequestQueue("http://127.0.0.1:9/", "p"); // not run: keeps what is sent
	/**
	 * Each RequestListener callback as a string, in call order.
	 */
	Vector<String> calls = new Vector<>();
	/**
	 * Request bodies the local server received, in order; their count also chooses the next
	 * answer.
	 */
	Vector<byte[]> bodies = new Vector<>();
	Location a = new Location(1, 1, 1, "a"), b = new Location(2, 2, 2, "b");

	@BeforeClass public static void start() throws Exception {
		// The MIDlet's ui field, the AppHost that all tests share.
		host = ((AppMidlet) Emulator.start("unnamed.AppMidlet")).ui;
		host.session.positionSource.stop(); // fix() sets the status
		Thread.sleep(1200);
	}

	@Before public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] { Settings.class, Config.class, DeviceConfig.class, Auth.class, Dialogs.class })
			for (Field f : c.getDeclaredFields()) saved.put(f, f.get(null));
		// Swaps the host's private queue for q, so whatever the controller submits stays in q.
		ref(host, "queue", q);
		nc = new NavigationController(400, host);
		// The session is the host's own; the timer and route config are new for each test.
		nc.session = s = host.session; nc.timer = new TickTimer(); nc.routeConfig = new RouteConfig();
		nc.ensureSession();
		s.routeState = 0; s.selectedOrigin = s.currentPosition;
		s.selectedDestination = b; s.destination = new Location(4, 4, 4, "d");
		// Position status 0, no progress screen, and pending display changes drained before the
		// test starts.
		fix(0); host.hideProgress(false); shown();
	}

	@After public void tearDown() throws Exception {
		// Cancelling the whole Timer ends its thread; stopping the server and interrupting the
		// runner end the network side.
		nc.timer.timer.cancel();
		if (srv != null) { srv.stop(0); run.interrupt(); }
		for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
	}

	public void onBinaryMessage(Message m, byte type, byte[] p) { calls.add(type + Arrays.toString(p)); }
	public void onMessageError(Message m, byte code, String text) { calls.add(code + text); }
	public void onRequestFinished(Message m) { calls.add("finished" + m.completed); }
	public void onIdle() { calls.add("idle"); }

	/**
	 * Encodes each value by its runtime type: String as writeUTF (two-byte length, then the
	 * bytes), Short as two bytes, Byte as one, byte[] raw, and anything else cast to Integer as
	 * four bytes. For example, pay((short) 3) gives {0, 3}.
	 */
	static byte[] pay(Object... v) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		try {
			for (Object x : v)
				if (x instanceof String) o.writeUTF((String) x);
				else if (x instanceof Short) o.writeShort((Short) x);
				else if (x instanceof Byte) o.writeByte((Byte) x);
				else if (x instanceof byte[]) o.write((byte[]) x);
				else o.writeInt((Integer) x);
		} catch (IOException e) { throw new AssertionError(e); }
		return b.toByteArray();
	}

	/**
	 * Reads a field declared on o's own runtime class, setting it first when a value is given;
	 * inherited fields are not found.
	 */
	static Object ref(Object o, String f, Object... v) {
		try {
			Field x = o.getClass().getDeclaredField(f);
			x.setAccessible(true);
			if (v.length > 0) x.set(o, v[0]);
			return x.get(o);
		} catch (ReflectiveOperationException e) { throw new AssertionError(e); }
	}

	static void await(BooleanSupplier c) {
		// Polls up to 200 times at 50 ms, about ten seconds, before the assertion fails.
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) LockSupport.parkNanos(50000000);
		assertTrue(c.getAsBoolean());
	}

	/** The screen once the display has made the changes asked. */
	static Displayable shown() {
		for (int i = 0; i < 2; i++) { // an alert is itself shown serially
			boolean[] done = { false };
			// Waits until a serial call queued after earlier display requests has run.
			host.display.callSerially(() -> done[0] = true);
			await(() -> done[0]);
		}
		return host.display.getCurrent();
	}

	/**
	 * Writes the private status byte of the position source that validateRoute consults.
	 */
	static void fix(int status) { ref(host.session.positionSource, "status", (byte) status); }
	static Object status() { return ref(host.status, "text"); }
	static String str(int id) { return StringTable.getString(id); }
	static String alert() { return ((Alert) shown()).getString(); }
	Vector<?> queued() { return (Vector<?>) ref(q, "messages"); }
	RouteRequest last() { return (RouteRequest) queued().lastElement(); }
	void reply(Message m, int type, Object... p) { nc.onBinaryMessage(m, (byte) type, pay(p)); }
	/**
	 * The text for an error key with "x" as the server text; getErrorText shows which keys give
	 * "x" back.
	 */
	static String map(int key) { return Dialogs.getErrorText((byte) key, "x"); }
	void error(int code) { nc.onMessageError(new RouteRequest(), (byte) code, "x"); }

	/**
	 * Checks the return code; with alert 0, checks that the screen did not change, otherwise that
	 * an Alert shows text alert.
	 */
	void validates(int code, int alert, Location from, Location to) {
		Displayable before = shown();
		assertEquals(code, nc.validateRoute(from, to));
		assertEquals(alert == 0 ? before : str(alert), alert == 0 ? shown() : alert());
	}

	@Test public void validateRoute() {
		Location here = s.currentPosition, no = new Location(-1, 0, 0, null);
		// An origin whose first value is -1 gives -2 with text 82; at the destination, the same
		// values give 83.
		validates(-2, 82, no, a);
		validates(-2, 83, a, no);
		// A destination at a's coordinates fails with text 84 even though its name differs.
		validates(-2, 84, a, new Location(1, 1, 1, "b"));
		validates(0, 0, a, here);
		// With status 1, a to b passes, but starting from the current position gives -1 with no
		// alert; with status 2, ending there fails with 78.
		fix(1);
		validates(0, 0, a, b);
		validates(-1, 0, here, a);
		fix(2);
		validates(-2, 78, a, here);
	}

	String reply18(Object... p) {
		reply(new RouteRequest(), 18, p);
		return s.segmentFlags + " " + Config.refreshIntervalMs + " " + Arrays.toString(s.addresses);
	}

	@Test public void reply18() {
		Config.refreshIntervalMs = 1;
		// The expected strings show the segment flags, refresh interval and addresses each reply
		// leaves; the addresses from the first reply are still there after the second.
		assertEquals("[7, 0] 60000 [A, B]", reply18((short) 2, (byte) 7, (byte) 0, 30, (byte) 1, 99, (byte) 2, "A", "B"));
		assertEquals("[] 90000 [A, B]", reply18((short) 0, 90, (byte) 2, 0, (byte) 0));
		nc.navigationView = null; // the first reply makes the route view
		RouteRequest r = new RouteRequest();
		r.calcType = 7;
		// A request of calcType 7 makes the new route view an extended provider.
		reply(r, 18, (short) 0, 90, (byte) 2, 0, (byte) 0);
		assertTrue(nc.navigationView.extendedProvider);
	}

	@Test public void reply5And6() {
		RouteRequest r = new RouteRequest();
		s.pendingOrigin = a; s.pendingDestination = b;
		// Reply 5 carries distance 1234, time 567 and two names; reply 6 carries one point, (10,
		// 11).
		reply(r, 5, 1234, 567, "Here", "There");
		reply(r, 6, (short) 1, 10, 11);
		RouteData d = s.routeData;
		assertEquals("2 1234 567 [10][11]", s.routeState + " " + d.distance + " " + d.time + " " + Arrays.toString(d.latitudes) + Arrays.toString(d.longitudes));
		// The pending endpoints become the route's, and the screen titled 722 is shown.
		assertTrue(s.routeOrigin == a && s.destination == b && str(722).equals(shown().getTitle()));
	}

	@Test public void reply33() {
		DeviceConfig.trafficSupported = true;
		reply(new RouteRequest(), 33, "Details", (short) 1, "line");
		Form f = (Form) shown();
		// Reply 33 opens a form titled by its first string, with each line as an item ending in a
		// newline.
		assertEquals("Details line\n", f.getTitle() + " " + ((StringItem) f.get(0)).getText());
	}

	/**
	 * Builds settings screen 9 anew and counts its items.
	 */
	static int items() { return ((Form) host.getModule(5).createScreen(9)).size(); }

	@Test public void errors() {
		nc.previousState = 2; s.routeState = 1; nc.routing = true;
		host.showProgress(nc, "p"); shown(); // the alert must not go under the screen the progress leaves for
		error(-50);
		// The first -50 puts back previousState 2, keeps routing and shows the mapped alert; the
		// second resets the state to 0.
		assertTrue(s.routeState == 2 && nc.routing && alert().equals(map(-50)));
		error(-50);
		assertEquals(0, s.routeState);
		// Each of -42, -41 and -40 stops routing.
		for (int e = -42; e <= -40; e++) { nc.routing = true; error(e); assertFalse(nc.routing); }
		Settings.realtimeData = true;
		int items = items();
		error(-34);
		// After -34 the form has one item fewer: the real-time choice is gone.
		int less = items - items();
		((SettingsModule) host.getModule(5)).setEnabled(true);
		assertTrue(!Settings.realtimeData && Settings.realtimeDataRejected && less == 1);
	}

	@Test public void error61AsksForTerms() {
		// The request to send again once the terms are accepted.
		Request p = Dialogs.pendingRequest = new Request();
		MainMenuModel menu = (MainMenuModel) host.getModule(211);
		nc.previousState = 2; s.routeState = 1;
		error(-61);
		assertTrue(Config.termsPending && shown() instanceof AboutScreen && p.target == nc && s.routeState == 1);
		menu.acceptTerms(false);
		// Declining shows text 147, clears termsPending, puts back state 2 and sends nothing.
		assertTrue(str(147).equals(((Alert) shown()).getString()) && !Config.termsPending && s.routeState == 2 && queued().isEmpty());
		error(-61);
		menu.acceptTerms(true);
		// Accepting queues exactly the pending request, with acceptTerms set.
		assertTrue(queued().equals(Arrays.asList(p)) && p.acceptTerms);
	}

	@Test public void getErrorText() {
		// -127 and -2 map to texts 56 and 57; the next keys keep the server text, then three keys
		// give the generic text, and 81 names the application.
		assertEquals(str(56) + str(57), map(-127) + map(-2));
		for (int k : new int[] { -61, -34, -9, 0, 5 }) assertEquals("x", map(k));
		for (int k : new int[] { -128, -99, -11 }) assertEquals("The request failed.", map(k));
		assertEquals("A new version of " + Config.appName + " is available.", map(81));
	}

	@Test public void handleStop() {
		fix(1); s.routeState = 2;
		nc.startNavigation(false);
		TimerScheduler task = nc.timer.task;
		// Navigation sets state 1 and schedules a timer task.
		assertTrue(s.routeState == 1 && task != null);
		host.commandAction(null, shown()); // Cancel
		fix(0); task.run(); // a cancelled task that the emulator's timer still runs asks for nothing
		// Cancelling set the task's stopped flag, so the direct run did nothing: state is back to
		// 2, the task cleared, the queue empty.
		assertTrue(s.routeState == 2 && nc.timer.task == null && queued().isEmpty());
		nc.requestRoute(a, b, false);
		host.commandAction(null, shown());
		// Stopping a pending request marks it cancelled and shows status 147.
		assertTrue(nc.cancelled && str(147).equals(status()));
		host.status.set("other"); nc.handleStop(false);
		// handleStop(false) leaves a status text that is already set alone.
		assertEquals("other", status());
	}

	RouteRequest key(boolean wait, boolean quality, boolean avoid) {
		nc.scheduleRequest(wait, quality, avoid);
		// The scheduled timer is cancelled so the test drives onTimer itself; onTimer returns
		// false after queuing one request.
		TimerScheduler.cancel(nc.timer);
		assertFalse(nc.onTimer(1));
		return last();
	}

	@Test public void onTimer() {
		s.selectedOrigin = a;
		RouteRequest r = key(false, false, true);
		// Without waiting, the request goes from the selected origin to the selected destination
		// and follows the route.
		assertTrue(r.calcType == 0 && r.origin == a && r.destination == s.selectedDestination && r.followRoute);
		r = key(true, false, false);
		// Waiting gives calcType 2 from the current position to the session destination; adding
		// quality gives calcType 1.
		assertTrue(r.calcType == 2 && r.origin == s.currentPosition && r.destination == s.destination && !r.followRoute);
		assertEquals(1, key(true, true, false).calcType);
	}

	@Test public void navigateBeforeAnyRouteView() {
		nc.navigationView = null;
		nc.startNavigation(false);
		// With no route view, starting navigation still queues a calcType 2 request to the session
		// destination.
		assertTrue(last().calcType == 2 && last().destination == s.destination);
	}

	String backoff(int delay, int increment) {
		nc.setBackoff(delay, increment);
		nc.requestRoute(a, b, false);
		return last().backoffDelay + " " + last().minDelay;
	}

	@Test public void setBackoff() {
		// Each pair leaves backoffDelay 120; minDelay comes out as 30, 30 and 20.
		assertEquals("120 30", backoff(5, 30));
		assertEquals("120 30", backoff(500, 40));
		assertEquals("120 20", backoff(1, 20));
	}

	@Test public void cancelRoute() {
		nc.requestRoute(a, b, false);
		s.routeState = 2; s.selectedOrigin = a;
		nc.routing = nc.restartOnResume = Settings.gpsNavigation = true;
		nc.cancelRoute(true);
		host.session.positionSource.stop(); // restarted
		// Cancelling clears every flag, resets state to 0 and the active segment to -100, empties
		// the queue and moves the origin back to the current position.
		assertFalse(nc.routing || nc.restartOnResume || Settings.gpsNavigation || s.routeState != 0 || s.activeSegment != -100);
		assertTrue(nc.cancelled && queued().isEmpty() && s.selectedOrigin == s.currentPosition);
		LockSupport.parkNanos(100000000);
	}

	@Test public void sendRouteAction() {
		nc.requestRoute(a, b, true);
		nc.sendRouteAction((byte) 3, (byte) 6, true);
		RouteRequest r = last();
		// The queue holds only the action request.
		assertEquals(Arrays.asList(r), queued());
		assertEquals("true 3 6 true", r.followRoute + " " + r.actionType + " " + r.calcType + " " + nc.restartOnResume);
		nc.sendRouteAction((byte) 1, (byte) 2, false);
		// With false, routing and restartOnResume both end.
		assertFalse(nc.routing || nc.restartOnResume);
	}

	/** A queue to a server that keeps the bodies and gives the answers in turn. */
	RequestQueue serve(byte[]... answers) throws IOException {
		// Port 0 lets the system pick a free port.
		srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", x -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int c; (c = x.getRequestBody().read()) >= 0;) body.write(c);
			// A length of 0 sends the answer chunked, with no length given in advance.
			x.sendResponseHeaders(200, 0);
			// The n-th request gets the n-th answer.
			x.getResponseBody().write(answers[bodies.size()]);
			bodies.add(body.toByteArray());
			x.close();
		});
		srv.start();
		RequestQueue rq = new RequestQueue("http://127.0.0.1:" + srv.getAddress().getPort() + "/", "id1");
		(run = new TaskRunner(rq)).start();
		return rq;
	}

	/**
	 * One reply record: type byte, four-byte payload length, payload.
	 */
	static byte[] record(int type, byte[] p) { return pay((byte) type, p.length, p); }

	@Test public void queueFraming() throws IOException {
		RouteRequest r = new RouteRequest();
		r.origin = a; r.calcType = 2;
		// One answer with two records, type 18 carrying short 3 and type 0 carrying -52 "busy";
		// calls shows them as a message, an error, then finished and idle.
		serve(pay(record(18, pay((short) 3)), record(0, pay((byte) -52, "busy")))).submit(r, this, 50);
		await(() -> calls.contains("idle"));
		ByteArrayOutputStream e = new ByteArrayOutputStream();
		r.writePayload(new DataOutputStream(e));
		// The body is the session id as UTF, bytes 4 and 1, then the request payload.
		assertArrayEquals(pay("id1", (byte) 4, (byte) 1, e.toByteArray()), bodies.get(0));
		assertEquals(Arrays.asList("18[0, 3]", "-52busy", "finishedtrue", "idle"), calls);
	}

	@Test public void loginThenRequestAgain() throws Exception {
		Auth.attempts = 0; Auth.authenticated = false;
		// Answers in turn: login error -4, an empty answer, then route reply 5.
		ref(host, "queue", serve(record(0, pay((byte) -4, "login")), new byte[0], record(5, pay(900, 60, "A", "B"))));
		host.getRequestQueue().submit(new RouteRequest(), nc, 50);
		// The login form, titled 352, appears.
		await(() -> str(352).equals(host.display.getCurrent().getTitle()));
		Form f = (Form) host.display.getCurrent();
		((TextField) f.get(2)).setString("u"); ((TextField) f.get(3)).setString("pw");
		// The listener is reached through the emulator's private getCommandListener, so the test
		// can press the form's stored ok command.
		Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		CommandListener l = (CommandListener) m.invoke(f);
		l.commandAction((Command) ref(l, "ok"), f);
		await(() -> s.routeData.distance == 900 && ref(host.getRequestQueue(), "sending") == null);
		// The second body is the login with the typed user and password.
		assertArrayEquals(pay("id1", (byte) 40, (byte) 1, (byte) 1, "u", "pw", (byte) 0), bodies.get(1));
		// The third body repeats the first: the original request is sent again after login.
		assertArrayEquals(bodies.get(0), bodies.get(2));
		// Login leaves the client authenticated with the attempt count back at 0.
		assertTrue(Auth.authenticated && Auth.attempts == 0);
	}
}
