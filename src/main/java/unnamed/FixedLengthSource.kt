/*
 * Wraps a Source, counts the bytes it reads, and throws IOException when the stream ends short of
 * the expected length or runs past it. In enforcing mode, reads are capped so that the count stops
 * exactly at the limit, which is then reported as end of stream.
 */
package unnamed

import java.io.IOException

internal class FixedLengthSource(
    delegate: Source,
    private val expectedLength: Long,
    private val enforceLimit: Boolean
) : ForwardingSource(delegate) {

    private var bytesRead: Long = 0

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        val length = when {
            // When the count is already over the limit, a zero-byte read just triggers the length
            // error below again.
            bytesRead > expectedLength -> {
                0L
            }
            enforceLimit -> {
                val remain = expectedLength - bytesRead
                if (remain == 0L) {
                    return -1L
                }
                minOf(byteCount, remain)
            }
            else -> {
                byteCount
            }
        }
        val read = super.read(sink, length)
        if (read != -1L) {
            bytesRead += read
        }
        if ((bytesRead < expectedLength && read == -1L) || bytesRead > expectedLength) {
            // Trims the overshoot from the tail of the sink before throwing: with 10 expected and
            // 13 read in total, the last 3 bytes are dropped.
            if (read > 0 && bytesRead > expectedLength) {
                val endBytesToRemove = bytesRead - expectedLength
                copyTail(sink, sink.size - endBytesToRemove)
            }
            throw IOException("expected $expectedLength bytes but got $bytesRead")
        }
        return read
    }

    private fun copyTail(endBuffer: Buffer, endBytesToRemove: Long) {
        val tmpBuffer = Buffer()
        tmpBuffer.writeAll(endBuffer)
        endBuffer.write(tmpBuffer, endBytesToRemove)
        tmpBuffer.clear()
    }

}
