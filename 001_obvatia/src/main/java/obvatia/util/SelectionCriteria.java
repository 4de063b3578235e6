package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditions a list of persistent objects is selected by: each condition names a property, compares it with
 * a value and is joined to the conditions before it. A persistence delegate turns them into the where clause of
 * its query.
 */
public class SelectionCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int EQUAL = 1;
    public static final int NOT_EQUAL = 2;
    public static final int GREATER = 3;
    public static final int GREATER_OR_EQUAL = 4;
    public static final int LESS_OR_EQUAL = 5;

    /** Joins a condition to the conditions before it with AND. */
    public static final int AND = 9;

    private final List<Condition> conditions = new ArrayList<>();

    private boolean countSelect;

    private int firstRow;

    private int lastRow;

    public void addCondition(String field, int operator, Object value, int connector) {
        conditions.add(new ConditionObject(field, operator, value, connector));
    }

    public ConditionObject getConditionForField(String field) {
        for (Condition c : conditions)
            if (c.getField().equals(field))
                return (ConditionObject) c;
        return null;
    }

    /** Whether only the number of the selected objects is asked for, not the objects. */
    public boolean isCountSelect() {
        return countSelect;
    }

    public void setCountSelect(boolean countSelect) {
        this.countSelect = countSelect;
    }

    /**
     * Asks for the selected rows from the first to the last (counted from 1, in the query's order) only.
     */
    public void setRowsToLoad(int firstRow, int lastRow) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
    }

    /** Whether only a range of the selected rows is asked for. */
    public boolean hasRowsToLoad() {
        return lastRow > 0;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getLastRow() {
        return lastRow;
    }

    public void removeCondition(Condition condition) {
        conditions.remove(condition);
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    /**
     * One condition: the property, how it is compared, the value and how it joins the conditions before it.
     */
    public static class Condition implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String field;
        private final int operator;
        private final Object value;
        private final int connector;

        public Condition(String field, int operator, Object value, int connector) {
            this.field = field;
            this.operator = operator;
            this.value = value;
            this.connector = connector;
        }

        public String getField() {
            return field;
        }

        public int getOperator() {
            return operator;
        }

        public Object getValue() {
            return value;
        }

        public int getConnector() {
            return connector;
        }

        /** The SQL comparison of the operator. */
        public String getSQLOperator() {
            switch (operator) {
                case EQUAL: return "=";
                case NOT_EQUAL: return "<>";
                case GREATER: return ">";
                case GREATER_OR_EQUAL: return ">=";
                case LESS_OR_EQUAL: return "<=";
                default: throw new IllegalArgumentException("Unknown operator " + operator + " for " + field);
            }
        }
    }

    /**
     * A condition as the criteria hand it out, its value open to read.
     */
    public static class ConditionObject extends Condition {

        private static final long serialVersionUID = 1L;

        public final Object value;

        public ConditionObject(String field, int operator, Object value, int connector) {
            super(field, operator, value, connector);
            this.value = value;
        }
    }
}
