/*
 * Supplies Room's SharedSQLiteStatement with one UPDATE that sets the FinancialYearId preference's
 * value from its single bound argument.
 */
package app.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Holds the shared update statement used by FinancialYearDao.resetSetting.
 */
public final class UpdateFinancialYearIdStatement extends SharedSQLiteStatement {
    public UpdateFinancialYearIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "UPDATE `tbl_preferences` SET `value` = ? WHERE `name` =  'FinancialYearId';";
    }
}
