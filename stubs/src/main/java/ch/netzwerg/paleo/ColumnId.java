// Stands in for paleo-core (ch.netzwerg:paleo-core), which the registry lacks: the column id that
// swagger2markup's tables read a column's header name from.
package ch.netzwerg.paleo;

public interface ColumnId {

    String getName();
}
