package products;

/** A publication of the web widgets, known by its number. */
public class Publication {
    private final int identifier;

    public Publication(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }
}
