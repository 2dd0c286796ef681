package app.dao

/**
 * A second DAO that MyDatabase hands out and no screen queries; its implementation is KoinScopeHelper.
 */
interface FileDaoAlt
