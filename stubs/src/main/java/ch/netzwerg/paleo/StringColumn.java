// Stands in for paleo-core (ch.netzwerg:paleo-core), which the registry lacks: an immutable column
// of strings, filled through its Builder one row at a time, as swagger2markup's tables build theirs.
package ch.netzwerg.paleo;

import io.vavr.collection.IndexedSeq;
import io.vavr.collection.LinkedHashMap;
import io.vavr.collection.Map;
import io.vavr.collection.Vector;

public final class StringColumn implements Column {

    private final ColumnIds.StringColumnId id;
    private final IndexedSeq<String> values;
    private final Map<String, String> metaData;

    private StringColumn(ColumnIds.StringColumnId id, IndexedSeq<String> values, Map<String, String> metaData) {
        this.id = id;
        this.values = values;
        this.metaData = metaData;
    }

    public static Builder builder(ColumnIds.StringColumnId id) {
        return new Builder(id);
    }

    @Override
    public ColumnIds.StringColumnId getId() {
        return id;
    }

    @Override
    public Map<String, String> getMetaData() {
        return metaData;
    }

    @Override
    public int getRowCount() {
        return values.size();
    }

    public IndexedSeq<String> getValues() {
        return values;
    }

    public static final class Builder {

        private final ColumnIds.StringColumnId id;
        private Vector<String> values = Vector.empty();
        private Map<String, String> metaData = LinkedHashMap.empty();

        private Builder(ColumnIds.StringColumnId id) {
            this.id = id;
        }

        public Builder add(String value) {
            values = values.append(value);
            return this;
        }

        public Builder putMetaData(String key, String value) {
            metaData = metaData.put(key, value);
            return this;
        }

        public StringColumn build() {
            return new StringColumn(id, values, metaData);
        }
    }
}
