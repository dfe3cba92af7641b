/*
 * Holds the settings for opening JDBC connections through DriverManager: the driver class name,
 * URL, user, password, extra Properties, read-only flag, login timeout and log writer.
 * ensureDriverLoaded must run before setCredentials, because it creates the Properties object that
 * setCredentials writes into. It also makes sure the driver is registered, once per instance. The
 * transient fields are not serialized, so a deserialized instance loads the driver again and
 * rewrites the credentials on first use.
 */
package com.borland.javax.sql;

import com.borland.jb.util.Hex;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

public class DataSourceProperties implements Serializable {

  private String driverName = "com.borland.datastore.jdbc.DataStoreDriver";
  private String description;
  /**
   * Package-visible so that JdbcConnectionFactory can read url, user and password directly.
   */
  String url;
  String password;
  String user;
  private boolean readOnly;
  Properties properties;
  private int loginTimeout;
  transient PrintWriter logWriter;
  /**
   * Holds the last values that setCredentials copied into properties, so a repeat of the same
   * object can skip the write.
   */
  transient String lastPassword;
  transient String lastUser;
  transient boolean initialized;

  // Formats the hash code as bracketed hex, blanking leading zero bytes.
  public final static String hashString(Object o) {
    // For h = 0x00010000 the first byte is zero and becomes two spaces. The second byte is
    // nonzero, so it and the two zero bytes after it are written from Hex.chars. A hash of 0 gives
    // eight spaces between the brackets.
    int h = o.hashCode();
    char[] hash = new char[10];
    boolean leadingZeroes = true;
    hash[0] = '[';
    hash[9] = ']';
    for (int i = 0; i < 4; i++) {
      // The shift takes the bytes from most to least significant. The mask stops a negative hash
      // code from carrying sign bits into j.
      int j = (h >> ( (3 - i) * 8)) & 0x000000FF;
      if (j == 0 && leadingZeroes) {
        hash[1 + (i * 2)] = ' ';
        hash[1 + (i * 2) + 1] = ' ';
      }
      else {
        leadingZeroes = false;
        hash[1 + (i * 2)] = Hex.chars[j >> 4];
        hash[1 + (i * 2) + 1] = Hex.chars[j & 0x0000000F];
      }
    }
    return new String(hash);
  }

  final void ensureDriverLoaded() throws java.sql.SQLException {
    if (!initialized) {
      try {
        if (properties == null) {
          properties = new Properties();
        }
        ClassLoader cl = this.getClass().getClassLoader();
        // A null loader means the bootstrap loader, so Class.forName is used in its place.
        // loadClass alone does not run the class's static initializer.
        Class driverClass = cl == null ? Class.forName(driverName) : cl.loadClass(driverName);
        Enumeration drivers = DriverManager.getDrivers();
        boolean isLoaded = false;
        // Looks for an already registered driver of this class, so a second instance is not
        // created needlessly.
        while (drivers.hasMoreElements()) {
          if (driverClass.isInstance(drivers.nextElement())) {
            isLoaded = true;
            break;
          }
        }
        if (!isLoaded) {
          // Creating an instance initializes the class, which is where JDBC drivers conventionally
          // register themselves with DriverManager.
          driverClass.newInstance();
        }
        // Set only after success, so a failed load is tried again on the next call.
        initialized = true;
      }
      catch (Exception ex) {
        // Only the message is kept; the original exception is not chained.
        throw new SQLException(ex.getMessage());
      }
    }
  }

  final void setCredentials(String user, String password) {
    // This compares references: an equal string in a different object is written again, which is
    // harmless, while the same object skips the Properties update.
    if (user != lastUser) {
      // Properties rejects null values, so a null user removes the entry instead.
      if (user != null)
        properties.put("user", user);
      else
        properties.remove("user");
      lastUser = user;
    }
    if (password != lastPassword) {
      if (password != null) {
        properties.put("password", password);
      }
      else {
        properties.remove("password");
      }
      lastPassword = password;
    }
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getDriver() {
    return driverName;
  }

  public final void setDriver(String driverName) {
    this.driverName = driverName;
  }

  public final String getUrl() {
    return url;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final String getPassword() {
    return password;
  }

  public final void setPassword(String password) {
    this.password = password;
  }

  public final String getUser() {
    return user;
  }

  public final void setUser(String user) {
    this.user = user;
  }

  public final boolean isReadOnly() {
    return readOnly;
  }

  public final void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public final Properties getProperties() {
    return properties;
  }

  public final void setProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * Declares SQLException but never throws it; callers such as toReference still have to catch it.
   */
  public final int getLoginTimeout() throws SQLException {
    return loginTimeout;
  }

  public final void setLoginTimeout(int loginTimeout) throws SQLException {
    this.loginTimeout = loginTimeout;
  }

  public void setLogWriter(PrintWriter out) {
    this.logWriter = out;
  }

  public PrintWriter getLogWriter() {
    return logWriter;
  }

}
