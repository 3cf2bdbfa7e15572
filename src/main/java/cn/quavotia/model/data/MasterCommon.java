package cn.quavotia.model.data;

public class MasterCommon {
    private int id;
    private String content;
    private int score;
    private String filename;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * An empty string counts as set: only null falls back to the content.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** The file a recording of the word is kept under: the word itself unless a name is set. */
    public String getFilename() {
        // Null when both the filename and the content are null.
        return filename != null ? filename : content;
    }

}
