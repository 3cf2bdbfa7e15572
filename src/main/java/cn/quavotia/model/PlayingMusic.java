package cn.quavotia.model;

/**
 * One item for the screens' audio player: where it comes from, its path, and how long to wait
 * before it plays.
 */
public class PlayingMusic {
    /** Played from app-private storage. */
    public static final int TYPE_STORAGE = 1;
    /** Played from the bundled assets. */
    public static final int TYPE_ASSET = 2;

    /**
     * Meant to be TYPE_STORAGE or TYPE_ASSET; the constructor accepts any int.
     */
    private int type;
    private String path;
    private int delay;

    /**
     * Immutable: no setters, all values fixed here.
     */
    public PlayingMusic(int type, String path, int delay) {
        this.type = type;
        this.path = path;
        this.delay = delay;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getDelay() {
        return delay;
    }
}
