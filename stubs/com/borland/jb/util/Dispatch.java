// Stand-in for the JBuilder utility library (com.borland.jb.util): only what this project calls.
package com.borland.jb.util;

/** An event that knows how to hand itself to a listener */
public interface Dispatch {
	void dispatch(java.util.EventListener listener);
}
