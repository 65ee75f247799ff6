import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Message delivery between level objects: a sender's name reaches each receiver of that name, with its own index. */
public class EventQueueTest {

    static final class Listener extends Unit {
        final StringBuffer heard = new StringBuffer();

        Listener() {
            super(null, "Listener", 0);
        }

        public void onKey(int index, String name) {
            heard.append(index).append(name).append(' ');
        }

        public void onInit(int[] indices) {
        }

        public void onLoad(int[] data) {
        }

        public void onEnter() {
        }

        public void onUpdate() {
        }

        public void onRestore() {
        }
    }

    @Test
    public void aSentNameReachesTheReceiversOfThatNameOnly() {
        EventQueue queue = new EventQueue(null);
        Listener serenade = new Listener(), gate = new Listener(), door = new Listener();
        queue.add(serenade, 0, 0, "open");
        queue.add(serenade, 0, 0, "openDoor");
        queue.add(gate, 1, 1, "open");
        queue.add(door, 0, 1, "openDoor");

        queue.collectByName(serenade, 1, "open"); // the Serenade at index 1 sends nothing
        queue.collectByName(serenade, 0, "open");
        queue.flush();
        assertEquals("1open ", gate.heard.toString());
        assertEquals("", door.heard.toString());

        queue.collect(serenade, 0); // every name that sender has
        queue.flush();
        assertEquals("1open 1open ", gate.heard.toString());
        assertEquals("0openDoor ", door.heard.toString());

        queue.flush(); // nothing is delivered twice
        assertEquals("0openDoor ", door.heard.toString());
    }
}
