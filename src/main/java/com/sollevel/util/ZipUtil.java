/*
 * Builds and unpacks zip archives and gzip-compresses strings. zip walks each input path through
 * addFileToZip, which recurses into directories and uses includePath and excludeFile to decide for
 * each file. Entries are stored under their absolute paths minus the leading slash. Both unzip
 * variants resolve every entry through entryFile before writing and hand the data to
 * copyInputStream. extractZipFile and extractZipResource locate an archive, or copy one into
 * storage, and then call the file-based unzip. addFilesToRootDirectoryOfZipFile instead stores
 * every file of a tree at the archive root under its bare name.
 */
package com.sollevel.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    
    private static final String TAG = "OM.ZipUtil";

    /** zip a directories into an output file.
     *  The directories will still be named the same in the zip
     *  (without the leading '/')
     *  e.g.:
     *     File   fileout = /dir1/dir2/dir3/dir4/dump.zip
     *     String[] input = { "/dir1/dir2/dir3/dir4/dir5", "/dir1/dir2/dir3/dir4/dir6" }
     *   
     *   The resultant zip file /dir1/dir2/dir3/dir4/dump.zip will look like:
     *     dir1/dir2/dir3/dir4/dir5/file1
     *     dir1/dir2/dir3/dir4/dir5/file2
     *     dir1/dir2/dir3/dir4/dir5/file3
     *     dir1/dir2/dir3/dir4/dir6/file1
     *     dir1/dir2/dir3/dir4/dir6/file2
     *     dir1/dir2/dir3/dir4/dir6/file3
     *                               ....
      * 
     * @param inputDirs - array of full path names
     * @param outputFile - full path name of output file
     * @param exclude - excluded file name endings
     * @param include - include if file path contains one of these
     * @return true if successful
     */
    public static boolean zip(String[] inputDirs, String outputFile, String[] exclude, String[] include) {
    	// Stays true even when addFileToZip fails for a file, since its return value is ignored;
    	// only failures to open, write or close the archive itself return false.
    	boolean res = true;
    	try {
    		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputFile));
    		for (String input : inputDirs) {
    			File f = new File(input);
    			addFileToZip(f, zos, exclude, include);
    		}
    		// Closing writes the zip central directory; without it the archive cannot be read.
    		zos.close();
    	} catch (Exception e) {
    		Log.e(TAG, "Error creating zip: " + e.getMessage());
    		res = false;
    	}
    	return res;
    }

    /** add a file object to the zip
     * @param f - file object from current directory
     * @param zos - output zip stream
     * @param exclude - excluded file name endings
     * @param include - include if file path contains one of these
     */
    public static boolean addFileToZip(File f, ZipOutputStream zos, String[] exclude, String[] include) {
    	boolean res = true;
    	byte[] buffer = new byte[4096];
    	try {
    		// Include wins over exclude. With include {"log"} and exclude {".tmp"},
    		// /data/app_log/a.tmp is added because its path contains log, while /data/cache/b.tmp
    		// is skipped.
    		if (f.isFile()) {
    			// skip if not marked for include and excluded
    			if (!includePath(f, include) && excludeFile(f, exclude)) return true;
    			
    			FileInputStream fis = new FileInputStream(f.getAbsolutePath());
    			// Trim '/' to avoid getting archive with '//' in it when unzipping
    			String fName = f.getAbsolutePath();
    			// For example, /data/x/a.txt is stored as data/x/a.txt.
    			fName = fName.substring(1, fName.length());
    			zos.putNextEntry(new ZipEntry(fName));
    			int cnt;
    			while ((cnt = fis.read(buffer)) > 0) {
    				zos.write(buffer, 0, cnt);
    			}
    			fis.close();
    			zos.closeEntry();
    		} else {
    			if (f.isDirectory()) {
    				// list() returns null for an unreadable directory; the resulting exception is
    				// caught below, this call returns false, and the caller continues with its
    				// next child.
    				for (String child : f.list()) {
    					addFileToZip(new File(f.getAbsoluteFile() + "/" + child), zos, exclude, include);
    				}
    			}
    		}
    	} catch (Exception e) {
    		Log.e(TAG, "addFileToZip failed " + e.getMessage());
    		res = false;
    	}
    	return res;

    }
    
    /**
     * Returns false for a null file or null includes; otherwise it matches case-insensitively
     * against any part of the absolute path, not just the name.
     */
    private static boolean includePath(File file, String[] includes) {

    	boolean result = false;
    	
    	if (file == null) return result;
    	
        String fileName = file.getAbsolutePath().toLowerCase();
    	
        if (includes == null) return result;
    	// case-insensitive check whether the path contains any filter
    	for (String filter : includes) {   			
    		if (fileName.contains(filter.toLowerCase())) {
    			result = true;
    			break;
    		}
    	}
    	
    	return result;
    }

    /** exclude a file matching the exclude array.
     * 
     * @param f -file object
     * @param exclude - array of excluded file name endings
     * @return true if matches exclude
     */
    private static boolean excludeFile(File f, String[] exclude) {
    	// Only the file name is lowercased; the endings are compared as given, so an ending with
    	// capital letters never matches.
    	String fname = f.getName().toLowerCase();
    	boolean found = false;
    	if (exclude == null) return false;
    	for (String e : exclude) {
    		if (fname.endsWith(e)) {
    			found = true;
    			break;
    		}
    	}
    	return found;
    }
    
    /**
     * Entries are written in stream order. Any failure, including an entry rejected by entryFile,
     * returns false with nothing logged, and files already written stay on disk. The input stream
     * is not closed here.
     */
    public static boolean unzip(InputStream s, String destDir) {
    	boolean res = false;
        try { 
	    	ZipInputStream zis = new ZipInputStream(s);
	    	ZipEntry ze = null;

	    	while ((ze = zis.getNextEntry()) != null) { 
	    	    // Resolved before the directory check so that directory entries are also confined
	    	    // to destDir.
	    	    File file = entryFile(destDir, ze.getName());
	    	    if (ze.isDirectory()) {
	    	        file.mkdirs();
	    	        continue;
	    	    }
	    	    // The parent exists as a path because entryFile returns a canonical file at or
	    	    // below destDir.
	    	    file.getParentFile().mkdirs();
	    	    // copyInputStream closes only the output, leaving zis open for the next entry.
	    	    copyInputStream(zis, new BufferedOutputStream(new FileOutputStream(file)));
	    	}
	    	res = true;
        } catch (Exception e) {
        }
        return res;
    }
    
    /**
     * Unlike the stream variant, this one logs failures and closes the ZipFile in every case.
     */
    public static boolean unzip(String fileIn, String destDir) {
    	
    	boolean isSuccess = false;
    	ZipFile zip = null;
    	
    	try
    	{
    		//Create destination directory if doesn't exist
        	File destDirectoryFile = new File(destDir);
    		if(!destDirectoryFile.exists())
    			destDirectoryFile.mkdirs();
    		
    		zip = new ZipFile(fileIn);
        	
	        // Entries come from the archive's central directory; the first failing entry stops the
	        // loop and leaves earlier files extracted.
	        for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) 
	        {
	            ZipEntry entry = (ZipEntry)e.nextElement();

	            String fileName = entry.getName();
	            
	            File file = entryFile(destDir, fileName);
	            
	            //Check if its a directory
	            if(fileName.endsWith("/"))
	            {
	                //Create all the parent directories
	            	file.mkdirs();
	            	continue;
	            }
	            
	            //Create parent dir & subdirectories before copying the file
	            File parent = file.getParentFile();
	            if(parent != null)
	                parent.mkdirs();
	            
                InputStream is = zip.getInputStream(entry);
	            // copyInputStream does not close the entry stream; closing the ZipFile in finally
	            // also closes every stream obtained from it.
	            copyInputStream(is, new BufferedOutputStream(new FileOutputStream(file)));
	        }
	        
	        isSuccess = true;
    	}
    	catch(Exception e)
    	{
    		Log.e(TAG, String.format("unzip failed %s", e.getMessage()));
    	}
    	finally
    	{
    		close(zip);
    	}
        
        return isSuccess;
    }
    
    /**
     * Canonicalises both paths so .. segments and symbolic links are resolved, then requires the
     * target to be destDir itself or to lie below it. Appending the separator stops a sibling such
     * as /data/outx from matching base /data/out. An entry ../a under /data/out resolves to
     * /data/a and throws.
     */
    private static File entryFile(String destDir, String entryName) throws IOException
    {
        File base = new File(destDir).getCanonicalFile();
        File target = new File(destDir + "/" + entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator))
            throw new IOException("Zip entry outside destination directory: " + entryName);
        return target;
    }

    /**
     * Accepts null so finally blocks can pass streams that were never opened; a close failure is
     * only logged.
     */
    private static void close(Closeable zf)
    {
	    if(zf != null)
	    {
		    try
		    {
		    	zf.close();
	        }
	        catch (IOException ex)
	        {
	        	Log.e(TAG,"Exception at close :" , ex.getMessage());
	        }
	    }
    }

     public static final void copyInputStream(InputStream in, OutputStream out)
             throws IOException
     {
         // read returns -1 only at end of stream, so a zero-length read does not end the loop.
         byte[] buffer = new byte[1024];
         int len;
         while((len = in.read(buffer)) >= 0) {
        	 out.write(buffer, 0, len);
         }
         // Closing the output flushes each extracted file; the input is left to the caller.
         out.close();
     }
     
     public static boolean extractZipFile(Context context, String dirName, String profileZip, String workDir)
     {
         boolean isExtracted = false;
         try {
        	 // The archive is looked up by name inside the private directory dirName.
        	 File zipFile = new File(context.getDir(dirName, Context.MODE_PRIVATE), profileZip);
        	 if (!zipFile.exists())
        	 {
    			 Log.e(TAG, String.format("%s not found", profileZip));
        	 }
        	 else
        	 {
                 File dir = context.getDir(workDir, Context.MODE_PRIVATE);
                 // getDir normally creates the directory already, so mkdirs is only a fallback.
                 if (!dir.exists() && !dir.mkdirs()) {
         			 Log.e(TAG, String.format("mkdirs failed for %s", workDir));
                 }
                 else if (!ZipUtil.unzip(zipFile.toString(), dir.toString())) {
        			 Log.e(TAG, String.format("failed to unzip %s to %s", profileZip, workDir));
                 }
                 else {
                	 isExtracted = true;
                	 Log.i(TAG, "extractZipFile succeeded");
                 }
        	 }
         } catch (Exception e) {
			 Log.e(TAG, String.format("extractZipFile failed: %s", e.getMessage()));
         }
         return isExtracted;
     }
     
     public static void extractZipResource(Context context, int rawResourceId, String destinationFile)
     {
         File destFile = new File(destinationFile);
         File destDir = new File(destFile.getParent());
         String fileName = destFile.getName();

         if (!destDir.exists())
            destDir.mkdirs();

         FileOutputStream fOut = null;
         InputStream inputStream = null;

         try
         {
             inputStream = context.getResources().openRawResource(rawResourceId);

             if (inputStream != null)
             {
                 int size = 0;
                 byte[] buffer = new byte[4096];

                 // The output file is opened only when the first bytes arrive, so an empty
                 // resource creates no file and nothing is unzipped below.
                 while ((size = inputStream.read(buffer)) > 0)
                 {
                     if (fOut == null)
                         fOut = new FileOutputStream(new File(destDir, fileName));

                     fOut.write(buffer, 0, size);
                 }

                 // Also closed in finally; closing a FileOutputStream a second time has no effect.
                 if(fOut != null)
                     fOut.close();
                 
             }
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }
         finally
         {
             close(fOut);
             close(inputStream);
         }
         
         // The copied resource is unpacked next to itself, in the parent of destinationFile, and
         // then deleted whether or not unzip succeeded.
         File zipFile = new File(destDir.getPath(), fileName);
         if (zipFile.exists()) {
            ZipUtil.unzip(zipFile.toString(), destDir.toString());
            // remove zip file
    		zipFile.delete();
         }
     }
     
     public static byte [] compress(String str) {
    	 // Null or empty input gives an empty array rather than a gzip header.
    	 byte [] output = {};
    	 if (str == null || str.length() == 0) {
    	   return output;
    	 }
    	 
    	 ByteArrayOutputStream out = new ByteArrayOutputStream();
    	 
    	 try {
    		 GZIPOutputStream gzip = new GZIPOutputStream(out);
    		 // The string is encoded as UTF-8 before compression.
    		 gzip.write(str.getBytes("UTF-8"));
    		 gzip.close();
    	 } catch (Exception e) {
    		 Log.e(TAG, e.getMessage());
    	 }
    	 
    	 // If writing fails, whatever was already written to out is returned, which may be an
    	 // incomplete gzip stream.
    	 output = out.toByteArray();
    	 return output;
    }
     
    public static void addFilesToRootDirectoryOfZipFile(File dir, String zipDirName){
    
		try{
			List<String> filesListInDir = getFilesList(dir);
			//now zip files inside the folder
			byte[] buffer = new byte[1024];
			
			FileOutputStream fos = new FileOutputStream(zipDirName);
			
			ZipOutputStream zos = new ZipOutputStream(fos);
			
			for(String filePath : filesListInDir){
				
				// Keeps only the text after the last '/', so /d/sub/a.txt becomes a.txt. Two files
				// with the same name in different folders make putNextEntry throw a ZipException;
				// the catch below handles it as an IOException, and the loop stops.
				String zipEntryFileName = filePath.substring(filePath.lastIndexOf("/") + 1); // Removing parent directory name in absolute path
				ZipEntry ze= new ZipEntry(zipEntryFileName);
				zos.putNextEntry(ze);
				
				FileInputStream fis = new FileInputStream(filePath);
				int len;
				while ((len = fis.read(buffer)) > 0) {
					zos.write(buffer, 0, len);
				}
	 
				fis.close();
				zos.closeEntry();
			}
			// Closing zos also closes fos, so the second close has no further effect.
			zos.close();
			fos.close();
		}catch(IOException exception){
			exception.printStackTrace();
		}
	}
     
    /**
     * Walks directories depth-first and returns the absolute paths of regular files only;
     * directories add no entries, so empty folders are left out.
     */
    private static List<String> getFilesList(File dir) throws IOException {
		List<String> filesList = new ArrayList<String>();
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				filesList.add(file.getAbsolutePath());

			} else if(file.isDirectory()) {// collect files from sub-folders too
				filesList.addAll(getFilesList(file));
			}
		}

		return filesList;
	}
}
