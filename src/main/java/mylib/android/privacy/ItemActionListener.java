package mylib.android.privacy;

import java.util.Collection;
import java.util.List;

/**
 * Listener interface that delegates the mediaItem deletion or update operations.
 * 
 */
public interface ItemActionListener {
    /**
     * nextAction may be null. The callers shown here always pass null.
     */
    void deleteItems(Collection items, Runnable nextAction);

    void hideItems(Collection items, Runnable runnable);

    void updateItems(Object ref, List items);
}
