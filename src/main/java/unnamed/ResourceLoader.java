/*
 * Serves resource streams from a pack named images, whose index maps paths to entry numbers, and
 * registers itself as the image loader once the index is read. openResource reads the index on
 * first use and otherwise falls back to the class's JAR resources.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceLoader extends ResourceProvider {

	public PackFile pack;
	Hashtable index;
	
	public ResourceLoader(ResourceManager manager) {
		super(manager);
		packName = "images";
		source = null;
	}

	public boolean loadIndex() {
		pack = PackReader.open(packName);
		index = PackReader.readIndex(pack);
		if(index == null) {
			// An unreadable index becomes an empty table, so each lookup then goes to the JAR.
			index = new Hashtable(0);
		}
		Images.setLoader(this);
		return true;
	}
		
	public InputStream openResource(String path) {
		if(index == null)
			loadIndex();
		
		InputStream stream = null;
		byte[] data = null;
		Integer entry = (Integer)index.get(path);
		
		if(entry != null) {
			data = PackReader.readEntry(pack, entry.intValue());
			stream = new ByteArrayInputStream(data);
		}
		
		// Fall back to the JAR resource when the pack has no data for it
		if(data == null) {
			stream = getClass().getResourceAsStream(path);
		}
		
		return stream;
	}

	protected void parseEntry(DataInputStream dis) {
	}

	public InputStream openById(int idx) {
		return null;
	}

	public void release() {
		pack.close();
	}
}
