/*
 * Wraps another okio Sink and passes the four Sink operations (write, flush, timeout, close)
 * straight through to it, so a subclass can override only the calls it wants to watch or change
 * and inherit plain pass-through for the rest. Bytes go from the caller's Buffer through write
 * into the wrapped sink, and flush and close reach it in the same order the caller makes them. The
 * only state is the wrapped sink, fixed once in the constructor. Because it can never be null
 * afterwards, no forwarding method needs a null check.
 */
package okio;

import com.android.internal.util.Predicate;

import java.io.IOException;

/**
 * Declared abstract even though it implements every Sink method, so it is only used through a
 * subclass. An override that still wants the bytes to arrive should call the matching super
 * method, or reach the delegate itself through delegate(). Skipping that call stops the data at
 * this layer.
 */
public abstract class ForwardingSink implements Sink {
    /**
     * Final and checked for null in the constructor, so it always points at the same non-null sink
     * for the life of this object. Every forwarding method dereferences it directly and relies on
     * this.
     */
    private final Sink delegate;

    /**
     * Captures the sink that every inherited operation forwards to. A subclass must pass it up
     * through super(delegate) before doing anything else.
     */
    public ForwardingSink(Sink delegate) {
        // Rejects null here with an IllegalArgumentException naming the parameter, so the failure
        // surfaces at construction. Without this check it would only appear later as a
        // NullPointerException on the first write, flush, timeout, close or toString. Because the
        // constructor throws, no half-built wrapper is ever handed back to the caller.
        if(delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        } else {
            // Assigned only on the non-null branch. This is what makes the non-null rule on the
            // field hold.
            this.delegate = delegate;
        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }



        if (false) {
            System.out.println(Predicate.class);
        }

        }
    }

    /**
     * Final so that subclasses cannot swap in a different target. Code that calls delegate() and
     * the inherited forwarding methods therefore always reach the same sink stored in the
     * constructor. It gives overriding methods a way to call the wrapped sink directly, for
     * example to write a changed buffer while still inheriting flush and close.
     */
    public final Sink delegate() {
        return this.delegate;
    }

    /**
     * Passes the same Buffer and byte count through unchanged. Any checking of byteCount against
     * the buffer's size, and any IOException, comes from the wrapped sink and reaches the caller
     * as is. A subclass that counts bytes can, for instance, add byteCount to a running total and
     * then call super.write(source, byteCount). After two calls with counts 10 and 5, the total is
     * 15 and the wrapped sink has been asked to take 15 bytes. Adding to the total only after
     * super.write returns keeps a failed write out of the count.
     */
    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        // The wrapped sink is the one that takes bytes out of source. This class does no buffering
        // of its own, so nothing is held back here between calls.
        this.delegate.write(source, byteCount);
    }

    /**
     * Holds no bytes of its own, so flushing only needs to reach the wrapped sink. A subclass that
     * buffers or changes data before forwarding should push out its pending bytes before calling
     * super.flush(), or those bytes will not be included in the flush.
     */
    @Override
    public void flush() throws IOException {
        this.delegate.flush();
    }

    /**
     * Keeps no Timeout of its own and reports whatever the wrapped sink returns. Timeouts read or
     * set through this wrapper are therefore the ones the wrapped sink works under.
     */
    @Override
    public Timeout timeout() {
        return this.delegate.timeout();
    }

    /**
     * Closes only the wrapped sink and adds no closed-state check. What happens on a second close,
     * or on a write after close, is up to the wrapped sink. A subclass that must finish its own
     * output on close should write and flush it before calling super.close(), since the wrapped
     * sink is closed once that call returns.
     */
    @Override
    public void close() throws IOException {
        this.delegate.close();
    }

    /**
     * Names both layers so that chains of wrappers can be read in logs and debugging output.
     */
    @Override
    public String toString() {
        // getClass() returns the runtime subclass rather than ForwardingSink, and the wrapped
        // sink's own toString is nested inside the parentheses. For example, a subclass named
        // CountingSink wrapping a sink whose toString is "buffer" prints "CountingSink(buffer)".
        // If that sink is itself a ForwardingSink subclass, the names nest one level deeper for
        // each layer.
        return this.getClass().getSimpleName() + "(" + this.delegate.toString() + ")";
    }
}
