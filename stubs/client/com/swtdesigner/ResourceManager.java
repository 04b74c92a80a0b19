/*
 * Stand-in for com.swtdesigner.ResourceManager, the plug-in-aware resource cache a GUI designer generates into
 * a project (not served by any registry). Written from this program's callers; only the members they call.
 * It shares SWTResourceManager's caches, so dispose() (inherited) frees the plug-in images too.
 */
package com.swtdesigner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

public class ResourceManager extends SWTResourceManager {

	/**
	 * An image from a plug-in's files: inside OSGi the path is looked up in the plug-in's bundle; outside
	 * OSGi (no plug-in instance) on the class path. Null when not found.
	 */
	public static Image getPluginImage(Object plugin, String path) {
		Bundle bundle = plugin instanceof Plugin ? ((Plugin) plugin).getBundle() : null;
		String key = (bundle != null ? bundle.getSymbolicName() : "") + ':' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			URL url = bundle != null ? bundle.getEntry(path)
					: ResourceManager.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
			InputStream in = null;
			try {
				in = url != null ? url.openStream() : null;
			} catch (IOException e) {
				// not readable: no image
			}
			image = load(in);
			if (image != null) {
				images.put(key, image);
			}
		}
		return image;
	}
}
