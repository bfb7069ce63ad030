package pl.droidsonroids.gif;

/**
 * Attribute declare-styleable IDs
 */
public final class R$styleable {
    /**
     * Private so the class is never instantiated. Each index constant is a position in its array,
     * so reordering an array's IDs without updating the indices reads the wrong attribute.
     */
    private R$styleable() {
    }

    /**
     * Attributes that can be used with a GifTextureView.
     *
     * @see #GifTextureView_gifSource
     * @see #GifTextureView_isOpaque
     */
    public static final int[] GifTextureView = {
            0x7f0301a6, 0x7f0301da
    };
    /**
     * Index of the {@code gifSource} attribute in {@link #GifTextureView}.
     */
    public static final int GifTextureView_gifSource = 0x00000000;
    /**
     * Index of the {@code isOpaque} attribute in {@link #GifTextureView}.
     */
    public static final int GifTextureView_isOpaque = 0x00000001;
    /**
     * Attributes that can be used with a GifView.
     *
     * @see #GifView_freezesAnimation
     */
    public static final int[] GifView = {
            0x7f0301a2
    };
    /**
     * Index of the {@code freezesAnimation} attribute in {@link #GifView}.
     */
    public static final int GifView_freezesAnimation = 0x00000000;
}
