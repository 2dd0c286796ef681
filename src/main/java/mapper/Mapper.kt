package mapper

import coil.request.Options

/**
 * Turns request data of type T into another input type V, or returns null when it does not apply.
 */
interface Mapper<T : Any, V> {
  /**
   * Map [data] to a new type and return it. Return null if no mapping took place.
   *
   * @param data the input data.
   * @param options the [Options] for this request.
   */
  fun map(data: T, options: Options): V?
}
