/*
 * Stand-in for ftp.FtpBean, an FTP bean library no registry serves. Written from its one caller
 * (base/ftp/FtpClient), only the members it calls, handing on to commons-net's FTPClient. Files move in binary
 * mode; each chunk moved is reported to the FtpObserver.
 */
package ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpBean {

	private final FTPClient client = new FTPClient();
	private boolean passive;

	/** Passive: this side opens the data connections; active: the server connects back. */
	public void setPassiveModeTransfer(boolean passive) {
		this.passive = passive;
	}

	public void ftpConnect(String host, String user, String password) throws IOException {
		client.connect(host);
		if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
			client.disconnect();
			throw new IOException("FTP server refused connection: " + client.getReplyString());
		}
		if (!client.login(user, password)) {
			String reply = client.getReplyString();
			client.disconnect();
			throw new IOException("FTP login failed: " + reply);
		}
		client.setFileType(FTP.BINARY_FILE_TYPE);
		if (passive) {
			client.enterLocalPassiveMode();
		} else {
			client.enterLocalActiveMode();
		}
	}

	public void close() throws IOException {
		try {
			client.logout();
		} finally {
			client.disconnect();
		}
	}

	/** Copies the remote file to the local file. */
	public void getBinaryFile(String remoteFile, String localFile, FtpObserver observer) throws IOException {
		InputStream in = client.retrieveFileStream(remoteFile);
		if (in == null) {
			throw new IOException("FTP get " + remoteFile + " failed: " + client.getReplyString());
		}
		OutputStream out = new FileOutputStream(localFile);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				observer.byteRead(n);
			}
		} finally {
			out.close();
			in.close();
		}
		if (!client.completePendingCommand()) {
			throw new IOException("FTP get " + remoteFile + " failed: " + client.getReplyString());
		}
	}

	/** Copies the local file to the remote file (the remote name comes first, as in getBinaryFile). */
	public void putBinaryFile(String remoteFile, String localFile, FtpObserver observer) throws IOException {
		InputStream in = new FileInputStream(localFile);
		try {
			OutputStream out = client.storeFileStream(remoteFile);
			if (out == null) {
				throw new IOException("FTP put " + remoteFile + " failed: " + client.getReplyString());
			}
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					observer.byteWrite(n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!client.completePendingCommand()) {
			throw new IOException("FTP put " + remoteFile + " failed: " + client.getReplyString());
		}
	}
}
