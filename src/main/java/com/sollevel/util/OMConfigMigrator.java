package com.sollevel.util;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.update.IProvisionMangerCallback;
import com.sollevel.update.ProvisionUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/*
 * This class performs migration of omconfig and partner config files
 * into the bundle config locations.
 */
public class OMConfigMigrator
{
    static final String TAG = "OM.OMConfigMigrator";

    /*
     * TODO: Need to check whether it is in a separate thread or not.
     * If it is not in a separate thread then need to call the method as needed.
     */
    public static boolean migratePartnerFiles(Config config,
            Config.EnumLocation enumLocation, IProvisionMangerCallback provisionMgr)
    {
        return organizePartnerFiles(config, enumLocation, provisionMgr);
    }

    /**
     * Migrates existing config files
     *
     * @param ctxt             Context
     * @param config           Local config
     * @param omconfigdir      Temporary omconfig files directory
     * @param partnerconfigdir Temporary partner config files directory
     * @param provisionMgr     Callback used to find dependent partner files
     * @return always true
     */
    public static boolean migrateFiles(Context ctxt, Config config,
            iPassFile omconfigdir, iPassFile partnerconfigdir,
            IProvisionMangerCallback provisionMgr)
    {
        boolean res = true;
        try
        {
            iPassFile app_omconfigdir = new iPassFile(
                    ctxt.getDir("omconfig", Context.MODE_PRIVATE).getPath());
            Log.i(TAG, new Object[] {
                    "app_omConfigDir=", app_omconfigdir, ", tempOmConfigFilesDir=",
                    omconfigdir, " ,tempPartnerConfigFilesDir=", partnerconfigdir
            });

            migrateOmConfigFiles(ctxt, config, omconfigdir, app_omconfigdir);
            migrateOmConfigFiles(ctxt, config, omconfigdir, app_omconfigdir);

            migratePartnerConfigFiles(ctxt, config, omconfigdir, partnerconfigdir,
                    app_omconfigdir, provisionMgr);

            // deleting all old files
            deleteDirs(omconfigdir, partnerconfigdir, app_omconfigdir);
        }
        catch(Exception ex)
        {
            Log.e(TAG, new Object[] {
                "Exception occurred while migrating files" + ex.getMessage()
            });

        }
        return res;
    }

    /**
     * Migration of partner config files
     *
     * @param ctxt             Context
     * @param config           Local config
     * @param omconfigdir      Temporary omconfig files directory
     * @param partnerconfigdir Temporary partner config files directory
     * @param app_omconfigdir  Application's omconfig directory
     * @param provisionMgr     Callback used to find dependent partner files
     */
    private static void migratePartnerConfigFiles(Context ctxt, Config config,
            iPassFile omconfigdir, iPassFile partnerconfigdir,
            iPassFile app_omconfigdir, IProvisionMangerCallback provisionMgr)
    {
        String oldPartnerPayLoadLocation = config.makeConfigPath(
                Config.EnumLocation.Bundle, Config.EnumSubStore.PartnerConfig, "");
        iPassFile partnerconfigBundlefiles = new iPassFile(oldPartnerPayLoadLocation);

        // check if profile bundle present
        ApplicationPrefs ap = ApplicationPrefs.getInstance(ctxt);
        boolean isBundlePresent = ProvisionUtil.isNonEmptyProfilePresent(ctxt);
        boolean isProfileBundle = isBundlePresent
                && !ap.isDefaultBundle() ? true : false;

        if (isProfileBundle)
        {
            // Deleting Partner Files
            deleteDirs(partnerconfigBundlefiles);
            if (isEmptyConfig(partnerconfigdir))
            {
                copyOnlyPartnerFiles(omconfigdir, partnerconfigBundlefiles,
                        provisionMgr);
                // copied from omconfigdir
            }
            else
            {
                // copy the files from the partner config dir to "AppBundle_PartnerConfig"
                copyFiles(partnerconfigdir, partnerconfigBundlefiles);
                Log.i(TAG,
                        new Object[] {
                            "Copied Latest files to AppBundle_Partnerconfig."
                        });
            }
        }
        else
        {
            if (isEmptyConfig(partnerconfigdir))
            {
                if (isEmptyConfig(omconfigdir))
                {
                    // retain the old partner configurations
                    if (true
                            == copyOnlyPartnerFiles(app_omconfigdir,
                                    partnerconfigBundlefiles, provisionMgr))
                    {
                        Log.i(
                                TAG,
                                new Object[] {
                                                "Retaining partner configurations of previous client version."
                                                        +
                                                        "Partner files are copied from app_omConfig to partnerConfig"
                                        }
                        );
                    }
                    else
                    {
                        Log.i(
                                TAG,
                                new Object[] {
                                        "Retaining partner configurations of previous client version."
                                                + "Partner files left AS IS"
                                }
                        );
                    }

                }
                else
                {
                    // Deleting Partner Files
                    deleteDirs(partnerconfigBundlefiles);
                    if (true == copyOnlyPartnerFiles(omconfigdir,
                            partnerconfigBundlefiles, provisionMgr))
                    {
                        Log.i(
                                TAG,
                                new Object[] {
                                        "Copied new partner configurations" +
                                                " from omconfig."
                                                + " Partner files are copied from omconfig to partnerConfig"
                                }
                        );
                    }
                }
            }
            else
            {
                // Deleting Partner Files
                deleteDirs(partnerconfigBundlefiles);
                // copy the files from the partner config dir to "AppBundle_Partnerconfig"
                copyFiles(partnerconfigdir, partnerconfigBundlefiles);
                Log.i(TAG,
                        new Object[] {
                            "Copied latest files to AppBundle_Partnerconfig."
                        });
            }

        }

    }

    /**
     * Migration of omconfig files
     *
     * @param ctxt                 Context
     * @param config               Local config
     * @param omconfigfilestoright Temporary omconfig files directory
     * @param app_omconfigdir      Application's omconfig directory
     */
    private static void migrateOmConfigFiles(Context ctxt,
            Config config, iPassFile omconfigfilestoright,
            iPassFile app_omconfigdir)
    {
        // check if migration of config files needed and perform migration
        // if required
        boolean isOmConfigMigrationRequired = isOmConfigMigrationRequired(
                ctxt, omconfigfilestoright);

        String oldOmConfigPayLoadLocation = config.makeConfigPath(
                Config.EnumLocation.Bundle, Config.EnumSubStore.OmConfig, "");
        iPassFile omconfigBundlefiles = new iPassFile(oldOmConfigPayLoadLocation);

        if (isOmConfigMigrationRequired)
        {
            boolean copied = copy_Pre_210_Bundled_omConfig(app_omconfigdir, omconfigBundlefiles);
            if (copied)
                Log.i(TAG, new Object[] {
                    "Copied all pre 210 bundled files."
                });
            else
                Log.i(TAG,
                        new Object[] {
                            "Previous versions files have been left untouched."
                        });

        }
        else
        {
            deleteDirs(omconfigBundlefiles);
            // copy the files from the temporary omconfig dir to "AppBundle_Omconfig"
            copyFiles(omconfigfilestoright, omconfigBundlefiles);
            Log.i(TAG, new Object[] {
                "Copied latest files to AppBundle_Omconfig."
            });
        }
    }

    /**
     * Checks whether migration is required or not.
     * Migration is required when,
     * 1. there is no profile bundle present (i.e., default bundle present).
     * 2. the given omconfig directory holds only the placeholder file
     *
     * @param ctxt                 Context
     * @param omconfigfilestoright Temporary omconfig files directory
     * @return true if migration is required
     */
    private static boolean isOmConfigMigrationRequired(Context ctxt,
                                    File omconfigfilestoright)
    {
        boolean isMigrationRequired = false;
        // check if profile bundle present
        ApplicationPrefs ap = ApplicationPrefs.getInstance(ctxt);
        boolean isBundlePresent = ProvisionUtil.isNonEmptyProfilePresent(ctxt);
        boolean isProfileBundle = isBundlePresent
                && !ap.isDefaultBundle() ? true : false;
        if (!isProfileBundle && isEmptyConfig(omconfigfilestoright))
            isMigrationRequired = true;
        return isMigrationRequired;
    }

    /**
     * copies all pre 2.10 app_omconfig files from bundled source folder "app_omconfig" folder to
     * omconfig
     */
    private static boolean copy_Pre_210_Bundled_omConfig(iPassFile pre_210_omConfDir,
                                                         iPassFile omConfDir)
    {
        boolean copied = false;
        if(pre_210_omConfDir.exists())
        {
            copyFiles(pre_210_omConfDir, omConfDir);
            copied = true;
        }
        return copied;
    }

    /**
     * Deletes the given list of directories
     *
     * @param dirsToDelete    List of directories to delete
     */
    private static void deleteDirs(File... dirsToDelete)
    {
        for (File dir : dirsToDelete)
        {
            iPassFile tempFile = new iPassFile(dir.getPath());
            if (tempFile.exists())
                tempFile.delete();
        }
    }

    /**
     * Checks whether config contains any files or not
     *
     * @param startOmconfigdir    Check for files inside the dir
     * @return                    true if the dir holds just "dummy.txt" or can't be listed
     */
    private static boolean isEmptyConfig(File startOmconfigdir)
    {
        boolean res = false;
        String[] files = startOmconfigdir.list();

        if (files == null)
        {
            res = true;
        }
        else if (files.length > 1)
        {
            res = false;
        }
        else if (files.length == 1 && files[0].equals("dummy.txt"))
        {
            res = true;
        }
        return res;
    }

    /**
     * Copy the Partner files from old location to new location.
     * Based on the enumLocation, files will be copied from the
     * omconfig store to the partner config store.
     * This method should be invoked/called from
     * background thread because copying takes time.
     *
     * The dependent partner files will also be moved by utilizing
     * call back object from client
     *
     * @param config          Local config
     * @param enumLocation    EnumLocation of src dir
     * @return  true when copied Partner files or false
     */
    private static boolean organizePartnerFiles(Config config,
    		Config.EnumLocation enumLocation,
            IProvisionMangerCallback provisionMgr)
    {
        iPassFile omconfigdir = new iPassFile(
                config.makeConfigPath(enumLocation, Config.EnumSubStore.OmConfig, "")
           );
        boolean res = false;
        List<String> filesToMove = findPartnerFiles(omconfigdir, provisionMgr);

        // proceed if it contains Partner files
        if (filesToMove.size() > 0)
        {
            String targetDirName = config.makeConfigPath(enumLocation,
                    Config.EnumSubStore.PartnerConfig, "");
            copyFiles(omconfigdir, new iPassFile(targetDirName), filesToMove);
            Log.i(TAG, new Object[] {
                "Migrated partner files to " + targetDirName
            });
            res = true;
        }

        return res;
    }

    /**
     * Finds the files starting with "Partner" and their dependent partner files
     *
     * @param omconfigdir  Directory to search
     * @return list of file names to move
     */
    private static List<String> findPartnerFiles(File omconfigdir, IProvisionMangerCallback provisionMgr)
    {
        String[] filesFound = findFiles(omconfigdir, "Partner");

        List<String> filesToMove = new LinkedList<String>();
        if (filesFound != null)
        {
            filesToMove = new LinkedList<String>(Arrays.asList(filesFound));

            // Get the dependent partner files.
            List<String> dependentPartnerFiles = provisionMgr.getDependentPartnerFiles(
                    omconfigdir.getPath(), filesToMove);
            filesToMove.addAll(dependentPartnerFiles);
        }
        return filesToMove;
    }

    /**
     * Copies only partner files from src folder to destination folder
     * @param srcDir  Source folder
     * @param destDir Target folder
     * @return Partner files copied/ retained
     */
    private static boolean copyOnlyPartnerFiles(iPassFile srcDir,
                                                    iPassFile destDir,
                                                    IProvisionMangerCallback provisionMgr)
    {
        boolean res = false;
        List<String> filesToMove = findPartnerFiles(srcDir, provisionMgr);
        // proceed if it contains Partner files
        if (filesToMove.size() > 0)
        {
            copyFiles(srcDir, destDir, filesToMove);
            res = true;
        }

        Log.i(TAG, new Object[] {
                "copyOnlyPartnerFiles from:", srcDir, " to ", destDir, " .Count=",
                filesToMove.size(), " .Result=", res
        });
        return res;
    }

    /**
     * Find files with a certain prefix in a certain directory
     *
     * @param directory
     * 			Directory dir
     * @param prefix
     * 			File name prefix
     * @return names of the matching files, or null if the directory can't be listed
     */
    private static String[] findFiles(File directory, final String prefix)
    {
        String[] filesFound = directory.list(
        new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                return filename.startsWith(prefix);
            }
        });

        return filesFound;
    }

    /**
     * Copy all the files from the source directory to the destination directory.
     *
     * @param srcDir
     * 	Sources Directory
     * @param destDir
     * 	Destination directory
     */
    private static void copyFiles(iPassFile srcDir, iPassFile destDir)
    {
        String[] files = srcDir.list();

        if (files != null)
        {
            List<String> filesToCopy = Arrays.asList(files);
            copyFiles(srcDir, destDir, filesToCopy);
        }
    }

    /**
     * Copies the file specified by the list from source to destination directory
     *
     * @param srcDir      Source directory
     * @param destDir     Destination directory
     * @param filesToCopy Names of the files to copy
     */
    private static void copyFiles(iPassFile srcDir, iPassFile destDir,
            List<String> filesToCopy)
    {
        // Create the folder if not exist
        if (destDir.exists() != true)
        {
            destDir.mkdirs();
        }

        Log.i(TAG, new Object[] {
                "Copying files to " + destDir.getPath()
        });
        for (String fileName : filesToCopy)
        {
            try
            {
                iPassFile destFile = new iPassFile(destDir.getPath()
                        + File.separator + fileName);
                destFile.copyFile(new File(srcDir, fileName));
                Log.d(TAG, new Object[] {
                    "Copied " + fileName
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.e(TAG, new Object[] {
                    "Failed to copy " + fileName + ": " + e.getMessage()
                });
            }
        }

    }
}
