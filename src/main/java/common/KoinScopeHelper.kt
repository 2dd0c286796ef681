package common

import app.dao.FileDao
import app.dao.FileDaoAlt

/**
 * The implementation MyDatabase_Impl creates, with no database, for both DAOs that hold no queries.
 */
class KoinScopeHelper : FileDao, FileDaoAlt
