// Stand-in for the pooled and XA data source library (com.borland.javax.sql): only what this project calls.
package com.borland.javax.sql;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;

/** Turns a JdbcConnectionFactory into a JNDI Reference and back */
public class JdbcConnectionFactoryObject extends DataSourcePropertiesObject {

	Reference getReference(JdbcConnectionFactory factory) throws NamingException {
		reference = new Reference(JdbcConnectionFactory.class.getName(), JdbcConnectionFactoryObject.class.getName(), null);
		toReference(factory);
		addRefAddr("maxConStatements", String.valueOf(factory.getMaxConStatements()));
		return reference;
	}

	public Object getObjectInstance(Object obj, Name name, Context context, Hashtable environment) throws Exception {
		if (!bind(obj) || !JdbcConnectionFactory.class.getName().equals(reference.getClassName())) return null;
		JdbcConnectionFactory factory = new JdbcConnectionFactory();
		fromReference(factory);
		factory.setMaxConStatements(Integer.parseInt(getString("maxConStatements")));
		return factory;
	}
}
