/*
 * Unit checks of the object pool's reuse and growth, of a request payload's bytes, of the thread a
 * TaskRunner runs its task on, of the resource loader's lookup and of the launcher's platform
 * request.
 */
package unnamed;

import static org.junit.Assert.*;
import java.io.*;
import java.util.*;
import org.junit.Test;

public class CoreTest {
    @Test public void poolReusesLowestFreedAndGrows() {
        ObjectPool p = new ObjectPool();
        PoolEntry a = p.obtainEntry(), b = p.obtainEntry();
        p.releaseEntry(b);
        p.releaseEntry(a);
        // a, obtained first, comes back before b even though a was released last.
        assertSame(a, p.obtainEntry());
        assertSame(b, p.obtainEntry());
        Set seen = new HashSet(Arrays.asList(new Object[] { a, b }));
        for (int i = 2; i < 120; i++) {
            assertTrue(seen.add(p.obtainEntry()));
        }
        // 120 distinct entries leave the array at length 200; below, 25 slots leave 40.
        assertEquals(200, p.entries.length);
        PoolSlot s = p.obtainSlot();
        p.releaseSlot(s);
        assertSame(s, p.obtainSlot());
        seen.add(s);
        for (int i = 1; i < 25; i++) {
            assertTrue(seen.add(p.obtainSlot()));
        }
        assertEquals(40, p.slots.length);
    }

    @Test public void requestPayloadBytes() throws IOException {
        RequestPacket r = new RequestPacket();
        r.segmentCount = 2;
        r.segmentTypes = new byte[] { 7, 8 };
        r.segmentIds = new int[] { 0x01020304, -2 };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.writePayload(new DataOutputStream(out));
        // Count 2, then each type byte with its four-byte id, where -2 gives -1, -1, -1, -2. The
        // remaining bytes come from writePayload's other fields.
        assertArrayEquals(new byte[] { 2, 7, 1, 2, 3, 4, 8, -1, -1, -1, -2, 3, 1, 3, 13, 4, 15, 0 },
                out.toByteArray());
    }

    @Test public void taskRunsOnRunnerThread() throws InterruptedException {
        final Thread[] ran = new Thread[1];
        TaskRunner runner = new TaskRunner(new Task() {
            protected void run() { ran[0] = Thread.currentThread(); }
        });
        runner.start();
        runner.join(5000);
        // The task saw the runner itself as the current thread.
        assertSame(runner, ran[0]);
    }

    @Test public void loaderReadsPackThenJar() {
        ResourceLoader loader = new ResourceManager().images;
        assertEquals("pak", new Scanner(loader.openResource("/t/a.txt")).next());
        assertEquals("The", new Scanner(loader.openResource("/strings.txt")).skip("0\t").next());
    }

    @Test public void launcherHandsServerToBrowserAndExits() {
        // start gives no current MIDlet, and the server URL reached platformRequest.
        assertNull(Emulator.start("midlet.SonyEr"));
        assertEquals(Arrays.asList(new Object[] { "http://localhost:8080/" }), Emulator.requests);
    }
}
