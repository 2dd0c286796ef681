package app.dao

/**
 * A DAO that MyDatabase hands out and no screen queries; its implementation is KoinScopeHelper.
 */
interface FileDao
