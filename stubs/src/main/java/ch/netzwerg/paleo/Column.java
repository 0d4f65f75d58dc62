// Stands in for paleo-core (ch.netzwerg:paleo-core), which the registry lacks: a column of a
// DataFrame, with its id, its meta data (swagger2markup's widthRatio, headerColumn) and its length.
package ch.netzwerg.paleo;

import io.vavr.collection.Map;

public interface Column {

    ColumnId getId();

    Map<String, String> getMetaData();

    int getRowCount();
}
