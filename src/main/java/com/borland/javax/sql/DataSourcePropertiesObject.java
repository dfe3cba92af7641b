/*
 * Copies DataSourceProperties to and from a JNDI Reference made of string address entries, for
 * subclasses acting as JNDI object factories. The reference field must be set first, for example
 * by bind, since toReference appends to it and fromReference reads from it. Null properties are
 * left out on write and read back as null. The extra Properties table travels as the text that
 * Properties.store produces.
 */
package com.borland.javax.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public abstract class DataSourcePropertiesObject implements ObjectFactory {

  /**
   * Shared by toReference, fromReference and the getters below; it stays null until bind or a
   * subclass sets it.
   */
  Reference reference;

  private static final String FALSE_VALUE = "false";
  private static final String TRUE_VALUE = "true";
  private static final String USER = "user";
  private static final String URL = "url";
  private static final String READ_ONLY = "readOnly";
  private static final String PROPERTIES = "properties";
  private static final String PASSWORD = "password";
  static final String LOGIN_TIMEOUT = "loginTimeout";
  private static final String DRIVER = "driver";
  private static final String DESCRIPTION = "description";

  final void toReference(DataSourceProperties ds) throws NamingException {
    try {
      addRefAddr(DESCRIPTION, ds.getDescription());
      addRefAddr(DRIVER, ds.getDriver());
      // Always written, because an int is never null, so fromReference can parse it.
      addRefAddr(LOGIN_TIMEOUT, String.valueOf(ds.getLoginTimeout()));
      addRefAddr(PASSWORD, ds.getPassword());
      Properties p = ds.getProperties();
      if (p != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        // store writes escaped key=value lines after a comment header, and Properties.load skips
        // that header when reading back.
        p.store(ps, null);
        ps.flush();
        // Uses the platform default charset, matching the getBytes call in fromReference.
        addRefAddr(PROPERTIES, new String(baos.toByteArray()));
      }
      addRefAddr(READ_ONLY, ds.isReadOnly() ? TRUE_VALUE : FALSE_VALUE);
      addRefAddr(URL, ds.getUrl());
      addRefAddr(USER, ds.getUser());
    }
    catch (SQLException ex) {
      throw new NamingException(ex.getMessage());
    }
    catch (IOException ex1) {
      throw new NamingException(ex1.getMessage());
    }
  }

  final void addRefAddr(String type, String value) {
    if (value != null) {
      reference.add(new StringRefAddr(type, value));
    }
  }

  final void fromReference(DataSourceProperties ds) throws NamingException {
    try {
      ds.setDescription(getString(DESCRIPTION));
      // An absent driver entry sets the driver to null, replacing the default name instead of
      // keeping it.
      ds.setDriver(getString(DRIVER));
      // Requires a loginTimeout entry: a missing one passes null to parseInt, and the
      // NumberFormatException that follows is not converted by the catch blocks below.
      ds.setLoginTimeout(Integer.parseInt(getString(LOGIN_TIMEOUT)));
      ds.setPassword(getString(PASSWORD));
      String properties = getString(PROPERTIES);
      if (properties != null) {
        Properties p = new Properties();
        p.load(new ByteArrayInputStream(properties.getBytes()));
        ds.setProperties(p);
      }
      // Any value other than exactly "true" reads as false. A missing entry fails here with a
      // NullPointerException, though toReference always writes it.
      ds.setReadOnly(getString(READ_ONLY).equals(TRUE_VALUE));
      ds.setUrl(getString(URL));
      ds.setUser(getString(USER));
    }
    catch (SQLException ex) {
      throw new NamingException(ex.getMessage());
    }
    catch (IOException ex1) {
      throw new NamingException(ex1.getMessage());
    }
  }

  final Reference getReference(String type) {
    RefAddr a = reference.get(type);
    // Casts the entry's content to a nested Reference, so it suits only entries that hold one;
    // entries written by addRefAddr hold strings.
    return a != null ? (Reference)a.getContent() : null;
  }

  final String getString(String type) {
    RefAddr r = reference.get(type);
    return r != null ? (String)r.getContent() : null;
  }

  /**
   * Accepts only a Reference and returns false for anything else, so a getObjectInstance
   * implementation can decline other objects.
   */
  final boolean bind(Object o) {
    if (o instanceof Reference) {
      reference = (Reference)o;
      return true;
    }
    else {
      return false;
    }
  }

  public abstract Object getObjectInstance(Object obj, Name name, Context context,
                                           Hashtable hashtable) throws Exception;

}
