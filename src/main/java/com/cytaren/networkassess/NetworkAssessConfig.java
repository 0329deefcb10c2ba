package com.cytaren.networkassess;

import com.cytaren.proguard.NonObfuscateable;

import java.util.ArrayList;

/**
 * A structure holding the configuration parameters read from the config file.
 *
 * WhiteList/BlackList/LocationInfo store yes/no/none scores, ClientHistory stores the
 * connection history scores.
 */
public class NetworkAssessConfig implements NonObfuscateable
{
	/** Whether the assess API will check or not */
	public boolean enabled;
	/** Different parameter in the config file */
	public ConfigParams configParams = new ConfigParams();
	/** Different confidence level in the config file */
	public ConfidenceLevels confidenceLevels = new ConfidenceLevels();
	
	/**
	 * All nested objects are created by field initializers, so none of them is null after
	 * construction.
	 */
	public NetworkAssessConfig()
	{	
	}
	
	/**
	 * This class wil save the score information for each client history, black list etc
	 */
	public static class ConfigParams implements NonObfuscateable
	{		
		/** This will contain the <yes>,<no>,<none> score for white_list */
		public WhiteList whiteList = new WhiteList();
		/** This will contain the <yes>,<no>,<none> score for black_list */
		public BlackList blackList = new BlackList();
		/** This will contain the connection history score */
		public ClientHistory clientHistory = new ClientHistory();
		/** This will contain the network available scores */
		public LocationInfo locationInfo = new LocationInfo();
		
		/**
		 * WhiteList, BlackList and NetworkAvailable share the Yes, No and None types, each one
		 * score that defaults to 0.
		 */
		public static class WhiteList implements NonObfuscateable
		{
			/** Yes answer : Score */
			public Yes yes = new Yes();
			/** no answer : Score */
			public No no = new No();
			/** none answer : Score */
			public None none = new None();		
		}
		
		public static class BlackList implements NonObfuscateable
		{
			/** Yes answer : Score */
			public Yes yes = new Yes();
			/** no answer : Score */
			public No no = new No();
			/** none answer : Score */
			public None none = new None();		
		}
		
		public static class ClientHistory implements NonObfuscateable
		{
			/** This will hold the configuration parameter for the connection history */
			public ConnectionHistory connectionHistory = new ConnectionHistory();
		
			/**
			 * All five scores default to 0 until set.
			 */
			public static class ConnectionHistory implements NonObfuscateable
			{
				/** Representing of score for positive results */
				public int positiveScore;
				/** Representing of score for having no results */
				public int noneScore;
				/** Representing of score for unknown results */
				public int unknownScore;
				/** Representing of score for negative results */
				public int negativeScore;
				/** Representing of score for pfp */
				public int pfpScore;
			}
		}			

		public static class LocationInfo implements NonObfuscateable
		{
			/** Network available scores */
			public NetworkAvailable networkAvailable = new NetworkAvailable();

			public static class NetworkAvailable implements NonObfuscateable
			{
				/** Yes answer : Score */
				public Yes yes = new Yes();
				/** no answer : Score */
				public No no = new No();
				/** none answer : Score */
				public None none = new None();
			}
		}
				
		public static class Yes implements NonObfuscateable
		{
			public int score;
		}

		public static class No implements NonObfuscateable
		{
			public int score;
		}

		public static class None implements NonObfuscateable
		{
			public int score;
		}
		
	}
	
	/**
	 * This structure will hold all the levels of the confidence level attribute specified in the config file
	 */
	public static class ConfidenceLevels implements NonObfuscateable
	{
		/**
		 * Nothing here ties size to levels; whoever fills levels keeps size equal to
		 * levels.size().
		 */
		public int size = 0;
		/** This will hold all the confidence level read from the xml */
		public ArrayList<Level> levels = new ArrayList<Level>(); 
		
		public ArrayList<Level> getLevels()
		{
			return levels;
		}

		public static class Level implements NonObfuscateable
		{
			/**
			 * The third argument is stored in value; nothing checks that min is not above max.
			 */
			public Level(int max, int min, int score)
			{
				maxScore = max;
				minScore = min;
				value = score;
			}
			public int maxScore;
			public int minScore;
			public int value;
		}
	}
	

}
