/*
 * Downloads a URL into a file over HttpURLConnection, writing into a sibling .tmp file and
 * renaming it to the target only once the whole body has arrived. With resume set, an existing
 * target counts as done and the length of an existing .tmp becomes the Range offset. Callers get a
 * DownloadResult and, through an optional listener, start, progress, error and finish events. A
 * CancellableListener, polled after each buffer write, can stop the transfer. getInstance lazily
 * creates one shared instance, which carries no fields of its own.
 */
package com.brirorex.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader
{
	private static Downloader instance = null;

	/**
	 * Every callback runs on the thread that called download; onError receives a text message, the
	 * HTTP status as a string, or an exception message.
	 */
	public interface DownloadListener
	{
		public void onStart();

		public void onProgress(int progress, int total);

		public void onError(String detail);

		public void onFinish();
	}

	/**
	 * isCancelled is polled after each chunk is written; notifyCancelled is called once when that
	 * poll ends the download.
	 */
	public interface CancellableListener extends DownloadListener
	{
		public boolean isCancelled();

		public void notifyCancelled();
	}

	public enum DownloadResult
	{
		SUCCESS,
		FAILED,
		CANCELED;
	}

	private Downloader()
	{
	}

	public static Downloader getInstance()
	{
		if (instance == null)
		{
			instance = new Downloader();
		}
		return instance;
	}

	/**
	 * 下载
	 * @param fileUrl URL
	 * @param file 文件对象
	 * @param resume 是否支持断点续传
	 * @param l 监听器，可为null
	 */
	public DownloadResult download(String fileUrl, File file, boolean resume,
			DownloadListener l)
	{
		// Percent mode is always on here, so progress arrives in roughly one-percent steps rather
		// than per buffer.
		return downloadInternal(fileUrl, file, resume, true, l);
	}

	/**
	 * 检查临时文件
	 * @param result 结果文件
	 * @param tempFileName 临时文件名
	 * @param resume 是否支持断点
	 * @return >0已经下载的字节数. -1已经下载，无需再下载
	 */
	private long prepareTempFile(File result, String tempFileName, boolean resume)
	{
		// Returns 0 for a fresh start, the .tmp length as the resume offset, or -1 when the target
		// already exists; a resumed .tmp of 4000 bytes yields 4000.
		long downloadedBytes = 0;

		final File parentDir = result.getParentFile();
		// Missing parent directories are created first so the .tmp can be opened and later renamed
		// beside the target.
		if (!parentDir.exists() || !parentDir.isDirectory())
		{
			parentDir.mkdirs();
		}

		// 临时文件
		final File tempFile = new File(tempFileName);
		// 检查下载
		if (!resume)
		{
			// 非断点续传，直接删除所有原文件
			if (result.exists())
			{
				result.delete();
			}
			if (tempFile.exists())
			{
				tempFile.delete();
			}
		}
		else
		{
			// 如果要断点续传，采用下面策略
			// 如果已存在目标文件，说明已经下载完成，无需再下载
			if (result.exists())
			{
				downloadedBytes = -1;
			}
			else
			{
				// 如果临时文件存在，就使用临时文件的长度作为已经下载的长度
				if (tempFile.exists())
				{
					downloadedBytes = tempFile.length();
				}
			}
		}
		return downloadedBytes;
	}

	private boolean renameFile(String fromPath, String toPath)
	{
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		return fromFile.renameTo(toFile);
	}

	/**
	 * 下载
	 * @param fileUrl URL
	 * @param result 文件对象
	 * @param resume 是否支持断点续传
	 * @param enablePercent 是否监听进度
	 * @param l 监听器,可为null
	 */
	public DownloadResult downloadInternal(String fileUrl, File result, boolean resume, boolean enablePercent,
			DownloadListener l)
	{
		RandomAccessFile tempRAF = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		String tempFileName = null;
		DownloadResult downloadResult = DownloadResult.FAILED;
		boolean error = false;
		try
		{
			int sizeOfFile = 0;
			tempFileName = result.getAbsolutePath() + ".tmp";
			long downloadedBytes = prepareTempFile(result, tempFileName, resume);
			// Opened before the -1 check, so the .tmp exists even when the target is already
			// present; finally deletes it again because error stays false.
			tempRAF = new RandomAccessFile(tempFileName, "rwd");

			// 目标文件已存在，无需下载
			if (-1 == downloadedBytes)
			{
				downloadResult = DownloadResult.SUCCESS;
				return downloadResult;
			}

			URL url = new URL(fileUrl);
			conn = (HttpURLConnection) url.openConnection();
			// This 15-second limit covers only connecting; no read timeout is set here.
			conn.setConnectTimeout(15000);
			// Asks for an unencoded body so that the Content-Length matches the bytes written to
			// disk and the Range offset.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestMethod("GET");
			// 设置RANGE报文
			if (downloadedBytes > 0)
			{
				conn.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-");
			}
			conn.connect();
			// 获取文件长度
			sizeOfFile = conn.getContentLength();
			// A reply without a usable length fails and sets error, so finally keeps the .tmp.
			if (-1 == sizeOfFile)
			{
				error = true;
				if (l != null)
				{
					l.onError("获取文件大小失败");
				}
				downloadResult = DownloadResult.FAILED;
				return downloadResult;
			}

			// 检查服务器返回
			// 1. 如果文件长度小于已下载长度?
			// 2. 如果responseCode不一致
			int responseCode = conn.getResponseCode();
			// 200 is always accepted and 206 only when resuming. Any other status fails while
			// error is still false, so finally deletes the .tmp.
			if (responseCode != HttpURLConnection.HTTP_OK
					&& !(resume && responseCode == HttpURLConnection.HTTP_PARTIAL))
			{
				if (l != null)
				{
					l.onError(responseCode + "");
				}
				downloadResult = DownloadResult.FAILED;
				return downloadResult;
			}
			// A partial reply's length counts only the bytes after the offset. A whole reply (the
			// range ignored) is written from the start.
			if (responseCode == HttpURLConnection.HTTP_PARTIAL)
			{
				// For example, 4000 bytes already held plus a reported 6000 give a total of 10000.
				sizeOfFile += downloadedBytes;
			}
			else
			{
				downloadedBytes = 0;
				tempRAF.setLength(0);
			}
			// Reached when the .tmp already covers the whole file, e.g. a 206 reply of length 0 or
			// a 200 reply of length 0; the file is renamed without onStart or onFinish.
			if (downloadedBytes >= sizeOfFile)
			{
				// 改名; a failed rename keeps the .tmp file, as an error does
				if (!renameFile(tempFileName, result.getAbsolutePath()))
				{
					throw new IOException("rename failed: " + tempFileName);
				}
				downloadResult = DownloadResult.SUCCESS;
				return downloadResult;
			}
			if (l != null)
			{
				l.onStart();
			}

			// 下面开始真正下载工作
			inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Progress counts from the resume offset, so the first event already includes bytes
			// from earlier runs.
			int total = (int) downloadedBytes;
			tempRAF.seek(downloadedBytes);
			int key_step = 0;
			int lastKey = 0;
			final int MAX_KEY = 100;
			if (enablePercent)
			{
				// One step is one percent of the total: 250000 bytes gives 2500, and files under
				// 100 bytes fall back to a step of 1.
				key_step = sizeOfFile / (MAX_KEY);
				if (key_step == 0)
				{
					key_step = 1;
				}
			}
			while ((len = inputStream.read(buffer)) != -1)
			{
				tempRAF.write(buffer, 0, len);
				if (l != null)
				{
					// Checked after the chunk is written, so the cancelled chunk is already in the
					// .tmp; without a listener there is no cancellation.
					if (l instanceof CancellableListener && ((CancellableListener) l).isCancelled())
					{
						throw new AbortException();
					}
					total += len;
					if (enablePercent)
					{
						if ((total - lastKey) >= key_step)
						{
							// lastKey snaps down to a step boundary: with step 2500 and total
							// 3072, progress fires and lastKey becomes 2500, so the next event
							// comes at 5000 or later.
							lastKey = total - (total % key_step);
							l.onProgress(total, sizeOfFile);
						}
					}
					else
					{
						// Without percent mode, every read of up to 1024 bytes raises onProgress.
						l.onProgress(total, sizeOfFile);
					}
				}
			}

			// A failed rename keeps the .tmp file, as an error does.
			if (!renameFile(tempFileName, result.getAbsolutePath()))
			{
				throw new IOException("rename failed: " + tempFileName);
			}
			if (l != null)
			{
				l.onFinish();
			}
			downloadResult = DownloadResult.SUCCESS;
			return downloadResult;
		}
		catch (AbortException e)
		{
			// A cancel leaves error false, so finally deletes the partial .tmp and a later resume
			// starts from zero.
			if (l != null && l instanceof CancellableListener)
			{
				((CancellableListener) l).notifyCancelled();
			}
			downloadResult = DownloadResult.CANCELED;
			return downloadResult;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any URL or I/O failure, including a failed rename, sets error so that finally keeps
			// the .tmp for a later resume.
			error = true;
			if (l != null)
			{
				l.onError(e.getMessage());
			}
			downloadResult = DownloadResult.FAILED;
			return downloadResult;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (tempRAF != null)
			{
				try
				{
					tempRAF.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Without resume, a failed run also removes the target.
			if (!resume && error && result != null)
			{
				try
				{
					result.delete();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// The .tmp survives only when error is set; after a successful rename it is gone, so
			// this clears cancelled, rejected and already-complete runs.
			File tempIndicator = new File(tempFileName);
			if (tempIndicator != null && tempIndicator.exists() && !error)
			{
				tempIndicator.delete();
			}
		}

	}

	/**
	 * Internal signal thrown from the read loop to reach the cancel branch instead of the generic
	 * failure branch.
	 */
	private static class AbortException extends Exception
	{
		private static final long serialVersionUID = -5919037716942543855L;
	}
}
