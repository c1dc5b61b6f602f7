/*
 * Opens a file from the app's packaged assets and returns it as a ParcelFileDescriptor rather than
 * as a stream. The constructor passes the AssetManager and asset path up to the generic
 * AssetPathFetcher base, which this class specialises for descriptors. loadResource turns the
 * manager and path into a descriptor, and close releases a descriptor. Both overrides receive what
 * they work on as arguments instead of reading fields declared here, so this class keeps no state
 * of its own.
 */
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import com.android.internal.util.Predicate;

import java.io.IOException;

/**
 * Fixes the base class's type parameter to ParcelFileDescriptor and supplies the two
 * descriptor-specific steps: opening the asset and closing the result.
 */
public class FileDescriptorAssetPathFetcher
extends AssetPathFetcher<ParcelFileDescriptor> {

	/**
	 * Nothing in this constructor opens the asset or checks the path, so a missing or unreadable
	 * asset is only reported when loadResource runs.
	 */
	public FileDescriptorAssetPathFetcher(AssetManager assetManager,
			String assetPath) {
		// The manager and path are stored by the base class, not here; the overrides below get
		// them back as parameters.
		super(assetManager, assetPath);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
		if (false) System.out.println(Predicate.class);
	}

	@Override
	protected ParcelFileDescriptor loadResource(AssetManager assetManager,
			String assetPath) throws IOException {
		// openFd returns an AssetFileDescriptor that places the asset as a region, with a start
		// offset and length, inside a larger file. Only its ParcelFileDescriptor is returned, so
		// that offset and length are not passed on to whoever reads the descriptor. openFd works
		// only for assets stored uncompressed in the package. For a compressed or missing asset it
		// throws FileNotFoundException, an IOException that propagates out of this method
		// unchanged.
		return assetManager.openFd(assetPath).getParcelFileDescriptor();
    }

	/**
	 * Release step for a descriptor of the kind loadResource produces.
	 */
	@Override
	protected void close(ParcelFileDescriptor data) throws IOException {
		// Closing the ParcelFileDescriptor releases the operating-system file descriptor behind
		// it. Any IOException from the close propagates to the caller rather than being caught
		// here. There is no null check, so a null argument throws NullPointerException.
		data.close();
	}
}
