/*
 * Stand-in for the BP2 server (see the project README): its database, an in-memory H2 that holds
 * the schema in bp2/schema.sql. Forms are saved into their tables, the app's SQL runs here, and the
 * realised-calls list is read from it.
 */
package com.norlatra.bp2stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Bp2Database implements AutoCloseable {

    private final Connection connection;

    Bp2Database(String schema) throws SQLException {
        // Each instance opens its own uniquely named H2 in-memory database, so every start begins
        // from the bare schema and all rows are gone once this connection closes.
        connection = DriverManager.getConnection("jdbc:h2:mem:bp2-" + System.nanoTime());
        try (Statement statement = connection.createStatement()) {
            // Comment text is cut to the end of each line and the script is split at every
            // semicolon; blank pieces between or after statements are skipped.
            for (String sql : schema.replaceAll("(?m)--.*$", "").split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
        }
    }

    /**
     * Runs one statement as the BP2 SQL method does: rows with lower-case column labels and every
     * value as a string (NULL as "").
     */
    synchronized JsonArray execute(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            JsonArray rows = new JsonArray();
            if (statement.execute(sql)) {
                try (ResultSet resultSet = statement.getResultSet()) {
                    readRows(resultSet, rows, null);
                }
            }
            return rows;
        }
    }

    synchronized long insert(String table, Map<String, String> valuesByColumn) throws SQLException {
        List<String> columns = new ArrayList<>(valuesByColumn.keySet());
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < columns.size(); i++) {
                statement.setString(i + 1, valuesByColumn.get(columns.get(i)));
            }
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    /**
     * The user's rows of a list, not deleted, newest first: page (1-based) of itemsPerPage rows,
     * each keyed by the list's column labels.
     */
    synchronized JsonArray listPage(JsonObject list, String userId, int page, int itemsPerPage) throws SQLException {
        StringBuilder columns = new StringBuilder();
        JsonObject labels = new JsonObject();
        for (JsonElement column : list.getAsJsonArray("columns")) {
            String attribute = column.getAsJsonObject().get("attribute").getAsString();
            columns.append(columns.length() == 0 ? "" : ", ").append(attribute);
            labels.addProperty(attribute.toLowerCase(Locale.ROOT), column.getAsJsonObject().get("label").getAsString());
        }
        String sql = "SELECT " + columns + " FROM " + list.get("table").getAsString() + userRowsCondition(list)
                + " ORDER BY id DESC LIMIT ? OFFSET ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, userId);
            statement.setInt(2, itemsPerPage);
            statement.setLong(3, Math.max(0, (long) (page - 1) * itemsPerPage));
            JsonArray rows = new JsonArray();
            try (ResultSet resultSet = statement.executeQuery()) {
                readRows(resultSet, rows, labels);
            }
            return rows;
        }
    }

    synchronized int countRows(JsonObject list, String userId) throws SQLException {
        String sql = "SELECT COUNT(*) FROM " + list.get("table").getAsString() + userRowsCondition(list);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, userId);
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                return resultSet.getInt(1);
            }
        }
    }

    /**
     * Marks the user's row deleted; false when the user has no such row.
     */
    synchronized boolean markDeleted(JsonObject list, String userId, long id) throws SQLException {
        String sql = "UPDATE " + list.get("table").getAsString() + " SET " + list.get("deletedColumn").getAsString()
                + " = '1' WHERE " + list.get("userColumn").getAsString() + " = ? AND id = ?";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, userId);
            statement.setLong(2, id);
            return statement.executeUpdate() > 0;
        }
    }

    private static String userRowsCondition(JsonObject list) {
        String deleted = list.get("deletedColumn").getAsString();
        return " WHERE " + list.get("userColumn").getAsString() + " = ? AND (" + deleted + " IS NULL OR " + deleted + " <> '1')";
    }

    /**
     * With labels given, each lower-cased column label is swapped for the list's label for that
     * column; with null, the lower-cased label itself is the key.
     */
    private static void readRows(ResultSet resultSet, JsonArray rows, JsonObject labels) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        while (resultSet.next()) {
            JsonObject row = new JsonObject();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String label = metaData.getColumnLabel(i).toLowerCase(Locale.ROOT);
                String value = resultSet.getString(i);
                row.addProperty(labels == null ? label : labels.get(label).getAsString(), value == null ? "" : value);
            }
            rows.add(row);
        }
    }

    @Override
    public synchronized void close() throws SQLException {
        connection.close();
    }
}
