package com.valmevia.shopathome.helpers.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class provides I/O utilities needed by the app.
 */
public class IOHelper {

	/**
	 * Format codes for writeBitmapToDisk. AUTO and any unknown value choose a format from the
	 * bitmap's alpha channel.
	 */
	private static final int IMAGE_FORMAT_AUTO = 0;
	private static final int IMAGE_FORMAT_PNG = 1;
	private static final int IMAGE_FORMAT_JPG = 2;
	private static final int IMAGE_FORMAT_WEBP = 3;
	/**
	 * This value lies outside the 0..100 compression range, so it marks "use the format's default
	 * quality".
	 */
	private static final int IMAGE_QUALITY_AUTO = Integer.MAX_VALUE;

	/**
	 * The thread pool executors created by this class, mapped by their names.
	 */
	private static final HashMap<String, ThreadPoolExecutor> threadPoolExecutors = new HashMap<String, ThreadPoolExecutor>();

	/**
	 * A lock object for synchronizing read/write methods.
	 */
	private static final Object LOCK = new Object();

	/**
	 * Gets the default thread pool for this class.
	 * 
	 * @return The default thread pool for this class.
	 */
	public static ThreadPoolExecutor getThreadPoolExecutor() {
		// The class name prefix keeps the default pool's name apart from names chosen by callers.
		return getThreadPoolExecutor(IOHelper.class.getName() + ":DEFAULT_THREAD_POOL");
	}

	/**
	 * Gets a default thread pool executor instance having default settings,
	 * specific for its name.
	 * 
	 * @param threadPoolExecutorName A name that identifies the thread pool
	 *		executor. You can have multiple thread executors as you like in
	 *		the application. Valid, non null name is expected.
	 */
	public static ThreadPoolExecutor getThreadPoolExecutor(String threadPoolExecutorName) {
		// The pool is sized from the processor count. For example, 8 processors give at most 8
		// threads, 4 of them core.
		return getThreadPoolExecutor(threadPoolExecutorName, Runtime.getRuntime().availableProcessors());
	}

	/**
	 * Gets a default thread pool executor instance having default settings,
	 * specific for its name.
	 * 
	 * @param threadPoolExecutorName A name that identifies the thread pool
	 *		executor. You can have multiple thread executors as you like in
	 *		the application. Valid, non null name is expected.
	 * @param maximumPoolSize	An integer representing the maximum size of the
	 *		thread pool; the core pool size is half of it.
	 */
	public static ThreadPoolExecutor getThreadPoolExecutor(String threadPoolExecutorName, int maximumPoolSize) {
		// The lock makes check-then-create atomic, so each name gets exactly one executor. The
		// size only applies on first creation. Later calls with the same name return the existing
		// pool unchanged.
		synchronized (LOCK) {

			if (!threadPoolExecutors.containsKey(threadPoolExecutorName)) {

				// With the bounded queue, threads beyond the core count start only once 128 tasks
				// are queued. When both the queue and the pool are full, execute throws
				// RejectedExecutionException. A size of 1 gives 0 core threads. Idle non-core
				// threads stop after 1 second.
				ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
						maximumPoolSize >> 1, //makes the core pool size half of the initial size of the thread pool, if the number is odd, the core pool size is floor of maximumPoolSize/2
						maximumPoolSize, //maximum thread pool size
						1, //keep alive time
						TimeUnit.SECONDS, //time units for keep alive time
						new LinkedBlockingQueue<Runnable>(128) //the bounded work queue
					);

				threadPoolExecutors.put(threadPoolExecutorName, threadPoolExecutor);
			}
		}

		synchronized (LOCK) {
			return threadPoolExecutors.get(threadPoolExecutorName);
		}
	}

	/**
	 * Loads the json file representation of an object from the disk and
	 * converts it to the object it self.
	 * 
	 * @param objectClass The class of the object to be returned;
	 *		if it is <code>Bitmap</code>, the file is decoded as a bitmap.
	 * @param filePath The complete path to the json file.
	 * @return The object loaded from the disk, or <code>null</code> if the
	 *		file does not exist.
	 */
	public static <T> T readJsonObjectFromDisk(Class<T> objectClass, String filePath) {
		// All reads and writes in this class share one lock. Disk access through it is therefore
		// serialized across every file, not per file.
		synchronized (LOCK) {

			T jsonObject = null;
			// A missing file returns null without touching the parser.
			if (new File(filePath).exists()) {
				try {

					if (objectClass == Bitmap.class) {

						// decodeFile returns null for data it cannot decode, so the result can be
						// null even when the file exists.
						jsonObject = objectClass.cast(BitmapFactory.decodeFile(filePath));

					} else {
						StringBuilder stringBuilder = new StringBuilder();
	
						FileReader fileReader = new FileReader (filePath);
	
						BufferedReader bufferedReader = new BufferedReader(fileReader);
	
						// Chunks are counted in chars, not bytes.
						char buffer[] = new char[1024];
	
						int charsReadCount;
	
						try {
	
							// If a read fails partway, null is returned and the partial text is
							// not parsed.
							while ((charsReadCount = bufferedReader.read(buffer)) != -1) {
								stringBuilder.append(String.valueOf(buffer, 0, charsReadCount));
							}
	
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						} finally {
							try {
								bufferedReader.close();
								fileReader.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
	
						jsonObject = ObjectHelper.objectFromJSON(stringBuilder.toString(), objectClass);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	
			}
	
			return jsonObject;
		}
	}

	/**
	 * Loads a serialized object from the disk.
	 * 
	 * @param filePath The complete path to the file holding the serialized
	 *		object.
	 * @param classOfObjectToRead The class of the object to be returned.
	 * @return The object loaded from the disk, or the default instance of
	 *		<code>classOfObjectToRead</code> if it could not be read.
	 */
	public static <T> T readObjectFromDisk(String filePath, Class<T> classOfObjectToRead) {
		synchronized (LOCK) {

			// The default instance is returned whenever opening, reading or casting through the
			// class lookup fails.
			T objectRead = ObjectHelper.getDefaultInstanceOfClass(classOfObjectToRead);
	
			try {
	
				FileInputStream fileInputStream = new FileInputStream(filePath);
				ObjectInputStream objectInputStream;
	
				try {
	
					try {
						objectInputStream = new ObjectInputStream(fileInputStream);
					} catch (IOException e) {
						fileInputStream.close();
						throw e;
					}
	
					try {
						objectRead = classOfObjectToRead.cast(objectInputStream.readObject());
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (ClassCastException e) {
						e.printStackTrace();
					} finally {
	
						// Both streams are closed whether or not readObject succeeded.
						objectInputStream.close();
						fileInputStream.close();
	
					}
	
				} catch (IOException e) {
					e.printStackTrace();
				}
	
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			return objectRead;
		}
	}

	/**
	 * Saves a given bitmap to the disk.
	 * 
	 * @param bitmapToSave The bitmap to be saved to the disk.
	 * @param bitmapFilePath The complete path to the bitmap file.
	 * @param imageFormat The format to save the bitmap in; any unknown value
	 *		selects the format automatically.
	 * @param imageQuality The compression quality, or
	 *		<code>Integer.MAX_VALUE</code> for the format's default.
	 * @return <b>true</b> if the bitmap has been saved, otherwise <b>false</b>.
	 */
	public static boolean writeBitmapToDisk(Bitmap bitmapToSave, String bitmapFilePath, int imageFormat, int imageQuality) {
		synchronized (LOCK) {

			boolean isBitmapSaved = false;

			FileOutputStream bitmapFileOutputStream = null;

			try {

				Bitmap.CompressFormat compressFormat;

				// The default qualities are JPEG 75, PNG 100 and WEBP 50. WEBP is used only from
				// Ice Cream Sandwich on, and JPEG replaces it on older versions.
				switch (imageFormat) {
					case IMAGE_FORMAT_JPG:
						compressFormat = Bitmap.CompressFormat.JPEG;
						if (imageQuality == IMAGE_QUALITY_AUTO) {
							imageQuality = 75;
						}
						break;
					case IMAGE_FORMAT_PNG:
						compressFormat = Bitmap.CompressFormat.PNG;
						if (imageQuality == IMAGE_QUALITY_AUTO) {
							imageQuality = 100;
						}
						break;
					case IMAGE_FORMAT_WEBP:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							compressFormat = Bitmap.CompressFormat.WEBP;
							if (imageQuality == IMAGE_QUALITY_AUTO) {
								imageQuality = 50;
							}
						} else {
							compressFormat = Bitmap.CompressFormat.JPEG;
							if (imageQuality == IMAGE_QUALITY_AUTO) {
								imageQuality = 75;
							}
						}
						break;
					case IMAGE_FORMAT_AUTO:
					default:
						// Bitmaps with alpha go to PNG, which keeps transparency.
						if (bitmapToSave.hasAlpha()) {
							compressFormat = Bitmap.CompressFormat.PNG;
							if (imageQuality == IMAGE_QUALITY_AUTO) {
								imageQuality = 100;
							}
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
								compressFormat = Bitmap.CompressFormat.WEBP;
								if (imageQuality == IMAGE_QUALITY_AUTO) {
									imageQuality = 50;
								}
							} else {
								compressFormat = Bitmap.CompressFormat.JPEG;
								if (imageQuality == IMAGE_QUALITY_AUTO) {
									imageQuality = 75;
								}
							}
						}
						break;
				}

				// An existing file at this path is truncated and overwritten.
				bitmapFileOutputStream = new FileOutputStream(bitmapFilePath);
				if (!bitmapToSave.compress(compressFormat, imageQuality, bitmapFileOutputStream)) {
					return false;
				}
	
				isBitmapSaved = true;
	
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally {
				if (bitmapFileOutputStream != null) {
					try {
						bitmapFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return isBitmapSaved;
		}
	}

	/**
	 * Copies the data from an {@link InputStream} to a file specified by the
	 * <code>writePath</code> parameter.
	 *
	 * @param inputStream   The {@link InputStream} containing the data to be saved
	 * @param writePath     The complete path to the file to which the data of the InputStream should be saved.
	 *
	 * @return <b>true</b> if the data has been saved, otherwise <b>false</b>.
	 */
	public static boolean writeInputStreamToDisk(InputStream inputStream, String writePath) {
		synchronized (LOCK) {

			boolean isDataSaved = false;

			// A null stream returns false without creating any file.
			if (inputStream != null) {

				// The data is copied in 8 KB chunks.
				byte buf[] = new byte[1024 * 8];
				int len;

				try {

					FileOutputStream out = new FileOutputStream(writePath);
					try {

						while ((len = inputStream.read(buf)) != -1) {
							out.write(buf, 0, len);
						}

						isDataSaved = true;

					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// The input stream is always closed here. The caller gives up ownership of
						// it.
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			return isDataSaved;
		}
	}

	/**
	 * Transforms a generic object to a json object and saves it to a file.
	 * Bitmaps are saved as images instead.
	 * 
	 * @param object The object to be converted and saved to a file.
	 * @param filePath A string representing the full path to the json file to
	 *		be created.
	 * @return <b>true</b> if the object has been saved, otherwise <b>false</b>.
	 */
	public static boolean writeObjectToDiskAsJson(
			Object object,
			String filePath
	) {
		synchronized (LOCK) {

			// This compares exact classes. The lock is reentrant, so calling writeBitmapToDisk
			// while holding it does not block.
			if (object.getClass() == Bitmap.class) {
				return writeBitmapToDisk((Bitmap) object, filePath, IMAGE_FORMAT_AUTO, IMAGE_QUALITY_AUTO);
			} else {
				FileOutputStream jsonFileOutputStream = null;
				try {
					jsonFileOutputStream = new FileOutputStream(filePath);
					PrintWriter dataWriter = new PrintWriter(jsonFileOutputStream);
					dataWriter.write(ObjectHelper.objectToJSON(object));
					// PrintWriter does not throw on write errors, so true means the file was
					// opened and the text handed over.
					dataWriter.close();
					return true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (jsonFileOutputStream != null) {
						try {
							// The PrintWriter has usually closed this stream already. Closing it
							// again has no effect.
							jsonFileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Writes the given object to disk using Java serialization.
	 *
	 * @param objectToWrite Object to be save.
	 * @param filePath A string representing the full path to the file to
	 *		be created.
	 */
	public static void writeObjectToDisk(
			Object objectToWrite,
			String filePath
	) {
		synchronized (LOCK) {

			ObjectOutputStream objectOutputStream = null;
			try {
				// Any existing file at this path is overwritten.
				objectOutputStream = new ObjectOutputStream(new FileOutputStream(filePath));
				objectOutputStream.writeObject(objectToWrite);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			} finally {
				if (objectOutputStream != null) {
					try {
						objectOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ConcurrentModificationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
