// Stands in for paleo-core (ch.netzwerg:paleo-core), which the registry lacks: a table made of
// columns of one length, from which swagger2markup draws its markup tables.
package ch.netzwerg.paleo;

import io.vavr.collection.IndexedSeq;
import io.vavr.collection.Vector;

public final class DataFrame {

    private final IndexedSeq<Column> columns;
    private final int rowCount;

    private DataFrame(IndexedSeq<Column> columns, int rowCount) {
        this.columns = columns;
        this.rowCount = rowCount;
    }

    public static DataFrame ofAll(Iterable<? extends Column> columns) {
        IndexedSeq<Column> all = Vector.ofAll(columns);
        int rowCount = all.isEmpty() ? 0 : all.head().getRowCount();
        for (Column column : all) {
            if (column.getRowCount() != rowCount) {
                throw new IllegalArgumentException("Column '" + column.getId().getName() + "' has "
                        + column.getRowCount() + " rows, expected " + rowCount);
            }
        }
        return new DataFrame(all, rowCount);
    }

    public IndexedSeq<Column> getColumns() {
        return columns;
    }

    public int getRowCount() {
        return rowCount;
    }
}
