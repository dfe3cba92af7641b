package at.ixdavan.genome.genesis.plugins;

/**
 * A reader plug-in of the desktop program for one data set format; a job handle keeps its class
 * name to read the data set again.
 */
public interface DataReaderSpi {
}
