package unnamed;

/**
 * Sets up the resource providers: the image loader, whose index is read at once.
 */
public final class ResourceManager {
    public final ResourceLoader images;

    public ResourceManager() {
        images = new ResourceLoader(this);
        images.loadIndex();
    }
}
