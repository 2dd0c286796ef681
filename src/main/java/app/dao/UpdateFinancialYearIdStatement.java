package app.dao;

/**
 * Holds the shared update statement used by FinancialYearDao.resetSetting; the SQL text is
 * compiled inside that method.
 */
public final class UpdateFinancialYearIdStatement extends m1.s_2 {
    public UpdateFinancialYearIdStatement(m1.o_2 database) {
        super(database);
    }
}
