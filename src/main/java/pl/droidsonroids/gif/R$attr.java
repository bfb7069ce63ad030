/*
 * Holds integer constants for custom XML attributes, whose values also appear in R$styleable's
 * arrays.
 */
package pl.droidsonroids.gif;

/**
 * Custom XML Attributes
 */
public final class R$attr {
    /**
     * Private so the class is never instantiated.
     */
    private R$attr() {
    }

    public static final int freezesAnimation = 0x7f0301a2;
    public static final int gifSource = 0x7f0301a6;
    public static final int isOpaque = 0x7f0301da;
}
