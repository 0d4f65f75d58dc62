// Stands in for paleo-core (ch.netzwerg:paleo-core), which the registry lacks: the id of a string
// column, as swagger2markup names its table columns.
package ch.netzwerg.paleo;

public final class ColumnIds {

    private ColumnIds() {
    }

    public static final class StringColumnId implements ColumnId {

        private final String name;

        private StringColumnId(String name) {
            this.name = name;
        }

        public static StringColumnId of(String name) {
            return new StringColumnId(name);
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
