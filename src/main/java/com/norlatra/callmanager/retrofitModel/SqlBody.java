/*
 * Request body object whose only content is one SQL text string, held in a field named sql.
 */
package com.norlatra.callmanager.retrofitModel;

public class SqlBody {
    private String sql;

    public SqlBody(String sql) {
        this.sql = sql;
    }
}
