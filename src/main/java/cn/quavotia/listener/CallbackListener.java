package cn.quavotia.listener;

/**
 * Callback for a chosen item and its position.
 */
public interface CallbackListener<T> {
    /**
     * index is the item's position; InputDialog always passes 0.
     */
    void select(T item, int index);
}
