/*
 * Converts raw data according to kind. Kind 0 wraps a ByteArray in a ByteBuffer that shares the
 * array. Kind 1 takes a BufferHolder's buffer. Any other kind parses a String as a Uri.
 */
package mapper

import androidx.core.net.toUri
import buffer.BufferHolder
import java.nio.ByteBuffer
import coil.request.Options

class ValueMapper(@JvmField val kind: Int) : Mapper<Any, Any?> {

  override fun map(data: Any, options: Options): Any? {
    return when (kind) {
      0 -> ByteBuffer.wrap(data as ByteArray) // ByteArrayMapper
      1 -> (data as BufferHolder).buffer // BufferMapper
      else -> (data as String).toUri() // StringMapper
    }
  }
}
