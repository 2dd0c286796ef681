/*
 * Named function type whose implementers map one P argument to an R.
 */
package locks

interface ParamFunction<P, R> : (P) -> R
