/*
 * Stand-in for ftp.FtpObserver, the progress callback of an FTP bean library no registry serves. Written from
 * its one caller (base/ftp/FtpClient); FtpBean calls it with the size of each chunk it moves.
 */
package ftp;

public interface FtpObserver {

	/** A chunk of this many bytes was received. */
	void byteRead(int bytes);

	/** A chunk of this many bytes was sent. */
	void byteWrite(int bytes);
}
