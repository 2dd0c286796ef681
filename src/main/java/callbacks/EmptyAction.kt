package callbacks

/**
 * A no-op action.
 */
val EmptyAction: () -> Unit = { }
