package jp.co.norvivel.pet.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StorageUtils {
	private static StorageUtils sInstance;

	public static StorageUtils getInstance() {
		if (sInstance != null) return sInstance;
		return new StorageUtils();
	}

	public boolean deletefile(String filePath) {
		File file = new File(filePath);
		boolean deleteSuccess = file.delete();

		return deleteSuccess;
	}

	/**
	 * save bitmap, scaled to screen width and rotated, as jpg to internal storage
	 * @param bitmapImage
	 * @return absolute path of the saved file
	 */
	public String saveBitmapToInternalStorage(Bitmap bitmapImage, String imageName, String imageDirectory, int degreeRotate, Context context) {
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());

		// app_<imageDirectory> in the app's data directory
		File directory = cw.getDir(imageDirectory, Context.MODE_PRIVATE);

		// An existing file with the same name is overwritten.
		File file = new File(directory, imageName + ".jpg");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);

			int widthScreen = Resources.getSystem().getDisplayMetrics().widthPixels;

			Matrix matrix = new Matrix();
			matrix.postRotate(degreeRotate);

			int new_width = widthScreen;
			int new_height = widthScreen * bitmapImage.getHeight() / bitmapImage.getWidth();

			// The image is scaled to screen width, keeping its aspect ratio. On a 1080-pixel-wide
			// screen a 400 × 300 image becomes 1080 × 810, then is rotated by degreeRotate.
			bitmapImage = Bitmap.createScaledBitmap(bitmapImage, new_width, new_height, true);
			final Bitmap newBitmap = Bitmap.createBitmap(bitmapImage, 0, 0, new_width, new_height, matrix, true);
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			// The opened file was truncated, so a failed write leaves no partial image behind.
			if (fos != null) {
				file.delete();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The path is returned either way; a failed write leaves no partial file there.
		return file.getAbsolutePath();
	}

	public ArrayList<String> getListPathFromInternalStorge(String fileDirectory, Context context) {
		ArrayList<String> listPath = new ArrayList<String>();
		ContextWrapper cw = new ContextWrapper(context);
		if (cw != null) {
			// A null or empty directory name yields an empty list. getDir creates the directory if
			// it is missing.
			if (fileDirectory != null && fileDirectory.isEmpty() == false) {
				File directory = cw.getDir(fileDirectory, Context.MODE_PRIVATE);
				File[] fList = directory.listFiles();
				for (File file : fList) {
					String filePath = file.getPath();
					listPath.add(filePath);
				}
			}
		}
		return listPath;
	}

	public ArrayList<File> getListFileFromInternalStorge(String fileDirectory, Context context) {
		ArrayList<File> listFile = new ArrayList<File>();
		ContextWrapper cw = new ContextWrapper(context);
		if (cw != null) {
			if (fileDirectory != null && fileDirectory.isEmpty() == false) {
				File directory = cw.getDir(fileDirectory, Context.MODE_PRIVATE);
				File[] fList = directory.listFiles();
				for (File file : fList) {
					listFile.add(file);
				}
			}
		}
		return listFile;
	}

	public ArrayList<String> getListFileNameFromInternalStorge(String fileDirectory, Context context) {

		ArrayList<String> listFileName = new ArrayList<String>();

		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());

		// app_<fileDirectory> in the app's data directory
		File directory = cw.getDir(fileDirectory, Context.MODE_PRIVATE);
		// Unlike the two methods above, fileDirectory is not checked for null or empty here.
		File[] fList = directory.listFiles();
		for (File file : fList) {
			String filePath = file.getName();
			listFileName.add(filePath);
		}
		return listFileName;
	}

	public void deleteFolderByPet(String petIdx, Context context) {
		int countTheme = 5;//maximum theme for pet;
		for (int i = 1; i <= countTheme; i++) {

			// Themes are numbered 1 to 5, so petIdx "3" covers the directories ending in _3_1
			// through _3_5.
			String direct = Defines.DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY + "_" + petIdx + "_" + i;
			ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
			File directory = cw.getDir(direct, Context.MODE_PRIVATE);

			if (directory.isDirectory()) {
				String[] children = directory.list();
				for (int j = 0; j < children.length; j++) {
					// Only entries inside each theme directory are removed, and the directories
					// themselves stay. File.delete fails on a non-empty subdirectory.
					new File(directory, children[j]).delete();
				}
			}

		}

	}
}
