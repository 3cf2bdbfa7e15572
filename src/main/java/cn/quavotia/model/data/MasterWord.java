/*
 * A character entry built on MasterCommon, adding pinyin key, spell, star count, image, phrase,
 * radical, stroke count and stroke data. Equality and hashing use only the inherited content, so
 * two readings of the same character compare equal.
 */
package cn.quavotia.model.data;

public class MasterWord extends MasterCommon {
    private String key;
    private String spell;
    private int star;
    private String image;
    private String phrase;
    private String radical;
    private int stroke;
    private String strokes;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSpell() {
        return spell;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getRadical() {
        return radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public String getStrokes() {
        return strokes;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    /**
     * Two MasterWords with the same content are equal whatever their ids or other fields. A word
     * whose content is null is equal to no object under this method, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MasterWord && getContent() != null
                && getContent().equals(((MasterWord) o).getContent());
    }

    @Override
    public int hashCode() {
        // Hashes the content alone, which keeps it consistent with equals; null content hashes to
        // 0.
        return getContent() == null ? 0 : getContent().hashCode();
    }

}
