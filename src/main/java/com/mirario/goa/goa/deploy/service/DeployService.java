/*
 * Splits a SQL script on semicolons and runs each statement as a native update inside one
 * transaction, refusing any statement that begins with DELETE.
 */
package com.mirario.goa.goa.deploy.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.stereotype.Service;

@Service
public class DeployService {

    @PersistenceContext
    EntityManager entityManager;

    @Transactional
    @Modifying
    public String execSql(String scripts) {

        List<String> statements = new ArrayList<>();
        // Empty pieces between separators are not added, so an empty script runs nothing.
        ScriptUtils.splitSqlScript(scripts, ";", statements);


        for (String sqlString : statements) {

            // Throwing here rolls back the statements this call has already run, because the
            // method is transactional.
            if (sqlString.trim().toUpperCase(Locale.ROOT).startsWith("DELETE")){
                throw new RuntimeException("'DELETE' not supported!");
            }


            Query q = entityManager.createNativeQuery(sqlString);
            q.executeUpdate();
        }
        return null;
    }
}
