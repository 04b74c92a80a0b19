package za.co.sybenix.recurring.base.ftp;

import ftp.FtpBean;
import ftp.FtpObserver;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.base.Util;
import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

/**
 * A method wrapper around the FTP bean.
 * 
 */
public class FtpClient implements FtpObserver {
    /**
     * Implements FtpObserver so the bean reports transfer progress back into this instance's byte
     * counter.
     */
    private static final Logger LOG = Logger.getLogger(FtpClient.class);

    /**
     * Stays null until connect; calling close, getFile or putFile before that fails inside the try
     * and surfaces as DomainRuntimeException.
     */
    private FtpBean ftp;

    private long bytes = 0;

    /**
     * Opens a connection to the indicated FTP site as the indicated user.
     * 
     * @param ftpSite
     *            The site address.
     * @param username
     *            The FTP username
     * @param password
     *            The matching password.
     */
    public void connect(String ftpSite, String username, String password) {
        final long start = System.currentTimeMillis();
        try {
            LOG.debug("Connecting to " + ftpSite + " as " + username);
            // Each connect replaces the bean without closing the previous one, so call close first
            // when reconnecting.
            ftp = new FtpBean();
            // Active mode: the server opens the data connection back to this client.
            ftp.setPassiveModeTransfer(false);
            ftp.ftpConnect(ftpSite, username, password);
        } catch (final Exception e) {
            throw new DomainRuntimeException("Unable to connect " + ftpSite, e);
        } finally {
            LOG.debug("Connect took " + Util.getTimelapse(start) + "ms");
        }
    }

    /**
     * Closes the connection to the FTP site.
     */
    public void close() {
        try {
            ftp.close();
        } catch (final Exception e) {
            throw new DomainRuntimeException("Unable to close connection", e);
        }
    }

    /**
     * Gets a file from the FTP server and stores it locally as the specified
     * file.
     * 
     * @param ftpFilename
     *            The filename to get.
     * @param localFilename
     *            The store name.
     */
    public void getFile(String ftpFilename, String localFilename) {
        final long start = System.currentTimeMillis();
        try {
            LOG.debug("Getting FTP file " + ftpFilename + " to " + localFilename);
            // Reset so the log line reports only this transfer; byteRead and byteWrite add to it
            // while the copy runs.
            bytes = 0;
            ftp.getBinaryFile(ftpFilename, localFilename, this);
        } catch (final Exception e) {
            throw new DomainRuntimeException("Unable to get ftp file "
                    + ftpFilename, e);
        } finally {
            // Logged in finally, so on failure the count shows the bytes moved before the error.
            LOG.debug("Copying of " + bytes + " bytes took "
                    + Util.getTimelapse(start) + "ms");
        }
    }

    /**
     * Puts a local file to the FTP server and stores it as the specified file.
     * 
     * @param localFilename
     *            The filename to store.
     * @param ftpFilename
     *            The FTP filename.
     */
    public void putFile(String localFilename, String ftpFilename) {
        final long start = System.currentTimeMillis();
        try {
            LOG.debug("Putting " + localFilename + " to FTP file " + ftpFilename);
            bytes = 0;
            // The remote name is passed first, in the same order as getBinaryFile.
            ftp.putBinaryFile(ftpFilename, localFilename, this);
        } catch (final Exception e) {
            throw new DomainRuntimeException("Unable to put file "
                    + localFilename, e);
        } finally {
            LOG.debug("Copying of " + bytes + " bytes took "
                    + Util.getTimelapse(start) + "ms");
        }
    }

    /**
     * Adds the read bytes to the transferred byte count.
     */
    public void byteRead(int bytes) {
        // Int chunks are summed into a long, so totals above 2 GB do not overflow.
        this.bytes += bytes;
    }

    /**
     * Adds the written bytes to the transferred byte count.
     */
    public void byteWrite(int bytes) {
        this.bytes += bytes;
    }
}
