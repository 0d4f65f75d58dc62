package com.mirario.goa.common.repository;

import java.sql.Types;

import org.hibernate.dialect.MariaDB103Dialect;
import org.hibernate.type.StandardBasicTypes;

/**
 * MariaDB's dialect, also reading a native query's {@code null as ...} column (JDBC type NULL).
 */
public class GoaMariaDBDialect extends MariaDB103Dialect {

	public GoaMariaDBDialect() {
		// Without a mapping for Types.NULL, Hibernate cannot pick a type for such a column and the
		// query fails.
		registerHibernateType(Types.NULL, StandardBasicTypes.STRING.getName());
	}
}
