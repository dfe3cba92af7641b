/*
 * Answers JDBC metadata queries for a remote connection by sending each one to the server over the
 * connection's Stream. Each query method locks the stream and fails if it is closed. It then
 * writes request 13, a one-byte selector and any string or boolean arguments, calls request() and
 * discards the first reply byte. Finally it reads either a plain value or an int from which an
 * RResult is built on the same stream. Catalog and schema arguments are never written, and locking
 * the stream keeps these round trips from interleaving with other code that locks the same object.
 */
package com.borland.datastore.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RDatabaseMetaData extends BDatabaseMetaData {

  /**
   * Returns the RConnection given to the constructor, typed as the BConnection the base class asks
   * for.
   */
  BConnection baseConnection() {
    return connection;
  }

  public int getMaxConnections() {
    // A fixed limit answered locally, with no server round trip.
    return 25;
  }

  public java.sql.ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 20; only typeNamePattern goes to the server, and the types array is not written.
      stream.write(20);
      stream.writeString(typeNamePattern);
      stream.request();
      stream.read();
      // The int read after the status byte is passed with the stream to RResult, with null as its
      // first argument.
      return new RResult(null, stream, stream.readInt());
    }
  }
  public java.sql.ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 19 sends the table name and the unique flag; approximate is not written.
      stream.write(19);
      stream.writeString(table);
      stream.writeBoolean(unique);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getTypeInfo() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 18 takes no arguments.
      stream.write(18);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 17 sends only the table name.
      stream.write(17);
      stream.writeString(table);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 16 sends only the table name; scope and nullable are not written.
      stream.write(16);
      stream.writeString(table);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 15 sends the table pattern and then the column pattern.
      stream.write(15);
      stream.writeString(tableNamePattern);
      stream.writeString(columnNamePattern);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getTableTypes() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 14 takes no arguments.
      stream.write(14);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public java.sql.ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 13 sends only tableNamePattern; the types array is not written.
      stream.write(13);
      stream.writeString(tableNamePattern);
      stream.request();
      stream.read();
      return new RResult(null, stream, stream.readInt());
    }
  }

  public int getMaxRowSize() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 12 replies with an int rather than a result set.
      stream.write(12);
      stream.request();
      stream.read();
      return stream.readInt();
    }
  }

  public String getExtraNameCharacters() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selectors 11 down to 4 each reply with one string read after the status byte.
      stream.write(11);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getSearchStringEscape() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(10);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getTimeDateFunctions() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(9);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getSystemFunctions() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(8);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getStringFunctions() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(7);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getNumericFunctions() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(6);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getSQLKeywords() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(5);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getDatabaseProductVersion() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(4);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public boolean isReadOnly() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 3 asks for the server's read-only flag; it is separate from request 17, which
      // RConnection.isReadOnly sends when the connection was not opened read-only.
      stream.write(3);
      stream.request();
      stream.read();
      return stream.readBoolean();
    }
  }

  public String getUserName() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed()) SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      // Selector 2 replies with the user name string.
      stream.write(2);
      stream.request();
      stream.read();
      return stream.readString();
    }
  }

  public String getURL() throws SQLException {
    synchronized(stream) {
      if (stream.isClosed())
        SqlState.connectionHasBeenClosed();
      stream.writeReq((byte) 13);
      stream.write(1);
      stream.request();
      stream.read();
      return "jdbc:borland:dsremote://"
          + stream.getHost()
          + "/" + stream.readString();
    }
  }

  /**
   * RConnection.getMetaData passes its own Stream here, so these requests share that connection's
   * channel and monitor.
   */
  RDatabaseMetaData(RConnection connection, Stream stream) {
    this.connection = connection;
    this.stream = stream;
  }

  private RConnection connection;
  /**
   * The same Stream object is handed to every RResult built here.
   */
  private Stream stream;
}
