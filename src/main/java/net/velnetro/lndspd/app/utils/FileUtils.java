/*
 * Static helpers over java.io.File and the content resolver: create, test and delete paths, and
 * turn a file, document or content Uri into a local file path. Every path-taking method returns
 * false for a null or empty path without touching the file system. getPathFromUri picks a branch
 * by scheme and document type. For media documents and content Uris it reads the DATA column
 * through queryDataColumn, which returns null when there is no row or the query throws.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件与目录操作
 */
public class FileUtils {

	/**
	 * 创建目录（含上级目录），已存在时不创建
	 */
	public static boolean createDirectory(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return false;
		}
		File dir = new File(dirPath);
		// True when the directory is already there or mkdirs creates it; false when a plain file
		// occupies the path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 文件或目录是否存在
	 */
	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 删除单个文件；path 为空或文件不存在时什么也不做
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// Only regular files are deleted; a directory at the path gives false.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其中的全部内容。目录本身也被删除，需要时由写入者重新创建。
	 */
	public static boolean deleteDirectory(String dirPath) {
		if (TextUtils.isEmpty(dirPath)) {
			return false;
		}
		return deleteRecursively(new File(dirPath));
	}

	/**
	 * Depth first: children are removed before their parent because File.delete fails on a
	 * non-empty directory. The result is only that of the top-level delete, so any child left
	 * behind makes it false.
	 */
	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return false;
		}
		// listFiles returns null for a regular file, so files skip the loop and go straight to
		// delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * 由相册等返回的Uri得到文件的本地路径；得不到时返回null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			// A picked image may come as a media document "image:<id>"; it is looked up in the
			// media store by that id.
			String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
			// split always has at least one part; the length check covers a document id with no
			// colon, which has no id to look up.
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "image".equals(split[0]) && split.length > 1) {
				return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
