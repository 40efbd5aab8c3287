/*
 * Hands out increasing numbers from one counter shared by all threads; the first call gets 1.
 */
package oracle.xquery;

import java.util.concurrent.atomic.AtomicInteger;

/** Serial numbers that keep page manager names unique across threads. */
public class ThreadSerialNum
{
  private static final AtomicInteger num = new AtomicInteger();

  public static int getNextNum() {
    return num.incrementAndGet();
  }
}
