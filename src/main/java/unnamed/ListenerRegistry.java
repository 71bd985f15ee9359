/*
 * Keeps a weakly held set of holders, each built from a listener and a looper. register checks
 * both arguments for null, adds a new holder and returns it to the caller. clearAll calls clear on
 * every holder still in the set and then empties the set.
 */
package unnamed;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzqn;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerRegistry
{
    public final Set<zzqn<?>> listeners;

    public ListenerRegistry() {
        // Backing the set with a WeakHashMap lets a holder that nothing else references drop out
        // of the set without clearAll.
        this.listeners = Collections.newSetFromMap(new WeakHashMap<zzqn<?>, Boolean>());
    }

    public <L> zzqn<L> register(@NonNull final L listener, final Looper looper) {
        Preconditions.checkNotNull(listener, "Listener must not be null");
        Preconditions.checkNotNull(looper, "Looper must not be null");
        final zzqn<L> holder = new zzqn<L>(looper, listener);
        this.listeners.add(holder);
        return holder;
    }

    public void clearAll() {
        final Iterator<zzqn<?>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().clear();
        }
        this.listeners.clear();
    }
}
