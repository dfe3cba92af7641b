// Stand-in for the database engine's SQL layer (com.borland.datastore.q2), handing SQL on to HSQLDB: only what this project calls.
package com.borland.datastore.q2;

import com.borland.dx.dataset.Variant;

import java.sql.PreparedStatement;

/** A parsed statement: the prepared HSQLDB statement and its parameter values */
public class Ast {
	PreparedStatement statement;
	Variant[] parameters;
	com.borland.datastore.Cursor result;
}
