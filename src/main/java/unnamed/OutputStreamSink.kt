/*
 * Writes byteCount bytes from a qe source to a Java OutputStream in chunks, checking the timeout
 * before each one. Flush and close pass straight through to the stream.
 */
package unnamed

import java.io.OutputStream
import kotlin.math.min

class OutputStreamSink(
  @JvmField val out: OutputStream,
  @JvmField val timeout: yp1
) : xg1 {

  override fun write(source: qe, byteCount: Long) {
    e22.b(source.l0(), 0L, byteCount)

    var remaining = byteCount
    while (remaining > 0) {
      timeout.throwIfReached()
      val head = source.n!!
      // Each pass writes the smaller of the remaining count and what is left in the current head,
      // so a write can span several heads.
      val toCopy = min(remaining, (head.c - head.b).toLong()).toInt()
      out.write(head.a, head.b, toCopy)

      head.b += toCopy
      remaining -= toCopy
      source.j0(source.l0() - toCopy)

      if (head.b == head.c) {
        source.n = head.b()
        hd1.b(head)
      }
    }
  }

  override fun flush() {
    out.flush()
  }

  override fun close() {
    out.close()
  }

  override fun timeout(): yp1 = timeout

  override fun toString() = "sink($out)"
}
