/*
 * Table and column names pass regex checks before being concatenated into SQL, while row values
 * are always bound as parameters. Column definitions are reloaded from ExtTableColumnRepository on
 * every read and write. Enabling or disabling a definition therefore changes which columns are
 * read or written without touching the table. Writes are MySQL upserts keyed by ID, and DDL runs
 * through the same EntityManager as the data statements.
 */
package com.mirario.goa.system.service;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.system.domain.ExtTableColumn;
import com.mirario.goa.system.dto.ExtTableColumnModel;
import com.mirario.goa.system.repo.ExtTableColumnRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.Transformers;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Extension attributes of a master table (for example TB_B_ACCOUNT): they live in the table
 * master + "_EXT" (TB_B_ACCOUNT_EXT), one row per master row keyed by ID, one column per
 * ExtTableColumn defined for that table. Defining a column adds it to the table (creating the
 * table on first use), deleting it drops it. Reads return the enabled columns only, keyed by
 * column name.
 */
@Service
public class ExtTableService {

	/**
	 * Table names must start with TB_ in any case; the checked name is then upper-cased, so
	 * "tb_b_account" becomes "TB_B_ACCOUNT".
	 */
	private static final Pattern TABLE_NAME = Pattern.compile("TB_[A-Z0-9_]+", Pattern.CASE_INSENSITIVE);

	/**
	 * A letter followed by up to 59 letters, digits or underscores, so 1 to 60 characters in all.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]{0,59}");

	private static final String EXT_SUFFIX = "_EXT";

	private static final int DEFAULT_VARCHAR_LENGTH = 255;

	@PersistenceContext
	private EntityManager entityManager;

	@Autowired
	private ExtTableColumnRepository extTableColumnRepository;

	@Autowired
	private FiledVerifyService filedVerifyService;

	/**
	 * Delegates to selectByKeys with a one-key list. A key with no extension row, or a table with
	 * no enabled columns, gives an empty map rather than null.
	 */
	public Map<String, Object> selectByKey(String masterTable, String pk) {
		Map<String, Map<String, Object>> map = selectByKeys(masterTable, Arrays.asList(pk));
		Map<String, Object> attributes = map.get(pk);
		return attributes != null ? attributes : new LinkedHashMap<>();
	}

	/**
	 * Primary key to attributes; keys with no extension row are absent.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> selectByKeys(String masterTable, List<String> pks) {
		Map<String, Map<String, Object>> result = new LinkedHashMap<>();
		List<String> columnNames = enabledColumnNames(extTableName(masterTable));
		// With no enabled columns or no keys, no query is run and the map stays empty.
		if (columnNames.isEmpty() || pks == null || pks.isEmpty()) {
			return result;
		}
		// Only column names that passed COLUMN_NAME in enabledColumnNames are joined into the
		// select list.
		String sql = "select ID, " + String.join(", ", columnNames) + " from " + extTableName(masterTable) + " where ID in (:ids)";
		Query query = entityManager.createNativeQuery(sql);
		query.unwrap(NativeQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		query.setParameter("ids", pks);
		for (Object row : query.getResultList()) {
			Map<String, Object> values = new HashMap<>();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) row).entrySet()) {
				// Labels are upper-cased so the lookups below find them whatever case the driver
				// returns.
				values.put(entry.getKey().toUpperCase(), entry.getValue());
			}
			Map<String, Object> attributes = new LinkedHashMap<>();
			// Attributes follow the order of the column definitions, and a NULL column still
			// appears with a null value.
			for (String columnName : columnNames) {
				attributes.put(columnName, values.get(columnName.toUpperCase()));
			}
			result.put(String.valueOf(values.get("ID")), attributes);
		}
		return result;
	}

	/**
	 * Writes the values of the record that name an enabled column; other keys are ignored. A
	 * column with a verify type checks a non-blank value first.
	 */
	@Transactional
	public void saveOrUpdate(String masterTable, String pk, Map<String, Object> record) {
		if (StringUtils.isBlank(pk)) {
			throw new GoaValidateException("主键不能为空");
		}
		// A null or empty record writes nothing and creates no row.
		if (record == null || record.isEmpty()) {
			return;
		}
		String tableName = extTableName(masterTable);
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (ExtTableColumn column : extTableColumnRepository.selectByTableName(tableName)) {
			// Disabled columns and columns absent from the record are skipped; a key present with
			// a null value is still written as NULL.
			if (!isEnabled(column) || !record.containsKey(column.getColumnName())) {
				continue;
			}
			Object value = record.get(column.getColumnName());
			// Verification runs only when a verify type is set and the value is non-blank, and a
			// failure aborts before any SQL runs.
			if (StringUtils.isNotBlank(column.getVerifyType()) && value != null && StringUtils.isNotBlank(String.valueOf(value))) {
				filedVerifyService.verify(column.getVerifyType(), String.valueOf(value));
			}
			names.add(column.getColumnName());
			values.add(value);
		}
		if (names.isEmpty()) {
			return;
		}
		// Builds a MySQL upsert; with columns A and B it reads "insert into T (ID, A, B) values
		// (?1, ?2, ?3) on duplicate key update A = values(A), B = values(B)", so a new ID inserts
		// a row and an existing one overwrites only the given columns.
		StringBuilder sql = new StringBuilder("insert into ").append(tableName).append(" (ID");
		StringBuilder placeholders = new StringBuilder("?1");
		StringBuilder updates = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			sql.append(", ").append(names.get(i));
			placeholders.append(", ?").append(i + 2);
			updates.append(i == 0 ? "" : ", ").append(names.get(i)).append(" = values(").append(names.get(i)).append(")");
		}
		sql.append(") values (").append(placeholders).append(") on duplicate key update ").append(updates);
		Query query = entityManager.createNativeQuery(sql.toString());
		// Position 1 always holds the key, so value i is bound at i + 2 to match its placeholder.
		query.setParameter(1, pk);
		for (int i = 0; i < values.size(); i++) {
			query.setParameter(i + 2, values.get(i));
		}
		query.executeUpdate();
	}

	/**
	 * Creates the column (id null) or updates it; the table and column name of an existing column
	 * stay as they are, a type or length left out stays too, and a changed one alters the table
	 * column.
	 */
	@Transactional
	public ExtTableColumn saveOrUpdateExtTableColumn(String id, ExtTableColumnModel model) {
		if (model == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		if (StringUtils.isBlank(model.getName())) {
			throw new GoaValidateException("属性名称不能为空");
		}
		if (StringUtils.isBlank(id)) {
			// The table name is stored as given after upper-casing, so it must already be the
			// "_EXT" name that extTableName derives, or reads through the master table will not
			// find the column.
			String tableName = checkTableName(model.getTableName());
			String columnName = checkColumnName(model.getColumnName());
			for (ExtTableColumn existing : extTableColumnRepository.selectByTableName(tableName)) {
				// Duplicates are found case-insensitively, so "Age" is rejected when "AGE" exists.
				if (columnName.equalsIgnoreCase(existing.getColumnName())) {
					throw new GoaValidateException("字段名:" + columnName + ".已存在");
				}
			}
			ExtTableColumn column = new ExtTableColumn();
			BeanUtils.copyProperties(model, column);
			column.setTableName(tableName);
			column.setColumnName(columnName);
			column.setColumnType(columnType(model.getColumnType()));
			fillDefaults(column);
			// On first use the table is created holding only its ID key; later calls leave an
			// existing table unchanged.
			executeDdl("create table if not exists " + tableName + " (ID varchar(64) not null primary key)");
			executeDdl("alter table " + tableName + " add column " + columnName + " " + columnDefinition(column));
			return extTableColumnRepository.insert(column);
		}
		ExtTableColumn column = extTableColumnRepository.selectById(id);
		if (column == null) {
			throw new GoaValidateException("属性不存在");
		}
		// The old definition text is captured before the model is copied over the entity, for the
		// comparison below.
		String oldDefinition = columnDefinition(column);
		String tableName = column.getTableName();
		String columnName = column.getColumnName();
		String oldType = column.getColumnType();
		Integer oldLength = column.getColumnLength();
		Date addTime = column.getAddTime();
		String addAccount = column.getAddAccount();
		// The copy can overwrite identity and audit fields, so id, table, column, add time and add
		// account are restored right after it.
		BeanUtils.copyProperties(model, column);
		column.setId(id);
		column.setTableName(tableName);
		column.setColumnName(columnName);
		column.setAddTime(addTime);
		column.setAddAccount(addAccount);
		column.setColumnType(columnType(StringUtils.defaultIfBlank(model.getColumnType(), oldType)));
		if (model.getColumnLength() == null) {
			column.setColumnLength(oldLength);
		}
		fillDefaults(column);
		// DDL runs only when the definition text differs, for example varchar(255) becoming
		// varchar(500). Changing only name, sort or enable alters nothing in the table.
		if (!oldDefinition.equals(columnDefinition(column))) {
			executeDdl("alter table " + tableName + " modify column " + columnName + " " + columnDefinition(column));
		}
		return extTableColumnRepository.update(column);
	}

	/**
	 * Removes the column definition and drops the table column with its values.
	 */
	@Transactional
	public void columnDelete(String id) {
		ExtTableColumn column = extTableColumnRepository.selectById(id);
		if (column == null) {
			throw new GoaValidateException("属性不存在");
		}
		extTableColumnRepository.delete(id);
		// The stored names are checked again before being put into the drop statement.
		executeDdl("alter table " + checkTableName(column.getTableName()) + " drop column " + checkColumnName(column.getColumnName()));
	}

	/**
	 * New definitions default to required 0 and enabled 1. Sort defaults to the current time in
	 * milliseconds, so a later column sorts after earlier ones.
	 */
	private void fillDefaults(ExtTableColumn column) {
		if (column.getRequired() == null) {
			column.setRequired(0);
		}
		if (column.getEnable() == null) {
			column.setEnable(1);
		}
		if (column.getSort() == null) {
			column.setSort(new Date().getTime());
		}
		if ("varchar".equals(column.getColumnType()) && (column.getColumnLength() == null || column.getColumnLength() <= 0)) {
			column.setColumnLength(DEFAULT_VARCHAR_LENGTH);
		}
	}

	private String columnType(String columnType) {
		// A blank type means varchar; other types are trimmed and lower-cased, so " INT " becomes
		// "int".
		String type = StringUtils.defaultIfBlank(columnType, "varchar").trim().toLowerCase();
		// Only these five types are accepted, since the result is written straight into DDL.
		if (!Arrays.asList("varchar", "int", "bigint", "datetime", "text").contains(type)) {
			throw new GoaValidateException("字段类型不支持:" + columnType);
		}
		return type;
	}

	/**
	 * The same text serves for adding, modifying and change detection. A varchar with a null
	 * length gives "varchar(255)"; other types carry no length.
	 */
	private String columnDefinition(ExtTableColumn column) {
		String type = columnType(column.getColumnType());
		if ("varchar".equals(type)) {
			int length = column.getColumnLength() == null || column.getColumnLength() <= 0 ? DEFAULT_VARCHAR_LENGTH : column.getColumnLength();
			return "varchar(" + length + ")";
		}
		return type;
	}

	private boolean isEnabled(ExtTableColumn column) {
		// A null enable flag counts as enabled.
		return column.getEnable() == null || column.getEnable() == 1;
	}

	private List<String> enabledColumnNames(String tableName) {
		List<String> names = new ArrayList<>();
		for (ExtTableColumn column : extTableColumnRepository.selectByTableName(tableName)) {
			// Definitions whose stored name fails COLUMN_NAME are left out of reads.
			if (isEnabled(column) && COLUMN_NAME.matcher(StringUtils.defaultString(column.getColumnName())).matches()) {
				names.add(column.getColumnName());
			}
		}
		return names;
	}

	private String extTableName(String masterTable) {
		// "TB_B_ACCOUNT" gives "TB_B_ACCOUNT_EXT".
		return checkTableName(masterTable).toUpperCase() + EXT_SUFFIX;
	}

	private String checkTableName(String tableName) {
		if (tableName == null || !TABLE_NAME.matcher(tableName.trim()).matches()) {
			throw new GoaValidateException("表名不合法:" + tableName);
		}
		return tableName.trim().toUpperCase();
	}

	private String checkColumnName(String columnName) {
		// ID is reserved because it is the key column of every extension table.
		if (columnName == null || !COLUMN_NAME.matcher(columnName.trim()).matches() || "ID".equalsIgnoreCase(columnName.trim())) {
			throw new GoaValidateException("字段名不合法:" + columnName);
		}
		return columnName.trim();
	}

	private void executeDdl(String ddl) {
		entityManager.createNativeQuery(ddl).executeUpdate();
	}
}
