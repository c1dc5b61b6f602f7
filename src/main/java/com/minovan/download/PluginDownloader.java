/*
 * Checks a project's plugin archives against a remote version list, downloads the changed ones and
 * unpacks them into the app's files directory. The constructor loads the locally recorded versions
 * from DBHelper, seeding them from bundled assets if none are stored, and parses the remote
 * version string, summing each file's remote size into totalSize. checkUpdate must run first: it
 * fills pendingDownloads, checks free space and tells the listener to start. download then fetches
 * each pending file, resuming partial files with a Range header. It unzips each archive, saves the
 * remote versions as the new local record and posts the result to the main thread. Socket errors
 * register NetStateReceiver, which retries the download when the connection returns.
 */
package com.minovan.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.webkit.ValueCallback;

import com.minovan.plugin.LayaPluginManager;
import com.selnevel.utils.DBHelper;
import com.selnevel.utils.HttpUtils_2;
import com.selnevel.utils.LogUtil;
import com.selnevel.utils.PluginConfigLoader;
import com.selnevel.utils.PluginInfo;
import com.selnevel.utils.StaticConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.conn.ConnectTimeoutException;



public class PluginDownloader
{
	private String tag = "DownloadProxy";
	private Context context = null;
	String projectName;
	/**
	 * Maps a key to a PluginInfo holding only title and url, parsed from the stored version
	 * string; entries are added or overwritten but never removed.
	 */
	private Map<String, PluginInfo> localVersions = new HashMap<String, PluginInfo>();
	/**
	 * Maps a key to a PluginInfo whose path is the download location, title the file name, url the
	 * value compared in checkUpdate, and version the remote file size, where -1 is treated by
	 * download as unknown length.
	 */
	private Map<String, PluginInfo> remoteVersions = new HashMap<String, PluginInfo>();
	/**
	 * Remote entries chosen by checkUpdate; download iterates only these, so it does nothing
	 * useful before checkUpdate has run.
	 */
	private Map<String, PluginInfo> pendingDownloads = new HashMap<String, PluginInfo>();
	/**
	 * Sum of all remote file sizes, used both as the progress denominator and as the required free
	 * space.
	 */
	private long totalSize = 0;

	/**
	 * Bytes received across all files of one download call, so progress spans the whole set;
	 * package-private so RetryDownloadThread can reset it.
	 */
	long downloadedBytes = 0;
	
	private String versionInfo;

	/**
	 * Set by cancelDownload and read by both copy loops after each chunk; download resets it to
	 * false on entry.
	 */
	private boolean cancelled = false;
	/**
	 * Serialises download calls; every return path in download unlocks it, and its reentrancy lets
	 * download call itself while holding it.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Invoked with true once a copy ends while cancelled is set, then cleared so it fires at most
	 * once per copy.
	 */
	private ValueCallback<Boolean> cancelCallback = null;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private NetStateReceiver netStateReceiver = new NetStateReceiver(this);


	public PluginDownloader(Context context, final String projectName)
	{
		this.context = context;
		this.projectName = projectName;

		loadLocalVersions();
		parseRemoteVersions();
	}

	/**
	 * Copies a fresh download in 1024-byte chunks, adding each chunk to both this file's count and
	 * the shared downloadedBytes, and returns only this file's count. Closing the buffered streams
	 * in finally also closes the stream passed in.
	 */
	private synchronized int copyStream(InputStream in, OutputStream out, DownloadListener2 listener)
	{
		int bytesCopied = 0;
		byte[] buffer = new byte[1024];
		BufferedInputStream bufin = new BufferedInputStream(in, 1024);
		BufferedOutputStream bufout = new BufferedOutputStream(out, 1024);
		try
		{
			int len;
			while ((len = bufin.read(buffer, 0, 1024)) != -1)
			{
				bufout.write(buffer, 0, len);
				bytesCopied += len;
				downloadedBytes += len;
				// A cancel takes effect only after the current chunk has been written, so the file
				// keeps whatever arrived before the stop.
				if (!cancelled)
				{
					notifyProgress((int) downloadedBytes, listener);
				}
				else
				{
					LogUtil.e(tag, "mmmmmm stop downloading ...copy.. bIsbackGround = " + inBackground + " this = " + this);
					break;
				}
			}
			bufout.flush();
		}
		catch (IOException e)
		{
			// Read errors are swallowed here; the short byte count then marks the file incomplete
			// in download.
			handleNetworkError(e, listener);
			e.printStackTrace();
		}
		finally
		{
			try
			{
				bufout.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				bufin.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bytesCopied;
	}

	/**
	 * Appends the rest of a partial file and returns the whole file size rather than just the new
	 * bytes. For example, with 400 bytes on disk and 600 received, it returns 1000, which download
	 * compares with the expected length.
	 */
	private synchronized long copyFromBreakPoint(InputStream in, File file, DownloadListener2 listener)
	{
		byte[] buffer = new byte[1024];
		long bytesCopied = 0;
		try
		{
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			// If the file cannot be opened, the count is still 0, so download sees a short result.
			bytesCopied = file.length();
			randomFile.seek(file.length());

			int len = 0;

			while ((len = in.read(buffer)) > 0)
			{
				randomFile.write(buffer, 0, len);
				bytesCopied += len;
				downloadedBytes += len;
				if (!cancelled)
				{
					notifyProgress((int) downloadedBytes, listener);
				}
				else
				{
					LogUtil.e(tag, "mmmmmm stop downloading ...copyFromBreakPoint.. bIsbackGround = " + inBackground + " this = " + this);
					break;
				}
			}
			in.close();
			randomFile.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			handleNetworkError(e, listener);
			e.printStackTrace();
		}
		return bytesCopied;
	}

	/**
	 * Builds a version string from the project's bundled assets and copies each asset into the
	 * plugin directory. Each entry is "name,<two quote characters>,md5;", and it returns null when
	 * either configured md5 is missing.
	 */
	public static String extractNativePlugins(Context context, String projectName)
	{
		String jarMd5 = StaticConfig.GetInstance().GetConfigData().NATIVEPLUGIN_JARMD5;
		String soMd5 = StaticConfig.GetInstance().GetConfigData().NATIVEPLUGIN_SOMD5;

		StringBuilder versionInfo = new StringBuilder();
		versionInfo.append(projectName).append(":");
		if (jarMd5 == null || soMd5 == null || jarMd5.equals("") || soMd5.equals("")) {
			return null;
		}

		try
		{
			String[] items = context.getAssets().list(projectName);
			for (String item : items)
			{
				// An asset whose name contains neither "jar" nor "so" gets an empty third field.
				// split later drops that field, so loadLocalVersions skips the entry.
				versionInfo.append(item).append(",\"\",");
				if (item.contains("jar"))
				{
					versionInfo.append(jarMd5);
				}
				else if (item.contains("so"))
				{
					versionInfo.append(soMd5);
				}
				versionInfo.append(";");
				copyAssetFile(context, projectName + File.separatorChar + item, buildPluginDir(context, projectName), item);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return versionInfo.toString();
	}

	/**
	 * Reports cumulative bytes over totalSize, capped at 1 and 0 when the total is unknown. For
	 * example, 512 of 2048 bytes gives 0.25.
	 */
	private void notifyProgress(long bytesCopied, DownloadListener2 listener)
	{
		float progress = 0f;
		if (totalSize != 0)
			progress = (float) (bytesCopied / (double) totalSize);
		if (progress > 1.0f)
			progress = 1.0f;
		if (listener != null)
			listener.onDownloadProgress(projectName, progress);
	}

	/**
	 * Copies one asset into pluginDir, creating the directory if needed; an existing destination
	 * is left untouched, so repeated seeding never overwrites.
	 */
	public static void copyAssetFile(Context context, String src, String pluginDir, String fileName)
	{
		String des = pluginDir + "/" + fileName;

		File desDirFile = new File(pluginDir);
		if (!desDirFile.exists())
			desDirFile.mkdirs();

		try
		{
			if (new File(des).exists())
			{
				return;
			}

			InputStream is = context.getResources().getAssets().open(src);

			FileOutputStream fos = new FileOutputStream(des);

			byte[] buffer = new byte[7168];
			int count = 0;
			while ((count = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores "name:key,title,url;...\n" under name + "_pluginVersions", which is the format
	 * loadLocalVersions parses back.
	 */
	private static void savePluginVersions(Context context, String name, Map<String, PluginInfo> plugins)
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(name).append(":");
		for (Map.Entry<String, PluginInfo> entry : plugins.entrySet())
		{
			PluginInfo info = entry.getValue();
			buffer.append(entry.getKey()).append(",").append(info.title).append(",").append(info.url).append(";");
		}
		buffer.append("\n");
		DBHelper.getInstance(context).addOrUpdateURLData(name + "_pluginVersions", buffer.toString());
	}

	/**
	 * Only the children are removed: files directly, and subdirectories recursively before
	 * deleting them. The directory named by fileName, or a plain file passed in, stays in place.
	 */
	public static void deleteRecursive(String fileName)
	{
		File file = new File(fileName);
		if (file.exists())
		{
			String[] nameList = file.list();
			for (int i = 0;; ++i)
			{
				if (!file.isDirectory() || i >= nameList.length)
				{
					break;
				}
				File child = new File(fileName.endsWith(File.separator) ? fileName + nameList[i] : fileName + File.separator + nameList[i]);
				{
					try
					{
						if (child.isFile())
						{
							child.delete();
						}
						if (child.isDirectory())
						{
							deleteRecursive(fileName + "/" + nameList[i]);
							StringBuilder tempFileName = new StringBuilder();
							tempFileName.append(fileName);
							tempFileName.append("/");
							tempFileName.append(nameList[i]);
							try
							{
								deleteRecursive(tempFileName.toString());
								File deleteFile = new File(tempFileName.toString());
								deleteFile.delete();
							}
							catch (Exception e)
							{
								LogUtil.e("", "删除资源文件出错！！");
							}
						}
					}
					catch (Exception e)
					{
						LogUtil.e("", "删除资源文件出错！！");
					}
				}
			}
		}
	}

	/**
	 * Returns true only for socket, socket-timeout and connect-timeout errors. Outside background
	 * mode it also registers the receiver, so a later connection change reruns download with this
	 * listener.
	 */
	private boolean handleNetworkError(Exception e, DownloadListener2 listener)
	{
		// On network failures, wait for the connection to come back and retry from there
		if ((e instanceof SocketException) || (e instanceof SocketTimeoutException)
			|| (e instanceof ConnectTimeoutException))
		{
			if (!inBackground)
			{
				netStateReceiver.setListener(listener);
				LayaPluginManager.getInstance().addNetStateListener(netStateReceiver);
			}
			return true;
		}
		return false;
	}

	/**
	 * Free bytes are block size times available blocks; for example, 4096 × 1000 gives 4,096,000.
	 * An invalid path yields 0, which checkUpdate reports as no space.
	 */
	private static long getAvailableSpace(String path)
	{
		StatFs stat;
		long blockSize;
		long availableBlocks;

		try
		{
			stat = new StatFs(path);
			stat.restat(path);
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
			return blockSize * availableBlocks;
		}
		catch (IllegalArgumentException e)
		{
			return 0;
		}
	}

	/**
	 * The result ends with a separator, so callers append file names directly:
	 * "<filesDir>/plugins/<moduleName>/".
	 */
	public static String buildPluginDir(Context context, String moduleName)
	{
		return context.getFilesDir().getAbsolutePath() + "/plugins/" + moduleName + File.separator;
	}

	/**
	 * Each ";" entry must have exactly three "," fields (key, download path, url); others are
	 * logged and skipped. Any exception stops parsing and keeps the entries parsed so far.
	 */
	private void parseRemoteVersions()
	{
		try
		{
			downloadedBytes = 0;
			totalSize = 0;
			

			versionInfo = PluginConfigLoader.getInstance().getPlugin(projectName).getVersionString();

			String[] items = versionInfo.split(";");

			for (int i = 0; i < items.length; i++)
			{
				String items2[] = items[i].split(",");
				int len = items2.length;
				if (len != 3)
				{
					LogUtil.e("", "getPluginVersion 参数不足！ len = " + len);
				}
				else
				{
					PluginInfo pi = new PluginInfo();
					pi.path = items2[1];
					pi.url = items2[2];
					// The title is the text after the last "/", so a path ending in "/lib/p.zip"
					// yields "p.zip", the name the file is saved under.
					pi.title = pi.path.substring(pi.path.lastIndexOf("/") + 1, pi.path.length());
					pi.version = HttpUtils_2.GetRemoteFileSize(pi.path);
					totalSize += pi.version;
					remoteVersions.put(items2[0], pi);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private String getPluginDir()
	{
		return buildPluginDir(context, projectName);
	}

	/**
	 * Reads the stored "name:key,title,url;" lines and keeps only lines with one ":" split into
	 * two parts and entries with exactly three fields.
	 */
	private void loadLocalVersions()
	{
		String name = projectName;
		Map<String, PluginInfo> plugins = localVersions;
		buildPluginDir(context, name);

		DBHelper dbHelper = DBHelper.getInstance(context);
		String[] queryResult = dbHelper.getData(name + "_pluginVersions");
		String str = null;
		if (queryResult == null)
		{
			str = "";
		}
		else
		{
			str = queryResult[0];
		}

		// With nothing stored, it seeds from the bundled assets and stores that result, so later
		// runs read the database instead.
		if (str == null || str.equals(""))
		{
			str = extractNativePlugins(context, projectName);
			dbHelper.addOrUpdateURLData(name + "_pluginVersions", str);
		}

		if (str == null || str.equals(""))
		{
			return;
		}

		String[] projects = str.split("\n");

		for (int i = 0; i < projects.length; i++)
		{
			String[] project = projects[i].split(":");

			if (project.length != 2)
			{
				continue;
			}

			String[] plugin = project[1].split(";");
			for (int j = 0; j < plugin.length; j++)
			{
				String[] items = plugin[j].split(",");
				if (items.length != 3)
				{
					continue;
				}

				PluginInfo pi = new PluginInfo();
				pi.title = items[1];
				pi.url = items[2];
				plugins.put(items[0], pi);
			}
		}
		return;
	}
	private PluginFileOutputStream outputStream;
	/**
	 * When true, network errors do not register for a retry, and an oversized resumed file is not
	 * restarted.
	 */
	public boolean inBackground = false;
	

	/**
	 * Runs in two phases under the lock: first every pending file is downloaded, and only if all
	 * complete are they unpacked and recorded. An early return leaves partial archives on disk for
	 * the next call to resume.
	 */
	public final long download(DownloadListener2 listener)
	{
		long bytesCopied = 0;
		lock.lock();
		cancelled = false;
		downloadedBytes = 0;
		boolean complete = true;
		File file = null;

		try
		{
			for (Map.Entry<String, PluginInfo> entry : pendingDownloads.entrySet())
			{
				String path = getPluginDir() + entry.getValue().title;

				file = new File(path);
				String dir = getPluginDir();

				File pluginDir = new File(dir);
				if (!pluginDir.exists())
					pluginDir.mkdirs();

				URL url = new URL(entry.getValue().path);
				URLConnection connection = url.openConnection();

				int length = entry.getValue().version;

				long tempLen = file.length();

				// A file that exists and is shorter than expected is resumed. A missing file is
				// fetched from scratch. Any other existing file is treated as already downloaded
				// and skipped, including every existing file when the length is -1.
				if (file.exists() && length > tempLen)
				{
					LogUtil.e(tag,
						"mmmmmm Downdoad from breakpoint : size is = " + tempLen + ", total is " + length + " this = " + this + " bIsBackDownload = " + inBackground);
					notifyProgress(tempLen, listener);
					downloadedBytes = (int) tempLen;

					URLConnection urlConnection = url.openConnection();

					// Resume from the bytes already on disk
					urlConnection.setRequestProperty("RANGE", "bytes=" + tempLen + "-");

					InputStream in = urlConnection.getInputStream();
					bytesCopied = copyFromBreakPoint(in, file, listener);

					// A -1 length never counts as incomplete. A cancelled copy is short, so it
					// also ends here as incomplete.
					if (bytesCopied != length && length != -1)
					{
						LogUtil.e(tag,
							"mmmmmm Download incomplete bytesCopied=" + file.length() + ", length" + length + " this = " + this + " bIsBackDownload = " + inBackground);
						complete = false;
						// Got more than expected: the partial file is corrupt, start over
						if (bytesCopied > length && !inBackground ) {
							file.delete();
							// The nested call takes the reentrant lock again and releases its own
							// hold, so the single unlock below balances this call's lock.
							download(listener); 
							lock.unlock();
							return bytesCopied;
						}
					}
					LogUtil.e(tag,
						"mmmmmm Download copyFromBreakPoint OK bytesCopied=" + file.length() + ", length" + length + " this = " + this + " bIsBackDownload = " + inBackground);
					if (cancelled)
					{
						LogUtil.e(tag,
							"mmmmmm stop downloading ..downloadPlugin breakpoint... bIsbackGround = " + inBackground + " this = " + this);
						if (cancelCallback != null)
						{
							LogUtil.e(tag,
								"mmmmmm valueCallback callback 2 = " + inBackground + " this = " + this);
							cancelCallback.onReceiveValue(true);
							cancelCallback = null;
						}
					}
				}
				else if (!file.exists())
				{
					LogUtil.e(tag,
						"mmmmmm Downdoad file = " + tempLen + ", total is " + length + " this = " + this + " bIsBackDownload = " + inBackground);
					outputStream = new PluginFileOutputStream(this, file);
					notifyProgress(0, listener);
					bytesCopied = copyStream(connection.getInputStream(), outputStream, listener);

					if (bytesCopied != length && length != -1)
					{
						LogUtil.e(tag,
							"mmmmmm Download incomplete bytesCopied=" + bytesCopied + ", length" + length + " this = " + this + " bIsBackDownload = " + inBackground);
						complete = false;
					}
					LogUtil.e(tag,
						"mmmmmm Download file OK bytesCopied=" + file.length() + ", length" + length + " this = " + this + " bIsBackDownload = " + inBackground);
					outputStream.close();
					if (cancelled)
					{
						LogUtil.e(tag,
							"mmmmmm stop downloading ..downloadPlugin copy ... bIsbackGround = " + inBackground + " this = " + this);
						if (cancelCallback != null)
						{
							LogUtil.e(tag,
								"mmmmmm valueCallback callback 3 = " + inBackground + " this = " + this);
							cancelCallback.onReceiveValue(true);
							cancelCallback = null;
						}
					}
				}
				else
				{
					continue;
				}
				// Extraction only starts after every pending file arrived in full; a short file
				// stops the whole call here.
				if (!complete)
				{
					lock.unlock();
					return bytesCopied;
				}
			}

			// Unpacks each archive into the plugin directory and then deletes it; zip folders are
			// flattened to the last name segment, so same-named entries overwrite each other.
			for (Map.Entry<String, PluginInfo> entry : pendingDownloads.entrySet())
			{
				String path = getPluginDir() + entry.getValue().title;
				file = new File(path);
				if (!file.exists())
					continue;
				ZipFile zipFile = new ZipFile(path);
				Enumeration<?> entries = zipFile.entries();

				while (entries.hasMoreElements())
				{
					ZipEntry entryZip = (ZipEntry) entries.nextElement();

					if (entryZip.isDirectory())
					{
						continue;
					}
					InputStream in = zipFile.getInputStream(entryZip);
					String name = entryZip.getName();
					name = name.substring(name.lastIndexOf("/") + 1);
					File realFile = new File(getPluginDir() + name);
					OutputStream out = new FileOutputStream(realFile);

					byte[] bs = new byte[1048576];
					int len = 0;
					len = in.read(bs);
					while (len != -1)
					{
						out.write(bs, 0, len);
						len = in.read(bs);
					}
					out.close();
					in.close();
				}
				file.delete();
			}
			// The remote list becomes the local record, so the next checkUpdate compares against
			// these url values.
			savePluginVersions(context, projectName, remoteVersions);
			mainHandler.post(new DownloadResultTask(this, listener));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
				// Only IOExceptions that escape the copy helpers arrive here, such as opening a
				// connection or reading an archive; the file last worked on is deleted.
				file.delete();
				handleNetworkError(e, listener);
		}
		lock.unlock();
		return bytesCopied;
	}

	public final String getProjectName()
	{
		return projectName;
	}

	/**
	 * A repeat call while already cancelled answers its callback at once. Otherwise the callback
	 * waits until a copy loop sees the flag.
	 */
	public final void cancelDownload(ValueCallback<Boolean> callback)
	{
		LogUtil.e(tag, "mmmmmm CancelDownload bIsbackGround = " + inBackground + " this = " + this);
		if (cancelled)
		{
			if (callback != null)
				callback.onReceiveValue(true);
		}
		cancelled = true;
		cancelCallback = callback;
	}

	public final long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Rebuilds pendingDownloads and either posts UpToDateTask to the main thread or calls the
	 * listener directly, so the listener must be non-null when an update is needed.
	 */
	public final synchronized void checkUpdate(DownloadListener2 listener)
	{
		if (pendingDownloads != null)
			pendingDownloads.clear();
		loadLocalVersions();
		boolean needUpdate = false;
		// With local records present, only keys already recorded are checked; remote-only keys are
		// queued just when nothing is recorded locally.
		if (!localVersions.isEmpty())
		{
			for (Map.Entry<String, PluginInfo> entry : localVersions.entrySet())
			{
				PluginInfo remoteInfo = remoteVersions.get(entry.getKey());
				if (remoteInfo == null)
				{
					LogUtil.e("", "checkUpdate err " + "name = " + entry.getKey());
					continue;
				}

				String path = getPluginDir() + entry.getKey();
				// A key is current only if a file named by the key exists and its url matches the
				// remote url, ignoring case.
				if ((new File(path).exists()) && remoteInfo.url.equalsIgnoreCase(entry.getValue().url))
				{
					continue;
				}

				needUpdate = true;
				if (pendingDownloads == null)
				{
					pendingDownloads = new HashMap<String, PluginInfo>();
				}
				pendingDownloads.put(entry.getKey(), remoteInfo);
			}
			if (pendingDownloads == null || pendingDownloads.isEmpty())
			{
				needUpdate = false;
			}
		}
		else
		{
			pendingDownloads.putAll(remoteVersions);
			needUpdate = true;
		}

		if (!needUpdate)
		{
			mainHandler.post(new UpToDateTask(this, listener));
		}
		else
		{
			File insdir = context.getApplicationContext().getFilesDir();
			File disc = null;
			File tmp = null;
			if (insdir != null && "plugins" != null && "plugins".length() != 0)
			{
				tmp = new File(insdir + File.separator + "plugins" + File.separator);
				if (!tmp.exists())
					tmp.mkdirs();
			}
			disc = tmp;
			// The space check uses totalSize, the size of every remote file, not just the pending
			// ones.
			if (getAvailableSpace(disc.getAbsolutePath()) <= totalSize)
			{
				LogUtil.e("DownloadProxy", "磁盘空间不足！");
				listener.onNoEnoughSpace();
			}
			else
			{
				listener.onDownloadStart(projectName);
			}
		}
	}

}
