// Stand-in for io.requery:sqlite-android's RequerySQLiteOpenHelperFactory (not served by Maven
// Central): opens Room's database through the platform SQLite, as androidx.sqlite's framework
// factory does.
package io.requery.android.database.sqlite

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

class RequerySQLiteOpenHelperFactory : SupportSQLiteOpenHelper.Factory by FrameworkSQLiteOpenHelperFactory()
