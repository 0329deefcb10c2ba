/*
 * Static helpers that copy a content or file Uri into the app's sent-images folder, format phone
 * numbers with libphonenumber, copy files, encode bitmaps as PNG and hash strings with SHA-256.
 * They read the default region, the sent-images directory and the logger from AppConfig, and the
 * application context from CACommonService. Most of them catch their own exceptions, report them
 * through CallController.logException, and signal failure by returning an empty string, null or
 * false, so callers must check the return value.
 */
package com.calbelia.common;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.calbelia.response.CallController;
import com.calbelia.services.CACommonService;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Date;

public class CommonUtils {

	/**
	 * One shared libphonenumber instance used by formatPhoneNumber; formatPhoneNumberWithRegion
	 * fetches the same singleton itself.
	 */
	static PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

	/**
	 * Returns the absolute path of the copy, or an empty string when the output file could not be
	 * opened.
	 */
	public static String copyUriToFile(Uri uri) {
		String extension = "";
		String fileName = "";
		String resultPath = "";
		int slashIndex = 0;
		try {
			try {
				Cursor cursor = CACommonService.appContext.getContentResolver().query(uri, null, null, null, null);
				try {
					// _display_name is the value of OpenableColumns.DISPLAY_NAME, the name the
					// content provider reports for the item.
					if ((cursor != null) && (cursor.moveToFirst()))
						fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
				} catch (Exception e) {
					CallController.logException(e);
				} finally {
					cursor.close();
				}
			} catch (Exception e) {
				CallController.logException(e);
			}
			if ((fileName.equals("")))
				try {
					slashIndex = uri.toString().lastIndexOf(47);
					if (slashIndex > 0)
						fileName = uri.toString().substring(slashIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
			if ((fileName.equals(""))) {
				CACommonService.appContext.getContentResolver();
				// With no usable name, the extension comes from the provider's MIME type for
				// content Uris and from the URL text otherwise. If that gives nothing, it falls
				// back to whatever follows the last '.', which is character code 46.
				if (uri.getScheme().equals("content")) {
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					extension = mimeTypeMap.getExtensionFromMimeType(CACommonService.appContext.getContentResolver().getType(uri));
				} else {
					extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
				}
				if (extension == null) {
					int dotIndex = uri.toString().lastIndexOf(46);
					if (dotIndex > 0)
						extension = uri.toString().substring(dotIndex + 1);
				}
				if (extension == null)
					extension = "";
				if ((fileName.equals("")))
					fileName = "Doc_" + String.valueOf(new Date().getTime()) + "." + extension;
			}
			// getName keeps only the last path segment, so any folders in the name are dropped and
			// the copy lands directly in sentImagesDir. '.' and '..' are replaced because they
			// would name a directory.
			fileName = new File(fileName).getName();
			if (fileName.equals("..") || fileName.equals("."))
				fileName = "Doc_" + String.valueOf(new Date().getTime());
			CallController.createAppDirectory(AppConfig.sentImagesDir);
			InputStream inputStream = CACommonService.appContext.getContentResolver().openInputStream(uri);
			try {
				File targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.sentImagesDir, fileName);
				// A file that already exists under this name is left alone. A millisecond
				// timestamp goes before the extension, so report.pdf becomes report_<millis>.pdf;
				// when there is no dot, the timestamp is appended instead.
				if (targetFile.exists()) {
					AppConfig.logger.info("File name to copy:" + fileName);
					int extIndex = fileName.lastIndexOf('.');
					if (extIndex > 0)
						fileName = fileName.substring(0, extIndex) + "_" + String.valueOf(new Date().getTime()) + fileName.substring(extIndex);
					else
						fileName = fileName + "_" + String.valueOf(new Date().getTime());
				}
			} catch (Exception e) {
				CallController.logException(e);
			}
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.sentImagesDir, fileName);
			try {
				OutputStream outputStream = new FileOutputStream(file);
				try {
					try {
						byte[] buffer = new byte[4096];
						// Copies in 4 KB chunks until read returns -1; a null input stream leaves
						// an empty file behind.
						if (inputStream != null)
							while (true) {
								int bytesRead = inputStream.read(buffer);
								if (bytesRead == -1)
									break;
								outputStream.write(buffer, 0, bytesRead);
							}
						outputStream.flush();
					} finally {
						outputStream.close();
						// resultPath is set inside this finally, so it is filled in whenever the
						// output file was opened, including when a read or write later throws.
						resultPath = file.getAbsolutePath();
					}
				} catch (Exception e) {
					CallController.logException(e);
				}
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (Exception e) {
						CallController.logException(e);
					}
			}
		} catch (Exception e) {
			CallController.logException(e);
		}
		return resultPath;
	}
	/**
	 * A number containing '+' is parsed with no default region, so it must carry its own country
	 * code; any other number is parsed against AppConfig.defaultRegion. Returns the INTERNATIONAL
	 * form for a valid number, and null for an invalid one or on any exception, including a null
	 * argument.
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		try {
			Phonenumber.PhoneNumber protoNumber;
			if (phoneNumber.contains("+"))
				protoNumber = phoneNumberUtil.parse(phoneNumber, null);
			else
				protoNumber = phoneNumberUtil.parse(phoneNumber, AppConfig.defaultRegion);

			if (phoneNumberUtil.isValidNumber(protoNumber)) {
				String str = phoneNumberUtil.format(protoNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				return str;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * countryCode is expected to have one leading character before its digits: for +1,
	 * substring(1) gives 1, which maps to region US. Only NumberParseException is caught here. A
	 * non-numeric code throws NumberFormatException out of the method, and a null or empty code
	 * also throws.
	 */
	public static String formatPhoneNumberWithRegion(String phoneNumber, String countryCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber protoNumber = phoneUtil.parse(phoneNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.substring(1, countryCode.length()))));
			if (phoneUtil.isValidNumber(protoNumber)) {
				String str = phoneUtil.format(protoNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				return str;
			}
		} catch (NumberParseException e) {
		}
		return null;
	}
	
	public static void doNothing() {}

	/**
	 * Synchronized on the class, so only one copyFile runs at a time. An existing destination is
	 * deleted and recreated, then the whole source size is passed to a single transferTo call.
	 * Returns false after logging any exception.
	 */
	public static synchronized boolean copyFile(File srcFile, File destFile) {
		try {
			if (destFile.exists()) {
				AppConfig.logger.info("overwriting the file");
				destFile.delete();
			} else {
				AppConfig.logger.info("copying the file");
			}
			destFile.createNewFile();
			FileInputStream fileInputStream = new FileInputStream(srcFile);
			try {
				FileOutputStream fileOutputStream = new FileOutputStream(destFile);
				try {
					FileChannel inChannel = fileInputStream.getChannel();
					FileChannel outChannel = fileOutputStream.getChannel();
					inChannel.transferTo(0, inChannel.size(), outChannel);
				} finally {
					fileOutputStream.close();
				}
			} finally {
				fileInputStream.close();
			}
			return true;
		} catch (Exception e) {
			CallController.logException(e);
		}
		return false;
	}

	/**
	 * PNG is lossless, so Android ignores the quality argument 100. Returns null after logging
	 * when compression throws, for example on a null bitmap.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			byte[] pngBytes = outputStream.toByteArray();
			return pngBytes;
		} catch (Exception e) {
			CallController.logException(e);
		}
		return null;
	}
	
	/**
	 * Hashes the UTF-8 bytes of str; returns an empty string if hashing throws, which includes a
	 * null str.
	 */
	public static String sha256Hex(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] strBytes = str.getBytes(Charset.forName("UTF-8"));
			md.update(strBytes, 0, strBytes.length);
			byte[] byteArray = md.digest();
			// Sign 1 makes the digest a positive number. The width byteArray.length << 1 (64 for
			// SHA-256's 32 bytes) zero-pads the hex, so a digest starting with byte 0x00 still
			// gives 64 characters rather than 62.
			BigInteger bi = new BigInteger(1, byteArray);
			return String.format("%0" + (byteArray.length << 1) + "x", bi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
