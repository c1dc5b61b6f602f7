/*
 * Keeps a record of network routes whose connection attempts failed, so a caller can defer those
 * routes in favour of others. A route enters the record through failed, leaves it through
 * connected, and shouldPostpone reports whether it is currently present. All four methods share
 * one set and lock on this instance, so interleaved calls from several threads see each change
 * whole. No call order is required: connected on a route never recorded, or failed twice on the
 * same route, leaves the set as a single-entry-per-route record.
 */
package okhttp3.internal;

import com.android.internal.util.Predicate;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Route;

public final class RouteDatabase {
    /**
     * Set of routes that failed and have not since connected; membership follows Route's equals
     * and hashCode, so two equal Route objects count as one entry. LinkedHashSet keeps
     * first-insertion order and ignores duplicate adds, and it accepts null, so a null route would
     * be stored like any other. The field is private and read or written only inside the
     * synchronized methods below, which is what makes sharing one instance across threads
     * consistent.
     */
    private final Set<Route> failedRoutes = new LinkedHashSet();

    /**
     * A new instance starts with an empty failure set from the field initializer, which runs
     * before this body; nothing here adds routes.
     */
    public RouteDatabase() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Marks a route as failed; adding one already recorded is a no-op that keeps its original
     * position in the set rather than moving it to the end. Example: failed(a), failed(b),
     * failed(a) leaves the set as [a, b] with a count of 2. Holding the instance lock keeps this
     * add from interleaving with a concurrent contains or remove on the same set.
     */
    public synchronized void failed(Route failedRoute) {
        this.failedRoutes.add(failedRoute);
    }

    /**
     * Clears a route's failure record after it connects, so a later shouldPostpone on it returns
     * false until it fails again. Removing a route that was never recorded, or was already
     * cleared, changes nothing. Example: after failed(a) and failed(b), connected(a) leaves [b],
     * so shouldPostpone(a) is false, shouldPostpone(b) is true and the count is 1.
     */
    public synchronized void connected(Route route) {
        this.failedRoutes.remove(route);
    }

    /**
     * Returns true exactly when the route has been passed to failed and not to connected since,
     * judged by set membership; an empty set makes this false for every route. The result is a
     * snapshot taken under the lock, and another thread may change the set right after it returns.
     */
    public synchronized boolean shouldPostpone(Route route) {
        return this.failedRoutes.contains(route);
    }

    /**
     * Reports how many distinct failed routes are currently recorded; repeated failures of one
     * route add 1 in total, and each successful connected call on a recorded route lowers the
     * count by 1.
     */
    public synchronized int failedRoutesCount() {
        return this.failedRoutes.size();
    }
}
