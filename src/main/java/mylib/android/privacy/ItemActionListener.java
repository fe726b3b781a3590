package mylib.android.privacy;

import java.util.Collection;
import java.util.List;

/**
 * Listener interface that delegates the mediaItem deletion or update operations.
 * 
 */
public interface ItemActionListener {
    /**
     * nextAction may be null, as MediaItemFragment passes it.
     */
    void deleteItems(Collection items, Runnable nextAction);

    void hideItems(Collection items, Runnable runnable);

    void updateItems(Object ref, List items);
}
