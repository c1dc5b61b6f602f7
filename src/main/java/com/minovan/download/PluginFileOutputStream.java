/*
 * Writes a fresh plugin archive to a file for PluginDownloader.download; each write is passed
 * straight through to FileOutputStream.
 */
package com.minovan.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class PluginFileOutputStream extends FileOutputStream
{

    public PluginFileOutputStream(PluginDownloader proxy, File file)
        throws FileNotFoundException
    {
        super(file);
    }

    @Override
    public final void write(byte buffer[], int offset, int count)
        throws IOException
    {
        super.write(buffer, offset, count);
    }
}
