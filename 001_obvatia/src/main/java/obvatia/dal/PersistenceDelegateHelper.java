package obvatia.dal;

import obvatia.util.SelectionCriteria;

/**
 * Builds the statements of the lists whose columns and rows the caller chooses.
 */
public class PersistenceDelegateHelper {

    /**
     * The select of a list: its fixed columns and the delegate's additional ones, from and filtered by
     * <code>fromAndWhere</code>, ordered by <code>orderColumn</code>; only the number of rows when the criteria ask
     * for it, and only the rows the criteria ask for (two more placeholders, last) when they ask for some.
     */
    public String prepareDynamicSql(SelectionCriteria sc, String fromAndWhere, String fixedColumns, String orderColumn,
                                    PersistenceDelegate<?> pd) {
        // The count ignores the columns and the order.
        if (sc != null && sc.isCountSelect())
            return "select count(*) " + fromAndWhere;
        StringBuilder sql = new StringBuilder("select ").append(fixedColumns);
        for (Object[] column : pd.additionalColumnsByRowNum)
            sql.append(", ").append(column[0]);
        sql.append(' ').append(fromAndWhere).append(" order by ").append(orderColumn);
        if (sc != null && sc.hasRowsToLoad())
            return "select * from (select Q.*, ROWNUM RN from (" + sql + ") Q) where RN between ? and ?";
        return sql.toString();
    }
}
