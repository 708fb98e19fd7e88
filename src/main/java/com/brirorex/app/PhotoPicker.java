/*
 * Lets an Activity obtain a picture from the gallery or the camera, optionally cropped, and hands
 * it back as a Bitmap plus a File. showPickDialog shows an action sheet whose clicks start the
 * gallery picker (request code 0) or the camera (1). The hosting Activity must forward its
 * onActivityResult here, which either starts the system crop activity (2) or, when cropMode is 1,
 * decodes a downsampled copy directly. Results and cancels reach the Activity only if it
 * implements PickCallback. The static lastImageName carries the camera file name across the camera
 * round trip.
 */
package com.brirorex.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.brirorex.view.ActionSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择
 */
public final class PhotoPicker implements ActionSheet.ActionSheetListener
{
	private static final String TAG = PhotoPicker.class
			.getSimpleName();
	private static final String storageDir =
			DebugConfig.StoragePaths.imagesDir;
	/**
	 * Static, so every picker shares it: each mounted-storage camera launch overwrites it, and
	 * request code 1 rebuilds the DCIM path from it.
	 */
	private static String lastImageName = null;
	private String[] menuItems = new String[]
	{ "选择本地图片", "拍照" };
	/** 裁切图片保存地址 */
	private Uri cropOutputUri = null;
	/** 发起Activity */
	private Activity activity = null;
	/** 裁切过后图片*/
	private Bitmap croppedBitmap = null;
	/** 裁切过后保存图片文件*/
	private File tempFile = null;
	/**配置*/
	private PickConfig config = null;

	/**
	 * 初始化
	 * @param activity 发起Activity
	 * @param config 配置，可为null
	 */
	public PhotoPicker (Activity activity, PickConfig config)
	{
		this.activity = activity;

		// A null config falls back to 400x400 with cropping on, but fileName then stays null, so
		// output paths end in the literal name null.
		if (config == null)
		{
			this.config = new PickConfig();
		}
		else
		{
			this.config = config;
		}


		// Created up front because saveBitmap and the crop output write straight into this
		// directory.
		File destDir = new File(storageDir);
		if (!destDir.exists())
		{
			destDir.mkdirs();
		}
	}

	/**
	 * 临时设置配置
	 */
	public void setConfig(PickConfig config)
	{
		this.config = config;
		this.croppedBitmap = null;
		this.tempFile = null;
	}

	@Override
	public void onItemClick(int itemPosition)
	{
		switch (itemPosition)
		{
		case 0:
			// Request code 0 routes the chosen image URI back through the gallery branch of
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			/* 取得相片后返回本画面 */
			activity.startActivityForResult(intent, 0);

			break;
		case 1:
			Intent imageCaptureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The output extra and a new lastImageName are set only with mounted storage; an
			// unmounted launch keeps the previous name.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED))
			{
				File originalImagePath = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				File destImgSDPath = new File(originalImagePath,
						generateImageName());

				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(destImgSDPath));
			}
			activity.startActivityForResult(imageCaptureIntent, 1);
			break;
		default:
			break;
		}
	}


	private String generateImageName()
	{
		// The millisecond timestamp keeps successive shots from overwriting one another in DCIM.
		lastImageName = "IMAGE_BRIROREX_" +System.currentTimeMillis() + ".jpg";
		return lastImageName;
	}

	/**
	 * 选择图片对话框
	 */
	public void showPickDialog()
	{
		// Item clicks come back to onItemClick on this object.
		ActionSheet dialog = new ActionSheet(activity);
		dialog.setCancelText("Cancel");
		dialog.setItems("Choose Photo", "Take Photo");
		dialog.setOnItemClickListener(this);
		dialog.setOverlayCancelable(true);
		dialog.showSheet();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Without PickCallback on the Activity, a cancel is dropped.
		if (resultCode == Activity.RESULT_CANCELED)
		{
			if (activity instanceof PickCallback)
			{
				((PickCallback) activity).onCancel();
			}
		}
		else
		{
			switch (requestCode)
			{
			case 0:
				// Any cropMode other than 1 sends the picked URI to the crop activity.
				if (config.cropMode != 1)
				{
					cropImage(data.getData());
				}
				else
				{
					String[] proj =
					{ MediaStore.Images.Media.DATA };

					// 获取游标MANAGER
					Cursor cursor = activity.managedQuery(data.getData(), proj, null, null, null);

					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();

					String imagePath = cursor.getString(columnIndex);

					System.out.println("image path = " + imagePath);
					if (activity instanceof PickCallback)
					{
						// The callback gets the downsampled bitmap but the gallery's own file,
						// while saveBitmap separately writes a PNG copy to the storage directory.
						Bitmap newImg = decodeSampledBitmap(imagePath);
						saveBitmap(newImg);
						((PickCallback) activity).onImageReady(config.requestCode, newImg, new File(imagePath));
					}
				}
				break;

			case 1:
				if (lastImageName == null)
				{
					// The process was restarted while the camera ran, and the shot's name went with it
					break;
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					File originalImagePath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File destImgSDPath = new File(originalImagePath,
							lastImageName);

					if (config.cropMode != 1)
					{
						cropImage(Uri.fromFile(destImgSDPath));
					}
					else
					{
						if (activity instanceof PickCallback)
						{
							// Same DCIM location as destImgSDPath, built as a string for decoding.
							String savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+File.separator+lastImageName;
							Bitmap newImg = decodeSampledBitmap(savedPath);
							saveBitmap(newImg);
							((PickCallback) activity).onImageReady(config.requestCode, newImg, new File(savedPath));
						}
					}

				}
				else
				{
					ToastUtils.show(activity, "未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				Logger.log(TAG, "图片裁剪完成");
				if (cropOutputUri != null)
				{
					try
					{
						// The crop result is decoded at full size, then rewritten by saveBitmap to
						// that same path, since both use storageDir plus config.fileName.
						Bitmap croppedImage = BitmapFactory.decodeStream(activity
								.getContentResolver().openInputStream(
										cropOutputUri));

						saveBitmap(croppedImage);
						// If saveBitmap failed, tempFile is null here and the callback receives a
						// null File.
						if (activity instanceof PickCallback)
						{
							((PickCallback) activity).onImageReady(
									config.requestCode, croppedImage, tempFile);
						}

					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	public void cropImage(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The output path depends only on config.fileName, so each crop under the same config
		// overwrites the previous one.
		tempFile = new File(storageDir + File.separator + config.fileName);
		cropOutputUri = Uri.fromFile(tempFile);
		int gcd ;
		
		// The larger side goes first; dividing both sides by the result gives the aspect extras,
		// so 400x300 with a divisor of 100 yields 4:3, and 400x400 yields 1:1 for any common
		// divisor.
		if (config.outputWidth> config.outputHeight)
		{
			gcd = SystemUtils.gcd(config.outputWidth, config.outputHeight);
		}else{
			gcd = SystemUtils.gcd(config.outputHeight, config.outputWidth);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", config.outputWidth/gcd);
		intent.putExtra("aspectY", config.outputHeight/gcd);
		intent.putExtra("outputX", config.outputWidth);
		intent.putExtra("outputY", config.outputHeight);
		
			Logger.log("scale", "aspectX="+config.outputWidth/gcd);
			Logger.log("scale", "aspectY="+config.outputHeight/gcd);
			Logger.log("scale", "outputX="+config.outputWidth);
			Logger.log("scale", "outputY="+config.outputHeight);
			
		intent.putExtra("scale", true);
		// With return-data off and EXTRA_OUTPUT set, the crop is requested as a file, which is why
		// request code 2 reads cropOutputUri.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		activity.startActivityForResult(intent, 2);
	}

	private Bitmap decodeSampledBitmap(String fileName)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		final int REQUIRED_WIDTH = 480;

		final int REQUIRED_HEIGHT = 800;
		int scale = 1;
		// Landscape images are scaled against 480 wide and portrait ones against 800 tall,
		// truncating: 4000x3000 gives 8, 1200x1600 gives 2, 600x400 gives 1. Square images skip
		// both branches and decode at full size.
		if (options.outWidth > options.outHeight
				&& options.outWidth > REQUIRED_WIDTH)
		{
			scale = (int) ((float) options.outWidth / (float) REQUIRED_WIDTH);
		}
		else if (options.outWidth < options.outHeight
				&& options.outHeight > REQUIRED_HEIGHT)
		{
			scale = (int) ((float) options.outHeight / (float) REQUIRED_HEIGHT);
		}

		if (scale > 0)
		{
			options.inSampleSize = scale;
		}
		else
		{
			options.inSampleSize = 1;
		}
		return BitmapFactory.decodeFile(fileName, options);
	}

	private void saveBitmap(Bitmap newBitmap)
	{
		if (newBitmap != null)
		{
			// Recomputed on every call, so any earlier file of this name is replaced.
			tempFile = new File(storageDir + File.separator + config.fileName);
			if (tempFile.exists())
			{
				tempFile.delete();
			}

			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(tempFile);
				newBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();

				Logger.log(TAG, "已经保存");

			}
			catch (Exception e)
			{
				// On a write failure tempFile becomes null, which the crop branch then passes to
				// the callback.
				tempFile = null;
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
	}

	/**
	 * Settings for one pick; the constructor takes width before height.
	 */
	public static class PickConfig
	{
		/** 宽度*/
		public int outputWidth = 400;
		/** 高度*/
		public int outputHeight = 400;
		/** 文件夹*/
		public String folder;
		/** 文件名*/
		public String fileName;
		/** requestCode*/
		public int requestCode = 0;
		/** 裁剪模式，1为不裁剪*/
		public int cropMode = 0;

		public PickConfig (int w, int h, String folder, String name,
				int requestCode, int cropMode)
		{
			this.outputHeight = h;
			this.outputWidth = w;
			this.folder = folder;
			this.fileName = name;
			this.requestCode = requestCode;
			this.cropMode = cropMode;
		}
		
		public PickConfig()
		{}
	}

	/**
	 * 图片选择后回调
	 */
	public interface PickCallback
	{
		/**
		 * 图片完成回调
		 * @param newImg 新图片
		 * @param newFile 新文件
		 */
		public void onImageReady(int requestCode, Bitmap newImg, File newFile);

		/**
		 * 取消 
		 */
		public void onCancel();
	}
}
