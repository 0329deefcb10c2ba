package com.sollevel.cert;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Class manages the certificates added to the system
 */
public class CertificateManager
{
   /**
    * Maps each CertKey to its certificates, sorted by validFrom ascending. remove() drops a key
    * once its list is empty.
    */
   private Map<CertKey, LinkedList<Certificate>> mCertTable = null;
   private Context mContext = null;
   private boolean mDebug = true;
   /**
    * Default hash table size.
    * Used when HashMap is initialized with default construtor.
    */
   private static final int HASH_MAP_DEFAULT_CAPACITY = 16;
   /**
    * Upper bound applied by initialize(int) to the requested table size.
    */
   private static final int HASH_MAP_MAX_CAPACITY = 512;
   private int mHashTableSize = HASH_MAP_DEFAULT_CAPACITY;
   private static final String TAG = "OM.CertificateManager";
   /**
    * Empty message logged on the success path of Exit().
    */
   private static final String noError = "";
   /**
    * Registry of certificates we are planning to install.
    * These are the ones we would like to install but the
    * user has to approve (during Auth process).
    *
    * Once approved, they are added to the cert table
    */
   private static LinkedList<Certificate> sRegistry = new LinkedList<Certificate>(); 
   
   /**
    * The key to the string we return to the supplicant
    */
   public final static String CA_CERTIFICATE = "keystore://CACERT_";
   
   /**
    * Suffix appended to the uname prefix
    */
   private final String mIPassSuffix = "_i";
   
   /**
    * Certificates need to be confirmed by the user prior to installation
    */
   public static final int CERT_INSTALL_RESULT = 1;
   
   /**
    * Has initialization been run yet?
    */
   private boolean mInitialized = false;
   
   /**
    * Used to get the uname suffix
    */
   private ApplicationPrefs mAppPrefs = null;

   /**
    * The current DB version to use for db entry generation
    * Currently set to VERSION 1 of DB
    */
   private final CertDbFactory.CM_DB_VERSION mDbVersion = CertDbFactory.CM_DB_VERSION.VERSION_1;
   
   /**
    * Cert database object
    */
   private CertificateDb mCertDb = null;
   
   /**
    * Cert registration database object
    */
   private CertRegistrationDb mCertRegDb = null;
   
   private static void Entry(String func)
   {
      Log.d(TAG, func + "Entry");
   }
   
   private static void Entry(String func, String output)
   {
      Log.d(TAG, func + "Entry: " + output);
   }
   
   private static void Exit(String func)
   {
      Log.d(TAG, func + "Exit");
   }
   
   private static void Exit(String func, String output)
   {
      Log.d(TAG, func + "Exit: " + output);
   }
   
   private static void Error(String func, String output)
   {
      Log.e(TAG, func + output);
   }
   
   private static void Debug(String func, String output)
   {
      Log.d(TAG, func + output);
   }

   /**
    * Pretty print for DEBUG purposes
    * @param list of certificates
    */
   synchronized private void debugListPrettyPrint(LinkedList<Certificate> list)
   {
      int count = 0;

      if(null != list)
      {
         ListIterator<Certificate> elem = list.listIterator();
         while(elem.hasNext()) 
         {
            Certificate entry = elem.next();
            String output = entry.toString();
            Debug("debugListPrettyPrint(): ", "Certificate " + count++ + "\n");
            // Uses each certificate's toString(), so the output has whatever that method includes.
            Debug("debugListPrettyPrint(): ", output);
            Debug("debugListPrettyPrint(): ", "\n*****************************\n");
         }
      }
   }

   /**
    * Pretty print for DEBUG purposes
    * @param map of certificates
    */
   synchronized private void debugCertTablePrettyPrint(Map<CertKey, LinkedList<Certificate>> table)
   {
      // Walks the whole table on every call. Callers invoke this before and after each change.
      if(true == mDebug)
      {
         Iterator<Map.Entry<CertKey, LinkedList<Certificate>>> entry = table.entrySet().iterator();

         while(entry.hasNext())
         {
            Map.Entry<CertKey, LinkedList<Certificate>> pairs = entry.next();
            Debug("debugCertTablePrettyPrint(): ", "- - - - - - - - - - - - - - -");
            Debug("debugCertTablePrettyPrint(): ", (pairs.getKey()).toString());
            Debug("debugCertTablePrettyPrint(): ", "-----------------------------");
            debugListPrettyPrint(pairs.getValue());
         }
      }
   }

   /**
    * Removes the matching certificate from the list
    *
    * @param cert value used to find a match in the list
    * @return true if the cert is found and removed, otherwise false
    */
   synchronized private boolean remove(LinkedList<Certificate> list, Certificate cert)
   {
      boolean retValue = false;

      Entry("remove(): ");

      // A null list is treated as nothing removed and returns false.
      if(null == list)
      {
         Exit("remove(): ", "List is null");
      }
      else
      {
         /**
          * Get an iterator to the certificate list
          */
         ListIterator<Certificate> elem = list.listIterator();

         /**
          * If a null cert is passed in, remove all entries for key
          */
         if(null != cert)
         {
            while(elem.hasNext())
            {
               Certificate entry = elem.next();
               if(true == entry.equals(cert))
               {
                  Debug("remove(): ", "Removed entry: " + entry.toString());
                  elem.remove();
                  retValue = true;
                  break;
               }
            }
         }
         else 
         {
            Debug("remove(): ", "Removing all entries");
            while(elem.hasNext())
            {
               Certificate entry = elem.next();
               Debug("remove(): ", "Removed entry: " + entry.toString());
               elem.remove();
               retValue = true;
            }
         }
         Exit("remove(): ");
      }
      return retValue;
   }

   /**
    * Finds the first matching (NON-EXPIRED) certficate for the specified key
    *
    * @param key value used to find appropriate cert
    * @return Certificate if a valid cert exists, otherwise NULL
    */
   synchronized private Certificate findCert(CertKey key, LinkedList<Certificate> list)
   {
      Certificate cert = null;

      Entry("findCert(): ");

      // A null key or null list gives null, just as when no valid match exists.
      if((null != list) && (null != key))
      {
         ListIterator<Certificate> elem = list.listIterator();

         while(elem.hasNext())
         {
            Certificate entry = elem.next();
            // Lists are kept sorted by validFrom, oldest first. The first entry that matches and
            // is valid is therefore the oldest valid one, not the newest.
            if(true == entry.match(key))
            {
               if(true==entry.isValid())
               {
                  Debug("findCert(): ", "Found entry: " + entry.toString());
                  cert = entry;
                  break;
               }
            }
         }
         Exit("findCert(): ");
      }
      else
      {
         Exit("findCert(): ", (null != list) ? "Exit: Key is null" : "Exit: List is null");
      }
      return cert;
   }
   
   /**
    * Finds exact match of a cert via equals()
    *
    * @param cert object
    * @param list of certs to search
    * @return true if match is found, false otherwise
    */
   synchronized private boolean findMatch(Certificate cert, LinkedList<Certificate> list)
   {
      boolean retVal = false;

      Entry("findMatch(): ");

      // A null cert or null list gives false.
      if((null != list) && (null != cert))
      {
         ListIterator<Certificate> elem = list.listIterator();
         Debug("findMatch(): ", "List length: " + list.size());
         while(elem.hasNext())
         {
            Certificate entry = elem.next();
            if(true==entry.equals(cert))
            {
               Debug("findMatch(): ", "Found matching certificate");
               retVal = true;
               break;
            }
         }
         Exit("findMatch(): ");
      }
      else
      {
         Exit("findMatch(): ", (null != list) ? "Exit: Cert is null" : "Exit: List is null");
      }
      return retVal;
   }
   
   /**
    * Default public constructor
    */
   public CertificateManager(Context context)
   {
      Entry("CertificateManager(): ");
      /**
       * Save the context
       */
      mContext = context;

      /**
       * Create a new hash table of certificates filed by CertKey.
       */
      mCertTable = new HashMap<CertKey, LinkedList<Certificate>>();

      /**
       * Get an instance of the application preferences
       */
      mAppPrefs = ApplicationPrefs.getInstance(mContext);
      
      /** 
       * Initialize the cert db 
       */
      mCertDb = new CertificateDb(mContext, mDbVersion);
      
      /** 
       * Initialize the cert registration db 
       */
      mCertRegDb = new CertRegistrationDb(mContext, mDbVersion);

      /**
       * Initialize the certificate module
       */
      initialize();

      Exit("CertificateManager(): ");
   }
   
   /**
    * Pre initializes the cert manager with the given hash table size
    * @param size of hash table to allocate
    */
   synchronized private void initialize(int hashTableSize)
   {
      Entry("initialize(hashTableSize): ", "Hash Table Size: " + hashTableSize);

      // The constructor always runs initialize(), which sets mInitialized. Any later call here
      // only logs and changes nothing.
      if(true == mInitialized)
      {
         Exit("initialize(hashTableSize): ", "Exit: Already initialized");
      }
      else 
      {
         /**
          * Save the hash table size
          */
         if(hashTableSize > HASH_MAP_DEFAULT_CAPACITY)                  // precondition
         {
            if(hashTableSize > HASH_MAP_MAX_CAPACITY)                   // limit table size to something reasonable
            {
               hashTableSize = HASH_MAP_MAX_CAPACITY;
            }
            Debug("initialize(hashTableSize): ", "Reallocating hash map of size: " + hashTableSize);
            mHashTableSize = hashTableSize;
            
            // A null result, which means the DB was empty, falls back to a new empty map of the
            // requested size.
            Map<CertKey, LinkedList<Certificate>> updateTable = restoreFromDb();
            if(updateTable != null)
            {
               Debug("initialize(hashTableSize): ", "Replacing cert table with db version");
               mCertTable = updateTable;
               debugCertTablePrettyPrint(mCertTable);
            }
            else
            {
               Debug("initialize(hashTableSize): ", "Not replacing cert table with db version");
               mCertTable = new HashMap<CertKey, LinkedList<Certificate>>(hashTableSize);
            }
         }
         
         /**
          * Update registry table 
          */
         sRegistry = restoreRegFromDb();
         
         mInitialized = true;
         Exit("initialize(hashTableSize): ");
      }
   }
   
   /**
    * Initializes the cert manager. 
    * If a non default size is needed, call initialize(int size) first.
    */
   synchronized private void initialize()
   {
      Entry("initialize(): ");
      
      // If the DB is empty, the map created in the constructor is kept.
      Map<CertKey, LinkedList<Certificate>> updateTable = restoreFromDb();
      if(updateTable != null)
      {
         mCertTable = updateTable;
         debugCertTablePrettyPrint(mCertTable);
      }
   
      sRegistry = restoreRegFromDb();
      
      mInitialized = true;
      Exit("initialize(): ");
   }
   
   /**
    * Adds a new certificate to the database
    * 
    * @param db to add the entry/certificate
    * @param key of the entry/certificate
    * @param cert object to add to the database
    */
   synchronized private void commit(CertificateDb db, CertKey key, Certificate cert)
   {
      Entry("commit(): ");

      // Builds a DB row from the key's issuer and subject fields together with the cert's uname
      // and encoded bytes. The same shape is used in remove(db, ...) so the delete matches the
      // inserted row.
      CertDbBaseVersion dbEntry = CertDbFactory.getDb(mDbVersion, -1L,
            key.mIssuedBy, key.mIssuedTo, cert.getUname(), cert.getBytes());
      if(null == dbEntry)
      {
         Exit("commit(): ", "Failed to generate a db entry");
      }
      else
      {
         Debug("commit(): ", "Adding entry into DB");
         try
         {
            db.insert(dbEntry);
         } 
         catch(RuntimeException e)
         {
            Exit("commit(): ", e.getMessage());
            e.printStackTrace();
            // The rethrown exception keeps only the message, not the original as its cause.
            throw new RuntimeException(e.getMessage());
         }
         Exit("commit(): ");
      }
   }
   
   /**
    * Removes certificate from the database
    * 
    * @param db to remove the entry from
    * @param key of thee entry/certificate
    * @param cert object to remove from the database
    */
   synchronized private void remove(CertificateDb db, CertKey key, Certificate cert)
   {
      Entry("remove(db): ");

      CertDbBaseVersion dbEntry = CertDbFactory.getDb(mDbVersion, -1L,
            key.mIssuedBy, key.mIssuedTo, cert.getUname(), cert.getBytes());
      if(null == dbEntry)
      {
         Exit("remove(db): ", "Failed to generate a db entry");
      }
      else
      {
         Debug("remove(db): ", "Removing entry from DB");
         try
         { 
            // Deletes using a row built from the same fields as commit(), with uname and bytes
            // taken from the cert.
            db.delete(dbEntry);
         }
         catch(RuntimeException e)
         {
            Exit("remove(db): ", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
         }
         Exit("remove(db): ");
      }
   }

   /**
    * Adds a new certificate to the system.
    *
    * @param cert object to add to the system
    * @return CertKey of the certificate added
    */
   synchronized public CertKey add(Certificate cert)
   {
      CertKey key = null;
      
      Entry("add(Certificate): ");

      /**
       * Was the cert file OK?
       */
      if(null == cert)
      {
         Exit("add(Certificate): ", "Exit: Cert is null");
      }
      else
      {
         /**
          * Get the key to the HashMap
          */
         key = cert.getCertKey();

         debugCertTablePrettyPrint(mCertTable);

         /**
          * Already exist in table?
          * If not, add to table.
          */
         if(!mCertTable.containsKey(key))
         {
            if(false == mDebug)
            {
               Debug("add(Certificate): ", "Adding list for Issued by/to: " + key.toString());
            }
            mCertTable.put(key, new LinkedList<Certificate>());
         }
         else
         {
            if(true == findMatch(cert, mCertTable.get(key)))
            {
               Exit("add(Certificate): ", "Cert is already registered");
               return(key);
            }
         }

         /**
          * Add the cert to the list
          */
         if (!mCertTable.get(key).add(cert))
         {
            key = null; /* probably impossible */
         }
         
         if(false == mDebug)
         {
            Debug("add(Certificate): ", "Adding to key: " + key.toString());
            Debug("add(Certificate): ", "Adding cert: " + cert.toString());
         }
         /**
          * Sort the list in ascending order (oldest to newest cert)
          */
         Collections.sort(mCertTable.get(key), new Comparator<Certificate>() {
            public int compare(Certificate o1, Certificate o2) {
               // Explicit comparisons instead of subtracting the two longs, so a large gap cannot
               // overflow into the wrong sign. Collections.sort is stable, so certs with equal
               // validFrom keep their insertion order.
               return (o1.getValidFromLong() < o2.getValidFromLong()) ? -1 :
                   (o1.getValidFromLong() == o2.getValidFromLong() ? 0 : 1);
               }
         });

         debugCertTablePrettyPrint(mCertTable);
         
         /**
          * Persist the entry
          */
         commit(mCertDb, key, cert);

         Exit("add(Certificate): ");
      }

      return(key);
   }
   /**
    * Adds a certificate from a db entry to the given table
    *
    * @param table to add the certificate to
    * @param dbElement item retrieved from db entry
    * @return true if the certificate was added or is already in the table
    */
   private synchronized boolean add(Map<CertKey, LinkedList<Certificate>> table, 
                                    CertDbBaseVersion dbElement)
   {
      Entry("add(Map, Certificate): ");
      boolean added = false;
      
      /**
       * Was the cert file OK?
       */
      if(table == null || dbElement == null)
      {
         Exit("add(Map, Certificate): ", table == null ? "Exit: Table is null" : "Exit: dbElement is null");
      }
      else
      {
         Certificate cert = null;
         try
         { 
            byte[] certBytes = dbElement.getCert();
            // A cert that cannot be parsed is skipped and false is returned, so restoreFromDb()
            // carries on with the remaining rows.
            cert = new Certificate(certBytes);
         }
         catch(RuntimeException e)
         {
            Exit("add(Map, Certificate): ", e.getMessage());
            e.printStackTrace();
            return(added);
         }
         
         /**
          * Get the key to the HashMap
          */
         CertKey key = cert.getCertKey();
         debugCertTablePrettyPrint(table);

         /**
          * Already exist in table?
          * If not, add to table.
          */
         if(!table.containsKey(key))
         {
            if(false == mDebug)
            {
               Debug("add(Map, Certificate): ", "Adding list for Issued by/to: " + key.toString());
            }
            table.put(key, new LinkedList<Certificate>());
         }
         else
         {
            if(true == findMatch(cert, table.get(key)))
            {
               Exit("add(Map, Certificate): ", "Cert is already registered");
               added = true;
               return(added);
            }
         }

         /**
          * Need to set the certificate uname from the db
          */
         cert.setUname(dbElement.getUname());
         
         /**
          * Add the cert to the list
          */
         if (!table.get(key).add(cert))
         {
            added = false;
         }
         else
         {
            added = true;
            if(false == mDebug)
            {
               Debug("add(Map, Certificate): ", "Adding to key: " + key.toString());
               Debug("add(Map, Certificate): ", "Adding cert: " + cert.toString());
            }
            /**
             * Sort the list in ascending order (oldest to newest cert)
             */
            Collections.sort(table.get(key), new Comparator<Certificate>() {
               public int compare(Certificate o1, Certificate o2) {
                  return (o1.getValidFromLong() < o2.getValidFromLong()) ? -1 :
                         (o1.getValidFromLong() == o2.getValidFromLong() ? 0 : 1);
                  }
            });

            debugCertTablePrettyPrint(table);
            Exit("add(Map, Certificate): ");
         }
      }
      // True also when an equal cert was already in the table.
      return(added);
   }

   /**
    * Adds a new certificate to the system.
    *
    * @param file object to add to the system
    * @return CertKey of the certificate added
    */
   synchronized public CertKey add(File file)
   {
      CertKey key = null;
      
      Entry("add(File): ");

      /**
       * Was the file OK?
       */
      if(null == file)
      {
         Exit("add(File): ", "File is null");
      }
      else
      {
         /**
          * Create a new cert
          */
         Certificate cert = null;
         try
         { 
            cert = new Certificate(file);
         }
         catch(RuntimeException e)
         {
            Exit("add(File): ", e.getMessage());
            e.printStackTrace();
            return(key);
         }
         
         // Parse failures return a null key. Duplicates return the key of the existing entry.
         key = add(cert);
         Exit("add(File): ");
      }

      return(key);
   }
  
   /**
    * Removes the matching certificate from the list
    * 
    * @param cert object to attempt removal
    * @return true if cert entry was successfully removed from list
    */
   synchronized private boolean remove(Certificate cert)
   {
      boolean retValue = false;

      Entry("remove(): ");    

      if(null == cert)
      {
         Exit("remove(): ", "Cert is null");
      }
      else
      {
         CertKey key = cert.getCertKey();
         // Returns true whenever the key is present, even if no entry in its list was equal to
         // cert. A key whose list becomes empty is dropped, so the table holds no empty lists
         // after this call.
         if(mCertTable.containsKey(key))
         {
            debugCertTablePrettyPrint(mCertTable);
            remove(mCertTable.get(key), cert);
            retValue = true;
            if(mCertTable.get(key).isEmpty())               // list is empty, delete entry
            {
               Debug("remove(): ", "Removing list for: " + key.toString());
               mCertTable.remove(key);
            }
            debugCertTablePrettyPrint(mCertTable);
         }
         Exit("remove(): ");            
      }

      return(retValue);
   }

   /**
    * Appends the suffix to the uname prefix
    * @param uname prefix to append suffix to
    * @return String uname
    */
   synchronized private String appendSuffix(String uname)
   {
      Entry("appendSuffix(): ");
      /**
       * Get the suffix
       */
      long suffix = mAppPrefs.getSuffix();
      Debug("appendSuffix(): ", "Current suffix: " + suffix);
      // For example, a prefix "X" with a stored suffix of 3 gives "X_i3".
      uname += mIPassSuffix + suffix;
      Exit("appendSuffix(): ", "Uname: " + uname);
      return(uname);
   }
   
   /**
    * Tries to find a valid certificate uname from the appropriate list
    *
    * @param key which identifies the cert destination
    * @return Uname if a valid cert is found in the list otherwise NULL
    */
   synchronized public String getValidCertUname(CertKey key)
   {
      String uname = null;
      
      Entry("getValidCertUname(): ");
      
      /**
       * Is it a valid key?
       */
      if(null == key)
      {
         Exit("getValidCertUname(): ", "Key is null");
      }
      else
      {
         /**
          * Find the matching certificate (if it exists)
          */
         debugCertTablePrettyPrint(mCertTable);
         if(null==mCertTable.get(key))   // we are hosed
         {
            Exit("getValidCertUname(): ", "Key not found: " + key);
         }
         else
         {
            /**
             * Check to make sure the list isn't empty
             */
            if(mCertTable.get(key).isEmpty())
            {
               // This getter also changes the table: an empty list for the key is removed. The
               // uname result stays null.
               Exit("getValidCertUname(): ", "List is empty. Removing key");
               mCertTable.remove(key);
            }
            else
            {
               Certificate cert = findCert(key, mCertTable.get(key));
               uname = (null != cert) ? CA_CERTIFICATE + cert.getUname() : null;
               debugCertTablePrettyPrint(mCertTable);
               Exit("getValidCertUname(): ", "Exit: Uname = " + (null == uname ? "NULL. NO MATCH FOUND!" : uname));
            }
         }
      }
      return(uname);
   }

   /**
    * Tries to find a valid certificate from the appropriate list
    *
    * @param key which identifies the cert destination
    * @return Certificate if a valid cert is found in the list otherwise NULL
    */
   synchronized public Certificate getValidCert(CertKey key)
   {
      Certificate cert = null;
      
      Entry("getValidCert(): ");
      
      /**
       * Is it a valid key?
       */
      if(null == key)
      {
         Exit("getValidCert(): ", "Key is null");
      }
      else
      {
         /**
          * Find the matching certificate (if it exists)
          */
         debugCertTablePrettyPrint(mCertTable);
         if(null==mCertTable.get(key))   // we are hosed
         {
            Exit("getValidCert(): ", "Key not found: " + key);
         }
         else
         {
            /**
             * Check to make sure the list isn't empty
             */
            if(mCertTable.get(key).isEmpty())
            {
               // As in getValidCertUname(), an empty list is removed here and null is returned.
               Exit("getValidCert(): ", "List is empty. Removing key");
               mCertTable.remove(key);
            }
            else
            {
               cert = findCert(key, mCertTable.get(key));
            }
         }
      }
      return(cert);
   }
   
   /**
    * Restores cert table from DB.  To be used on initialization.
    * 
    * @return restored hash map of certificates 
    */
   synchronized private Map<CertKey, LinkedList<Certificate>> restoreFromDb()
   {
      Map<CertKey, LinkedList<Certificate>> mCertTableUpdate = null;
      
      Entry("restoreFromDb(): ");
      
      CertDbVersionedList dbList = mCertDb.query();
      
      // An empty DB gives null rather than an empty map, so callers keep the table they already
      // have.
      if(dbList.isEmpty())
      {
         Exit("restoreFromDb(): ", "Nothing returned from db");
      }
      else
      {
         /**
          * Initialize the restored table
          * This is what we will replace mCertTable with if there is no error
          */
         Map<CertKey, LinkedList<Certificate>> newTable = new HashMap<CertKey, LinkedList<Certificate>>(mHashTableSize);
         
         /**
          * Add each CertDbBaseVersion element to the hash map
          */
         for(CertDbBaseVersion entry : dbList)
         {
            Debug("restoreFromDb(): ", "Adding db entry: " + entry);
            if(false == add(newTable, entry))
            {
               Debug("restoreFromDb(): ", "Unable to add entry");
            }
         }
         /**
          * Restored from DB
          */
         mCertTableUpdate = newTable;
         Exit("restoreFromDb(): ");
      }
      
      return(mCertTableUpdate);
   }
   /**
    * Restores cert registration table from DB.  To be used on initialization.
    * 
    * @return restored list of registered certificates 
    */
   private synchronized LinkedList<Certificate> restoreRegFromDb()
   {
      // The result is never null. An empty DB gives an empty list.
      LinkedList<Certificate> mCertRegUpdate = new LinkedList<Certificate>();
      Certificate cert;
      
      Entry("restoreRegFromDb(): ");
      
      CertDbVersionedList dbList = mCertRegDb.query();
      
      if(dbList.isEmpty())
      {
         Exit("restoreRegFromDb(): ", "Nothing returned from db");
      }
      else
      {         
         
         /**
          * Add each CertDbBaseVersion element to the registry list
          */
         for(CertDbBaseVersion entry : dbList)
         {
            // Each registry entry gets its uname from the registration DB row, as add(Map, ...)
            // does for the table.
            cert = getCert(entry.getCert());
            Debug("restoreRegFromDb(): ", "Adding db entry: " + entry);
            if(null == cert)
            {
               Debug("restoreRegFromDb(): ", "Unable to parse entry");
               continue;
            }
            cert.setUname(entry.getUname());
            if(false == mCertRegUpdate.add(cert))
            {
               Debug("restoreRegFromDb(): ", "Unable to add entry");
            }
         }
         /**
          * Restored from DB
          */
         Exit("restoreRegFromDb(): ");
      }
      
      return(mCertRegUpdate);
   }

   /**
    * Checks to see if the file contains a valid certificate
    *
    * @param File object
    * @throw IOException
    * @return CertKey of valid certificate, NULL if no cert
    */
   public static CertKey getKey(File file) throws IOException
   {
      Certificate cert = null;
      CertKey key = null;
      
      Entry("getKey(): ");
      
      try
      {
         cert = getCert(file);
      }
      catch(IOException e)
      {
         Exit("getKey(): ", e.getMessage());
         // A wrong file suffix is passed to the caller as IOException. A parse failure returns a
         // null key instead.
         throw e;
      }
      
      if(null == cert)
      {
         Exit("getKey(): ", "Unable to generate cert from file");
      }
      else
      {
         Debug("getKey(): ", "Found valid key for: " + file);
         key = cert.getCertKey();
         Exit("getKey(): ", "Returned key: " + key);
      }
      return(key);
   }

   /**
    * Converts the byte array to a certificate object
    * 
    * @param array to convert to certificate
    * @return cert object representing byte array
    */
   public static Certificate getCert(byte[] array)
   {
      Certificate cert = null;                       /** Cert to populate from array */
      Entry("getCert(byte[]): ");
      
      /**
       * Got an array?
       */
      if(null == array)
      {
         Exit("getCert(byte[]): ", "Array is null");
      }
      else
      {
         try
         { 
            // Returns null on a RuntimeException from the Certificate constructor, so callers must
            // check for null.
            cert = new Certificate(array);
            Debug("getCert(byte[]): ", "Was able to instantiate cert");
         } 
         catch(RuntimeException e)
         {
            Debug("getCert(byte[]): ", e.getMessage());
            e.printStackTrace();
            Exit("getCert(byte[]): ", "Unable to instantiate cert");
            return(null);
         }
         Exit("getCert(byte[]): ");
      }
      return(cert);
   }
   
   /**
    * Converts the file to a certificate object
    * 
    * @param File to convert to a certificate
    * @throw IOException
    * @return cert object representing file
    */
   public static Certificate getCert(File file) throws IOException
   {
      Certificate cert = null;                      /** Cert to populate from file */
      String fileName;                              /** Name of the file */

      Entry("getCert(File): ");

      /**
       * Got a file?
       */
      if(null == file)
      {
         Exit("getCert(File): ", "File is null");
      }
      else
      {
         fileName = file.getName();

         /**
          * Is it a cert file?
          */
         if(false == (fileName.endsWith(".cer") || fileName.endsWith(".crt")))
         {
            throw new IOException("Invalid cert filename suffix");
         }
         
         try
         { 
            cert = new Certificate(file);
            Debug("getCert(File): ", "Was able to instantiate cert: " + file);
         } 
         catch(RuntimeException e)
         {
            Debug("getCert(File): ", e.getMessage());
            e.printStackTrace();
            Exit("getCert(File): ", "Unable to instantiate cert: " + file);
            return(null);
         }
         Exit("getCert(File): ");
      }
      return(cert);
   }
   
   /**
    * Registers the certificate in the specified file
    * to be installed at a later time.
    *
    * @param File object which contains a cert
    * @return true if registration was successful or it is already registered/installed, false otherwise.
    */
   synchronized public boolean registerCertFileForInstall(File file)
   {
      Certificate cert = null;                /** Cert to install */
      boolean retVal = false;                 /** Registration status */

      Entry("registerCertFileForInstall(): ");
      
      /**
       * Got a file?
       */
      if(null == file)
      {
         Exit("registerCertFileForInstall(): ", "File is null");
      }
      else
      {
         Debug("registerCertFileForInstall(): ", "Registering file: " + file);
         try { cert = getCert(file); }
         catch(IOException e)
         { 
            Exit("registerCertFileForInstall(): ", e.getMessage());
            return(retVal);
         }
         
         if(null == cert)
         {
            Exit("registerCertFileForInstall(): ", "Unable to create cert. File: " + file);
         }
         else
         {
            /**
             * Check to see if the certificate is already installed
             */
            if(true == findMatch(cert, mCertTable.get(cert.getCertKey())))
            {
               Exit("registerCertFileForInstall(): ", "Cert is already installed. File: " + file);
               retVal = true;
            }
            else
            {
               /**
                * Is the cert already registered?
                */
               ListIterator<Certificate> elem = sRegistry.listIterator();
               while(elem.hasNext())
               {
                  Certificate entry = elem.next();
                  if(true == cert.equals(entry))
                  {
                     Exit("registerCertFileForInstall(): ", "Already registered file: " + file);
                     return(true);
                  }
               }
      
               /**
                * Add the new uname to the cert
                */
               cert.setUname(appendSuffix(cert.getPrefix()));

               /**
                * Save the registration in the db
                */
               commit(mCertRegDb, cert.getCertKey(), cert);
               
               /**
                * Save the registration in the table
                */
               Exit("registerCertFileForInstall(): ");
               // LinkedList.add always returns true, so reaching this line reports success.
               return sRegistry.add(cert);
            }
         }
      }
      return(retVal);
   }
   /**
    * Finds any certs in the specified dir and registers them for install.
    * 
    * @param directory with certs to register
    * @return false if any one file fails, otherwise true
    */
   synchronized public boolean registerCertDirForInstall(File dir)
   {
      boolean retVal = false;

      Entry("registerCertDirForInstall(): ");

      /**
       * Is dir OK?
       */
      if(null == dir)
      {
         Exit("registerCertDirForInstall(): ", "Directory is null");
      }
      else
      {
         if(!dir.isDirectory())
         {
            Exit("registerCertDirForInstall(): ", "Not a directory. Try installing as a file");
            // A plain file is registered directly, so callers may pass either a file or a
            // directory.
            retVal = registerCertFileForInstall(dir);
         }
         else
         {
            /**
             * Function to filter out cert files
             */
            class CertFilenameFilter implements FilenameFilter 
            {
               /**
                * Check to see if the file is a cert file
                * @param handle to File object
                * @param filename of the File object
                * @return OK - if .cer .crt otherwise NOT OK
                */
               public boolean accept(File dir, String filename)
               {
                  // Same case-sensitive suffix test as getCert(File).
                  return((filename.endsWith(".cer") || filename.endsWith(".crt")) ? true : false);
               }
            }

            String[] files = dir.list(new CertFilenameFilter());

            // File.list returns null on an I/O error. An empty directory gives a zero-length
            // array, and the method then returns true.
            if(null == files)
            {
               Exit("registerCertDirForInstall(): ", "No files in directory");
            }
            else
            {
               for(int i=0; i<files.length; i++)
               {
                  // The path is built by string concatenation with "/" as separator.
                  File file = new File(dir + "/" + files[i]);
                  // Stops at the first failure. Files registered before it stay in the registry
                  // and the registration DB.
                  if(false == registerCertFileForInstall(file))
                  {
                     Exit("registerCertDirForInstall(): ", "Failed to register file: " + file);
                     return(retVal);
                  }
               }
               Exit("registerCertDirForInstall(): ", "Registered files in: " + dir);
               retVal = true;
            }
         }
      }
      return(retVal);
   }
   
   /**
    * Tells whether or not there are pending certs to install
    *
    * @return TRUE if there are pending certs, otherwise FALSE
    */
   public static boolean needToInstallCerts()
   {
      // Reads the static registry shared by all instances, and is not synchronized.
      return(!sRegistry.isEmpty());
   }
   /**
    * Returns the next certificate to install
    *
    * @return Certificate if certs are waiting to be installed, otherwise NULL
    */
   synchronized public Certificate getNextCertToInstall()
   {
      Certificate cert = null;
      
      Entry("getNextCertToInstall(): ");
     
      if(needToInstallCerts())
      {
         // The entry is only looked at here, not removed. It stays first in the registry until
         // addInstalledCert() removes it, so repeated calls return the same cert.
         cert = sRegistry.getFirst();
         if(null == cert)
         {
            Exit("getNextCertToInstall(): ", "Couldn't find registry entry");
         }
         else
         {
            Exit("getNextCertToInstall(): ", (null == cert) ? "Unable to get registered cert" : noError);
         }
      }
      else
      {
         Exit("getNextCertToInstall(): ", "No registered certs");
      }
      return(cert);
   }

   /**
    * Add the certificate to the system and removes the pending
    * entry from the registratry list
    *
    * @return true if everything went OK
    */
   synchronized public boolean addInstalledCert(Certificate cert)
   {
      boolean retVal = false;
      Certificate addCert = null;

      Entry("addInstalledCert(): ");
      
      // A null cert, or no registry entry equal to it, returns false and changes nothing.
      if((null == sRegistry) || (null == cert))
      {
         Exit("addInstalledCert(): ", (null == cert) ? "Cert is null" : "Pending cert list is null");
      }
      else
      {
         // The match uses equals(), but the registry's own entry is what gets installed, so the
         // uname set at registration time is kept even if the caller's object lacks it.
         ListIterator<Certificate> elem = sRegistry.listIterator();

         /**
          * Find the cert that was registered
          */
         while(elem.hasNext())
         {
            Certificate entry = elem.next();
           
            if(entry.equals(cert))
            {
               Debug("addInstalledCert(): ", "Found cert: " + cert.getFile());
               addCert = entry;
               break;
            }
         }
         
         /**
          * Add the installed cert to the table and remove
          * the cert from the registry.
          */
         if(null != addCert)
         {
            /**
             * Add the certificate to the table
             */
            add(addCert);
            
            /**
             * Remove from registry
             */
            retVal = sRegistry.remove(addCert);
            
            /**
             * Remove from registration db
             */
            remove(mCertRegDb, addCert.getCertKey(), addCert);
         }
         Exit("addInstalledCert(): ", (false == retVal) ? "Unable to remove cert" : noError);
      }
      return(retVal);
   }

   /**
    * Get certificate uname
    *
    * @param certificate object
    * @return certificate uname
    */
   public String getUname(Certificate cert)
   {
      String uname = null;

      Entry("getUname(): ");

      /**
       * Cert is OK?
       */
      if(null != cert)
      {
         // Not synchronized. It reads only the given cert, not the table or the registry.
         uname = cert.getUname();
         Debug("getUname(): ", "Got uname: " + uname + " for " + cert.getFile());
      }
      Exit("getUname(): ", (null == uname) ? "Unable to get uname" : noError);
      
      return(uname);
   }
}
