// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

import com.borland.datastore.Cursor;
import com.borland.dx.dataset.Variant;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Parses and runs SQL on the connection's HSQLDB database. With auto-commit on, each statement
 * ends its transaction (autoCommit, autoRollback); off, commit and rollback do.
 */
public class QueryEngine {
	private final DataStoreModel model;
	private boolean autoCommit = true;

	public QueryEngine(DataStoreModel model) {
		this.model = model;
	}

	private Connection jdbc() {
		return model.connection.getJdbcConnection();
	}

	public Ast parse(State state) throws SQLException {
		Ast ast = new Ast();
		ast.statement = jdbc().prepareStatement(state.sql, Statement.RETURN_GENERATED_KEYS);
		ast.parameters = new Variant[ast.statement.getParameterMetaData().getParameterCount()];
		for (int i = 0; i < ast.parameters.length; i++) ast.parameters[i] = new Variant();
		return ast;
	}

	public Ast execute(State state) throws Exception {
		Ast ast = state.ast;
		PreparedStatement ps = ast.statement;
		for (int i = 0; i < ast.parameters.length; i++) {
			Variant v = ast.parameters[i];
			if (v.isNull()) ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			else if (v.getType() == Variant.INPUTSTREAM) {
				int type = ps.getParameterMetaData().getParameterType(i + 1);
				byte[] bytes = v.getByteArray();
				if (type == Types.CLOB || type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR)
					ps.setString(i + 1, new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
				else ps.setBytes(i + 1, bytes);
			}
			else ps.setObject(i + 1, v.getObject());
		}
		boolean query = ps.execute();
		if (query) {
			state.resultCursor = new Cursor(ps.getResultSet());
			ast.result = state.resultCursor;
			state.updateCount = -1;
		}
		else {
			state.resultCursor = null;
			state.updateCount = ps.getUpdateCount();
		}
		return ast;
	}

	public Variant getParameterValue(Ast ast, int index) {
		return ast == null || index < 0 || index >= ast.parameters.length ? null : ast.parameters[index];
	}

	/** Sets parameter 'index' of the state's statement; index 0 with no value clears them all */
	public static void setParameter(State state, int index, Object value) {
		if (state.ast == null) return;
		if (index == 0 && value == null) for (Variant v : state.ast.parameters) v.setNull();
		else state.ast.parameters[index].setValue(Variant.OBJECT, value);
	}

	/** Flags of a result column: 1 read-only, 2 searchable, 4 currency, 8 nullable, 16 signed, 32 case-sensitive */
	public static int getColumnFlags(Ast ast, int column, int type) {
		return ast == null || ast.result == null ? 2 | 8 : ast.result.getColumnFlags(column);
	}

	public void setAutoCommit(boolean autoCommit) { this.autoCommit = autoCommit; }
	public boolean isAutoCommit() { return autoCommit; }

	public void autoCommit() throws SQLException {
		if (autoCommit) model.connection.commit();
	}

	public void autoRollback() {
		try {
			if (autoCommit && model.connection.isOpen()) model.connection.rollback();
		}
		catch (RuntimeException e) {
		}
	}

	public void commit() throws SQLException { model.connection.commit(); }
	public void rollback() throws SQLException { model.connection.rollback(); }
}
