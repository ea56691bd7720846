package de.sollazo.weekliwebwidgets.services;

/**
 * Stand-in for the weekli web widgets SDK (not served): the product types its widgets and
 * JavaScript bridge name by number.
 */
public final class WISDefinitions {

    public enum ProductType {
        WISProductTypeBrochure(1),
        WISProductTypePublication(2);

        private final int value;

        ProductType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ProductType fromValue(int value) {
            for (ProductType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }
}
