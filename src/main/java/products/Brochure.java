package products;

/** A brochure of the web widgets, known by its number. */
public class Brochure {
    private final int identifier;

    public Brochure(int identifier) {
        this.identifier = identifier;
    }

    public int getIdentifier() {
        return identifier;
    }
}
