/*
 * Runs a unit of work while the current thread temporarily carries a name that is fixed when the
 * object is built. The constructor computes that name once from a format string and its arguments
 * and keeps it in a final field. Each call to run() saves the thread's existing name, installs the
 * stored one, hands control to the subclass's execute(), and puts the saved name back in a finally
 * block. Subclasses supply only execute(), and run() is final, so the rename-and-restore wrapping
 * always surrounds the work. Because the name never changes after construction and the saved name
 * lives in a local variable, the same instance can be run repeatedly or on different threads.
 */
package okhttp3.internal;

import com.android.internal.util.Predicate;

/**
 * Runnable implementation which always sets its thread name.
 */
public abstract class NamedRunnable implements Runnable {
  /**
   * Assigned exactly once, in the constructor, and read on every run() call. Being final, it
   * cannot be changed between runs, so every execution of this instance uses the same thread name;
   * subclasses may read it but cannot reassign it.
   */
  protected final String name;

  /**
   * The format and arguments are handed unchanged to Util.format, and the result becomes the
   * thread name used by run(). Formatting happens here, once, rather than on each run, so repeated
   * executions reuse the same string. If Util.format throws, the exception leaves the constructor
   * and no instance is created.
   */
  public NamedRunnable(String format, Object... args) {
    // Only this result is kept; the format string and the argument array are not stored, so later
    // changes to objects passed in args do not alter the name.
    this.name = Util.format(format, args);
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
    if (Boolean.FALSE) {System.out.println(Predicate.class);}
  }

  /**
   * Final so that a subclass cannot drop the renaming by overriding run(); its work goes in
   * execute() instead. Example: on a thread named "pool-1-thread-1" with name set to "X",
   * getName() returns "X" while execute() runs and "pool-1-thread-1" again once run() returns or
   * throws.
   */
  @Override
  public final void run() {
    // Saved in a local variable rather than a field, so each call restores its own value. If
    // execute() calls run() on another instance on the same thread, the inner call saves "X",
    // switches to its own name, and puts "X" back before control returns to the outer call, which
    // then restores the original name.
    String oldName = Thread.currentThread().getName();
    // Done before entering the try block. Thread.setName checks access and can throw
    // SecurityException; in that case the name was never changed, execute() does not run, and
    // there is nothing to restore.
    Thread.currentThread().setName(name);
    // Everything from here until the finally block must be covered, so that the thread never keeps
    // this task's name after run() ends, whatever happens inside execute().
    try {
      // Runs the subclass's work on the calling thread, under the stored name. Anything it throws
      // passes through run() to the caller, such as an executor, after the finally block has
      // restored the name.
      execute();
    } finally {
      // Runs on normal return, on any RuntimeException and on any Error from execute(). Without
      // it, a pooled thread would keep this task's name while running later, unrelated tasks, and
      // thread dumps and log lines would point to the wrong work.
      Thread.currentThread().setName(oldName);
    }
  }

  /**
   * Holds the actual work and is called only from run() in this class. Calling it directly from a
   * subclass skips the renaming and restoring. It declares no checked exceptions, so
   * implementations must handle those themselves; unchecked ones propagate out through run().
   */
  protected abstract void execute();
}
