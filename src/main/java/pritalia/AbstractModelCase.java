/*
 * Base for model-case handlers: keeps the case id and two parallel arrays, column names and their
 * value type ids, fixed at construction.
 */
package pritalia;

public abstract class AbstractModelCase implements ModelCase {
    public final int caseId;
    public final String[] columnNames;
    public final int[] columnTypes;

    public AbstractModelCase(int caseId, String[] columnNames, int[] columnTypes) {
        this.caseId = caseId;
        this.columnNames = columnNames;
        this.columnTypes = columnTypes;
    }
}
