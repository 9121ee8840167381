/*
 * Keeps a book of places and drives the PageNavScreen that shows it one page at a time. open fills
 * book.places from the record store named by store, lays the pages out, shows the screen and, when
 * given a request, submits it to the request queue. Replies 42 and 44 then append places in
 * onBinaryMessage, and onRequestFinished lays them out once the load ends. Every edit
 * (deletePlace, addOn, and turnPage in mode 0) ends by calling update, which rebuilds the pages,
 * tracks which pages are read and refreshes the screen. Records hold a place as name, latitude,
 * longitude and text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A book of places that PageNavScreen shows page by page: the address book (kept in the record
 * store), the inbox (fetched from the server) or search results. Mode 1 shows places, mode 0
 * messages.
 */
public class Reader extends Module implements RequestListener {
    /**
     * places holds the places in the order they were added; rebuild lays them out into pages,
     * count and the page index current, and the rest of this class reads those.
     */
    public final Book book = new Book();
    public int mode;
    public boolean pageChanged;
    /** The record store that keeps the book, or null. */
    private final String store;
    /**
     * Set by createScreen when the host first shows this module; open and cancelLoad call it
     * directly, so the screen must exist before a request is loaded or cancelled.
     */
    private PageNavScreen screen;
    /**
     * The request whose replies fill the book; onRequestFinished compares against it to know the
     * load has ended.
     */
    private PlaceRequest loading;
    /** Set when the request failed for the login or the terms, and will come again. */
    private boolean resent;

    public Reader(int id, AppHost host, int mode, String store) {
        super(id, host);
        this.mode = mode;
        this.store = store;
    }

    /**
     * Only this module's own id gets a screen, and it is kept so that update and the loading
     * methods can reach it; any other id gets null.
     */
    protected Displayable createScreen(int screenId) {
        return screenId == id ? screen = new PageNavScreen(screenId, this) : null;
    }

    /** Shows the book from its first page; a book from the server is fetched by request. */
    final void open(PlaceRequest request) {
        // Clearing first means reopening does not duplicate places, and resetting current keeps
        // the page index inside the new count.
        book.places.removeAllElements();
        book.current = 0;
        if (store != null) {
            try {
                RecordStore rs = RecordStore.openRecordStore(store, true);
                // Ids run from 1 to getNextRecordID() - 1; with records 1, 2 and 4 left, the next
                // id is 5, so ids 1 to 4 are tried and id 3 throws and is skipped.
                for (int i = 1; i < rs.getNextRecordID(); i++) {
                    try {
                        book.places.addElement(readPlace(rs.getRecord(i), i));
                    } catch (RecordStoreException gone) {
                        // Deleted records leave gaps in the ids.
                    }
                }
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                // A failure to open or read the store is shown as an alert, and the places read so
                // far stay in the book.
                host.showAlert(null, e.toString(), 4);
            }
        }
        // update runs before showScreen, so the pages are already laid out when the screen is
        // first built; until then update does not touch the screen.
        update();
        host.showScreen(id, this);
        if (request != null) {
            // loading is set before submit so that the finishing call can be matched, and screen
            // mode 3 marks the fetch while it runs.
            loading = request;
            screen.setMode(3, true);
            screen.updateButtons();
            host.getRequestQueue().submit(request, this, 50);
        }
    }

    /**
     * Reads the fields in the order storePlace writes them; the place is always marked located
     * with type 0, and its record id becomes p.id so deletePlace can remove the record later.
     */
    static Place readPlace(byte[] record, int id) throws RecordStoreException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            Place p = new Place(in.readUTF(), in.readInt(), in.readInt(), true, in.readUTF(), 0);
            p.id = id;
            return p;
        } catch (IOException e) {
            // A truncated record becomes a RecordStoreException, so open skips it just as it skips
            // a deleted record.
            throw new RecordStoreException(e.toString());
        }
    }

    /** Adds the place to the address book's record store, which gives its id. */
    static void storePlace(Place p) throws RecordStoreException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // This field order must stay in step with readPlace. Null text is written as an empty
            // string because writeUTF throws on null.
            out.writeUTF(p.name);
            out.writeInt(p.latitude);
            out.writeInt(p.longitude);
            out.writeUTF(p.text == null ? "" : p.text);
            // Always writes to the store named "places", whatever store this reader uses;
            // addRecord returns the new record's id.
            RecordStore rs = RecordStore.openRecordStore("places", true);
            p.id = rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    /** Lays the pages out again, marks the shown page read and refreshes the screen. */
    final void update() {
        // rebuild gets the current position only while location is available, and null otherwise.
        book.rebuild(host.isLocationAvailable(false) ? host.session.currentPosition : null);
        // With no pages, pages[current] does not exist, so nothing is marked read.
        if (book.count > 0) {
            book.pages[book.current].read = true;
        }
        boolean unread = false;
        // unread ends up true if at least one laid-out page has not been read.
        for (int i = 0; i < book.count; i++) {
            unread |= !book.pages[i].read;
        }
        // Only the messages mode publishes the unread state to Inbox.
        if (mode == 0) {
            Inbox.unread = unread;
        }
        pageChanged = true;
        // The screen is refreshed only once it has been built; before that, update only lays the
        // pages out.
        if (screen != null && screen.built) {
            screen.commitPage(true);
            screen.updateButtons();
            screen.invalidate();
        }
    }

    public final boolean hasPages() {
        return book.count > 0;
    }

    /** Makes the page's place the destination and asks for the route once the reader is left. */
    public final int play() {
        // Returns -1 when there is no page or the page's place has no position, and 1 once the
        // destination is set.
        if (!hasPages() || !book.pages[book.current].located) {
            return -1;
        }
        Place p = book.pages[book.current];
        // Places that are not in the address book have id 0, so they get id 1; a place with id 7
        // keeps 7.
        host.session.selectedDestination = new Location(Math.max(1, p.id), p.latitude, p.longitude, p.name);
        // planRoute of module 211 runs on the display's event thread after the current event has
        // been handled.
        host.display.callSerially(new Runnable() {
            public void run() {
                ((MainMenuModel) host.getModule(211)).planRoute();
            }
        });
        return 1;
    }

    public final int turnPage(boolean forward, boolean wrap) {
        // No wrapping: with count 3 and current 2, going forward gives 3, so -1 is returned and
        // current stays 2.
        int next = book.current + (forward ? 1 : -1);
        if (next < 0 || next >= book.count) {
            return -1;
        }
        book.current = next;
        book.pages[next].read = true;
        // In mode 0 update refreshes Inbox.unread; in mode 1 the page is only marked read.
        if (mode == 0) {
            update();
        }
        return 0;
    }

    public final void deletePlace() {
        if (hasPages()) {
            Place p = book.pages[book.current];
            book.places.removeElement(p);
            // Only a book with a store has a record to delete, found by the place's record id.
            if (store != null) {
                try {
                    RecordStore rs = RecordStore.openRecordStore(store, true);
                    rs.deleteRecord(p.id);
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                    host.showAlert(null, e.toString(), 4);
                }
            }
            update();
        }
    }

    /** Adds the current position as a new place, on a page of its own. */
    public final void addOn() {
        Location here = host.session.currentPosition;
        if (!host.isLocationAvailable(false)) {
            host.showAlert(null, StringTable.getString(78), 4);
            return;
        }
        // The new place is built only after the check, from the position read just before it.
        Place p = new Place(here.name, here.latitude, here.longitude, true, "", 0);
        try {
            // Storing first gives p its record id; if storing fails, the place is not added to the
            // book.
            if (store != null) {
                storePlace(p);
            }
            book.places.addElement(p);
            // Points current at the new place's index in places; with four places, it is 3.
            book.current = book.places.size() - 1;
            update();
        } catch (RecordStoreException e) {
            host.showAlert(null, e.toString(), 4);
        }
    }

    /** Saves the page's place in the address book. */
    public final void bookmarkPage() {
        // Only books without a store, such as the inbox or search results, can bookmark a page.
        if (store != null || !hasPages()) {
            return;
        }
        Place p = book.pages[book.current];
        try {
            if (!p.located) {
                // A place without a position becomes an exception carrying string 82, so it
                // reaches the same alert as store failures.
                throw new RecordStoreException(StringTable.getString(82));
            }
            // A copy is stored so that storePlace sets the id on the copy, leaving the page's own
            // id and type unchanged.
            storePlace(new Place(p.name, p.latitude, p.longitude, true, p.text, 0));
            host.showNotice(StringTable.getString(433) + ": " + p.name);
        } catch (RecordStoreException e) {
            host.showAlert(null, e.getMessage(), 4);
        }
    }

    public final void showError(String text, int code) {
        // A missing text falls back to string 28.
        host.showAlert(null, text != null ? text : StringTable.getString(28), 4);
    }

    /** Stops fetching the book. */
    final void cancelLoad() {
        // The queue drops the request, or drops its remaining replies if it is being sent.
        host.getRequestQueue().cancel(loading);
        loading = null;
        screen.updateButtons();
    }

    public final void onBinaryMessage(Message request, byte messageType, byte[] payload) {
        // Each reply record appends one place; the places are laid out as pages only when
        // onRequestFinished calls update.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
        try {
            if (messageType == 42) {
                String name = in.readUTF();
                // Arguments are evaluated left to right, so the name, latitude, longitude and type
                // byte are read in payload order; the text that follows is read into the place
                // just added.
                book.places.addElement(new Place(name, in.readInt(), in.readInt(), true, "", in.readByte()));
                ((Place) book.places.lastElement()).text = in.readUTF();
            } else if (messageType == 44) {
                String title = in.readUTF();
                String text = in.readUTF();
                boolean located = in.readBoolean();
                // The latitude and longitude are present only when the flag is set; otherwise the
                // place gets 0, 0.
                book.places.addElement(new Place(title, located ? in.readInt() : 0, located ? in.readInt() : 0, located, text, 0));
            }
        } catch (IOException e) {
            // A short or broken payload is reported as error -10, along the same path as errors
            // from the server.
            onMessageError(request, (byte) -10, null);
        }
    }

    public final void onMessageError(Message request, byte errorCode, String errorMessage) {
        // When Dialogs takes over the error, resent makes the next finish call be skipped, so the
        // screen stays in loading mode until the request that comes again finishes.
        if (Dialogs.handleCommand(errorCode, request, this)) {
            resent = true;
        } else {
            host.showAlert(null, Dialogs.getErrorText(errorCode, errorMessage), 4);
        }
    }

    public final void onRequestFinished(Message request) {
        if (resent) {
            resent = false;
        } else if (request == loading) {
            loading = null;
            screen.setMode(0, false);
            update();
        }
    }

    public final void onIdle() {
    }
}
